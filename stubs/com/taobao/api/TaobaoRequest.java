/*
 * Stand-in for the Taobao open-API Java SDK, which no registry here serves: only what this
 * project calls. See README.md, "Stand-ins".
 */
package com.taobao.api;

import java.util.Map;

public interface TaobaoRequest<T extends TaobaoResponse> {

	String getApiMethodName();

	/** The request's own parameters, sent beside the method name. */
	Map<String, String> getTextParams();

	Class<T> getResponseClass();

	void check() throws ApiRuleException;
}
