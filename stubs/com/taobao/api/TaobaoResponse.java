/*
 * Stand-in for the Taobao open-API Java SDK, which no registry here serves: only what this
 * project calls. See README.md, "Stand-ins".
 */
package com.taobao.api;

import java.io.Serializable;

/**
 * An answer of the open API. An error answer fills errorCode, msg, subCode and subMsg.
 */
public abstract class TaobaoResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private String msg;
	private String subCode;
	private String subMsg;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSubCode() {
		return subCode;
	}

	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	public String getSubMsg() {
		return subMsg;
	}

	public void setSubMsg(String subMsg) {
		this.subMsg = subMsg;
	}

	public boolean isSuccess() {
		return errorCode == null && subCode == null;
	}
}
