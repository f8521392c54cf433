/*
 * Stand-in for the Taobao open-API Java SDK, which no registry here serves: only what this
 * project calls. See README.md, "Stand-ins".
 */
package com.taobao.api;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTaobaoRequest<T extends TaobaoResponse> implements TaobaoRequest<T> {

	private Map<String, String> headerMap = new HashMap<String, String>();

	public Map<String, String> getHeaderMap() {
		return headerMap;
	}

	public void setHeaderMap(Map<String, String> headerMap) {
		this.headerMap = headerMap;
	}
}
