package com.cyrirex.utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;

public class HttpClientHelper {

	private static final ContentType FORM_UTF8 = ContentType.create("application/x-www-form-urlencoded", Consts.UTF_8);

	/**
	 * Posts params as a UTF-8 form and returns the response body. With urlEncode false the values
	 * are sent as they are.
	 */
	public static String postDataWithUTF8(String url, boolean urlEncode, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			String value = param.getValue();
			form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
					.append(urlEncode ? URLEncoder.encode(value, "UTF-8") : value);
		}
		return Request.Post(url).bodyString(form.toString(), FORM_UTF8).execute().returnContent().asString(Consts.UTF_8);
	}
}
