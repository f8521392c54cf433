/*
 * Wraps a Taobao SDK client and retries once on timeout, and also offers a separate HTTP path for
 * TAE requests. Both TaobaoClient execute methods build the SDK client on first use. They use
 * JSON, a 3000 ms connect timeout and a 15000 ms read timeout. The URL, key and secret must
 * therefore be set before the first call, because later changes do not reach the built client.
 * TaokeClientManager uses the vip flag to split clients.
 */
package com.cyrirex.top;

import com.alibaba.fastjson.JSON;
import com.taobao.api.ApiException;
import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.TaobaoClient;
import com.taobao.api.TaobaoRequest;
import com.taobao.api.TaobaoResponse;
import com.cyrirex.domain.BaseTaeRequest;
import com.cyrirex.utils.HttpClientHelper;
import com.cyrirex.utils.ObjectConvertUtils;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NickBindedClient implements TaobaoClient {
    private static final Log log = LogFactory.getLog(NickBindedClient.class);

	
	private DefaultTaobaoClient defaultTaobaoClient;
	private final int CONNECT_TIME_OUT = 3000;
	private final int READ_TIME_OUT = 15000;
	private String serverUrl;
	private String appKey;
	private String appSecret;
	
	private String bindNick;
	private String sessionKey;
	private boolean vip;
	
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
	
	public String getAppSecret() {
		return appSecret;
	}
	public String getBindNick() {
		return bindNick;
	}
	public void setBindNick(String bindNick) {
		this.bindNick = bindNick;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	
	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	@Override
	public <T extends TaobaoResponse> T execute(TaobaoRequest<T> request)
			throws ApiException {
		if (defaultTaobaoClient == null) {
			defaultTaobaoClient = new DefaultTaobaoClient(serverUrl,
					appKey, appSecret,
					"json",CONNECT_TIME_OUT,READ_TIME_OUT);
		}
		try {
			return defaultTaobaoClient.execute(request);
		} catch (ApiException e) {
			// 超时则重试一次
			if(e.getMessage().contains("timed out")){
				log.error("TAOBAO_API_AUTO_RETRY "+request.getApiMethodName());
				// Only one retry is made, so if it fails too its exception reaches the caller
				// unchanged.
				return defaultTaobaoClient.execute(request);
			}
			throw e;
		}
	}

	@Override
	public <T extends TaobaoResponse> T execute(TaobaoRequest<T> request,
			String session) throws ApiException {
		if (defaultTaobaoClient == null) {
			defaultTaobaoClient = new DefaultTaobaoClient(serverUrl,
					appKey, appSecret,
					"json",CONNECT_TIME_OUT,READ_TIME_OUT);
		}
		try {
			return defaultTaobaoClient.execute(request,session);
		} catch (ApiException e) {
			// 超时则重试一次
			if(e.getMessage().contains("timed out")){
				log.error("TAOBAO_API_AUTO_RETRY "+request.getApiMethodName());
				// At most two attempts are made here as well, and the session string is passed
				// unchanged to both.
				return defaultTaobaoClient.execute(request,session);
			}
			throw e;
		}
	}
	
	/**
	 * Bypasses the SDK client. The request's bean properties become form fields, which are posted
	 * as UTF-8 to a URL built from serverUrl. The JSON body is then parsed into the request's
	 * response class.
	 */
	public <T extends TaobaoResponse> T execute(BaseTaeRequest<T> request) throws Exception {
		Map<String, String> map = ObjectConvertUtils
				.convertBeanToMap(request);
		// Keeps these two properties out of the posted form fields, since they describe the
		// request rather than its parameters.
		map.remove("headerMap");
		map.remove("responseClass");
		String responseBody = HttpClientHelper.postDataWithUTF8(request.getTaeApiUrl(serverUrl), true, map);
		return JSON.parseObject(responseBody, request.getResponseClass());
	}
}
