/*
 * Stand-in for the JD open-API Java SDK, which no registry here serves: only what this project
 * calls. See README.md, "Stand-ins". It posts the call as a plain form, unsigned.
 */
package com.jd.open.api.sdk;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.apache.http.Consts;
import org.apache.http.client.fluent.Form;
import org.apache.http.client.fluent.Request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

/**
 * Posts method, access_token, app_key and the request's JSON params (param_json) to serverUrl,
 * and reads the JSON answer: {"error_response": {code, zh_desc}} fills the error fields, any other
 * answer, or the object it wraps under its one key, becomes the response class.
 */
public class DefaultJdClient implements JdClient {

	private final String serverUrl;
	private final String accessToken;
	private final String appKey;
	private final int connectTimeout;
	private final int readTimeout;

	public DefaultJdClient(String serverUrl, String accessToken, String appKey, String appSecret, int connectTimeout,
			int readTimeout) {
		this.serverUrl = serverUrl;
		this.accessToken = accessToken;
		this.appKey = appKey;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public <T extends AbstractResponse> T execute(JdRequest<T> request) throws JdException {
		Form form = Form.form().add("method", request.getApiMethod()).add("app_key", appKey)
				.add("param_json", request.getAppJsonParams());
		if (accessToken != null) {
			form.add("access_token", accessToken);
		}
		String body;
		try {
			body = Request.Post(serverUrl).connectTimeout(connectTimeout).socketTimeout(readTimeout)
					.bodyForm(form.build(), Consts.UTF_8).execute().returnContent().asString(Consts.UTF_8);
		} catch (IOException e) {
			throw new JdException(e);
		}
		JSONObject answer = JSON.parseObject(body);
		JSONObject error = answer.getJSONObject("error_response");
		if (error != null) {
			T response = new JSONObject().toJavaObject(request.getResponseClass());
			response.setCode(error.getString("code"));
			response.setZhDesc(error.getString("zh_desc"));
			return response;
		}
		if (answer.size() == 1 && answer.values().iterator().next() instanceof JSONObject) {
			answer = (JSONObject) answer.values().iterator().next();
		}
		return answer.toJavaObject(request.getResponseClass());
	}

	/**
	 * Marshals object with JAXB under an element named rootName.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String obj2Xml(String rootName, Object object) throws JAXBException, ClassNotFoundException {
		StringWriter xml = new StringWriter();
		JAXBContext.newInstance(object.getClass()).createMarshaller()
				.marshal(new JAXBElement(new QName(rootName), object.getClass(), object), xml);
		return xml.toString();
	}
}
