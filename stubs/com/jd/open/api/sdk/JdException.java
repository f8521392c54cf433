/*
 * Stand-in for the JD open-API Java SDK, which no registry here serves: only what this project
 * calls. See README.md, "Stand-ins".
 */
package com.jd.open.api.sdk;

public class JdException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The message is the cause's, such as "java.net.SocketTimeoutException: Read timed out". */
	public JdException(Throwable cause) {
		super(cause);
	}
}
