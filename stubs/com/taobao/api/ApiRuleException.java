/*
 * Stand-in for the Taobao open-API Java SDK, which no registry here serves: only what this
 * project calls. See README.md, "Stand-ins".
 */
package com.taobao.api;

/** A request that breaks the API's rules, found before it is sent. */
public class ApiRuleException extends ApiException {

	private static final long serialVersionUID = 1L;

	public ApiRuleException(String message) {
		super(message);
	}
}
