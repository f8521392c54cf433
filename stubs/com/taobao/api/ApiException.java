/*
 * Stand-in for the Taobao open-API Java SDK, which no registry here serves: only what this
 * project calls. See README.md, "Stand-ins".
 */
package com.taobao.api;

public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}

	/** The message is the cause's, such as "java.net.SocketTimeoutException: Read timed out". */
	public ApiException(Throwable cause) {
		super(cause);
	}
}
