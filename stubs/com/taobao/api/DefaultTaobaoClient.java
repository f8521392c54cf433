/*
 * Stand-in for the Taobao open-API Java SDK, which no registry here serves: only what this
 * project calls. See README.md, "Stand-ins". It posts the call as a plain form, unsigned.
 */
package com.taobao.api;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.client.fluent.Form;
import org.apache.http.client.fluent.Request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Posts method, app_key, format, session and the request's text params to serverUrl, and reads the
 * JSON answer: {"error_response": {code, msg, sub_code, sub_msg}} fills the error fields, any other
 * answer, or the object it wraps under its one key, becomes the response class.
 */
public class DefaultTaobaoClient implements TaobaoClient {

	private final String serverUrl;
	private final String appKey;
	private final String format;
	private final int connectTimeout;
	private final int readTimeout;

	public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret, String format, int connectTimeout,
			int readTimeout) {
		this.serverUrl = serverUrl;
		this.appKey = appKey;
		this.format = format;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public <T extends TaobaoResponse> T execute(TaobaoRequest<T> request) throws ApiException {
		return execute(request, null);
	}

	public <T extends TaobaoResponse> T execute(TaobaoRequest<T> request, String session) throws ApiException {
		request.check();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("method", request.getApiMethodName());
		params.put("app_key", appKey);
		params.put("format", format);
		if (session != null) {
			params.put("session", session);
		}
		if (request.getTextParams() != null) {
			params.putAll(request.getTextParams());
		}
		JSONObject answer = JSON.parseObject(post(params));
		JSONObject error = answer.getJSONObject("error_response");
		if (error != null) {
			T response = new JSONObject().toJavaObject(request.getResponseClass());
			response.setErrorCode(error.getString("code"));
			response.setMsg(error.getString("msg"));
			response.setSubCode(error.getString("sub_code"));
			response.setSubMsg(error.getString("sub_msg"));
			return response;
		}
		if (answer.size() == 1 && answer.values().iterator().next() instanceof JSONObject) {
			answer = (JSONObject) answer.values().iterator().next();
		}
		return answer.toJavaObject(request.getResponseClass());
	}

	private String post(Map<String, String> params) throws ApiException {
		Form form = Form.form();
		for (Map.Entry<String, String> param : params.entrySet()) {
			form.add(param.getKey(), param.getValue());
		}
		try {
			return Request.Post(serverUrl).connectTimeout(connectTimeout).socketTimeout(readTimeout)
					.bodyForm(form.build(), Consts.UTF_8).execute().returnContent().asString(Consts.UTF_8);
		} catch (IOException e) {
			throw new ApiException(e);
		}
	}
}
