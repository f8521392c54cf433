/*
 * Supplies requests and responses that fit ApiServer: every answer carries the form params the
 * server received, so a test can see exactly what the client posted. The TOP and TAE requests
 * share Echo as their response, and the JD request uses JdEcho.
 */
package com.cyrirex.top;

import java.util.Collections;
import java.util.Map;

import com.cyrirex.domain.BaseTaeRequest;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.TaobaoResponse;

/** A caller's requests and responses for ApiServer: every answer carries the params it got. */
public class EchoRequests {

	/**
	 * Its params field takes the params object from the server's reply.
	 */
	public static class Echo extends TaobaoResponse {
		private static final long serialVersionUID = 1L;
		private Map<String, String> params;

		public Map<String, String> getParams() {
			return params;
		}

		public void setParams(Map<String, String> params) {
			this.params = params;
		}
	}

	/**
	 * The method name is taken from the constructor, so a test chooses ApiServer's slow, broken or
	 * fail behaviour by its prefix.
	 */
	public static class TopRequest extends BaseTaobaoRequest<Echo> {
		private final String method;

		public TopRequest(String method) {
			this.method = method;
		}

		public String getApiMethodName() {
			return method;
		}

		/**
		 * The one text param is q=shoes, which the tests find echoed back.
		 */
		public Map<String, String> getTextParams() {
			return Collections.singletonMap("q", "shoes");
		}

		public Class<Echo> getResponseClass() {
			return Echo.class;
		}

		public void check() {
		}
	}

	/**
	 * Its path ends in /tae, so ApiServer replies with params unwrapped; getItemId is posted as
	 * itemId.
	 */
	public static class TaeRequest extends BaseTaeRequest<Echo> {
		public String getTaeApiPath() {
			return "/tae";
		}

		public String getApiMethodName() {
			return "tae.item.get";
		}

		public Class<Echo> getResponseClass() {
			return Echo.class;
		}

		public String getItemId() {
			return "7";
		}
	}

	/**
	 * DefaultJdClient unwraps the single echo_response key, so params lands here.
	 */
	public static class JdEcho extends AbstractResponse {
		private static final long serialVersionUID = 1L;
		private Map<String, String> params;

		public Map<String, String> getParams() {
			return params;
		}

		public void setParams(Map<String, String> params) {
			this.params = params;
		}
	}

	public static class JdEchoRequest implements JdRequest<JdEcho> {
		private final String method;

		public JdEchoRequest(String method) {
			this.method = method;
		}

		public String getApiMethod() {
			return method;
		}

		/**
		 * This JSON string is posted as param_json.
		 */
		public String getAppJsonParams() {
			return "{\"sku\":\"1\"}";
		}

		public Class<JdEcho> getResponseClass() {
			return JdEcho.class;
		}
	}
}
