/*
 * Stand-in for the JD open-API Java SDK, which no registry here serves: only what this project
 * calls. See README.md, "Stand-ins".
 */
package com.jd.open.api.sdk.response;

import java.io.Serializable;

/**
 * An answer of the open API. An error answer fills code and zhDesc.
 */
public abstract class AbstractResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String zhDesc;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getZhDesc() {
		return zhDesc;
	}

	public void setZhDesc(String zhDesc) {
		this.zhDesc = zhDesc;
	}
}
