/*
 * Wraps the JD SDK client, building it lazily from server URL, access token, app key and secret
 * with a 3000 ms connect and 15000 ms read timeout. Both execute and obj2Xml create it on first
 * use, so the settings must be in place before either is called. If setDefaultJDClient supplies a
 * ready client, these settings are not used.
 */
package com.cyrirex.top;

import com.jd.open.api.sdk.DefaultJdClient;
import com.jd.open.api.sdk.JdClient;
import com.jd.open.api.sdk.JdException;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

import javax.xml.bind.JAXBException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Tf8JDClient implements JdClient {
    private static final Log log = LogFactory.getLog(Tf8JDClient.class);
	
    private DefaultJdClient defaultJDClient;
	private final int CONNECT_TIME_OUT = 3000;
	private final int READ_TIME_OUT = 15000;
	private String serverUrl;
	private String appKey;
	private String appSecret;
	/**
	 * Passed to the SDK client only when it is created, so a later change has no effect on a
	 * client already built.
	 */
	private String accessToken;
	
	@Override
	public <T extends AbstractResponse> T execute(JdRequest<T> request)
			throws JdException {
		if (defaultJDClient == null) {
			defaultJDClient = new DefaultJdClient(serverUrl,accessToken,appKey, appSecret,
					CONNECT_TIME_OUT,READ_TIME_OUT);
		}
		try {
			return defaultJDClient.execute(request);
		} catch (JdException e) {
			// 超时则重试一次
			if(e.getMessage().contains("timed out")){
				log.error("JD_API_AUTO_RETRY "+request.getApiMethod());
				// Only one retry is made, so a second failure propagates unchanged and there are
				// at most two attempts.
				return defaultJDClient.execute(request);
			}
			throw e;
		}
	}

	@Override
	public String obj2Xml(String rootName, Object object) throws JAXBException,
			ClassNotFoundException {
		if (defaultJDClient == null) {
			defaultJDClient = new DefaultJdClient(serverUrl,accessToken,appKey, appSecret,
					CONNECT_TIME_OUT,READ_TIME_OUT);
		}
		return defaultJDClient.obj2Xml(rootName, object);
	}

	public DefaultJdClient getDefaultJDClient() {
		return defaultJDClient;
	}

	public void setDefaultJDClient(DefaultJdClient defaultJDClient) {
		this.defaultJDClient = defaultJDClient;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}
