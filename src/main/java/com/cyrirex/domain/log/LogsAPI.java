package com.cyrirex.domain.log;

/**
 * One open-API call log: app key, API name and status ("2" for success, else the error code).
 */
public class LogsAPI extends LogDO {

	private static final long serialVersionUID = 1L;

	private String appkey;
	private String name;
	private String status;

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
