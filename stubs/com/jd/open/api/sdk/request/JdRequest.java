/*
 * Stand-in for the JD open-API Java SDK, which no registry here serves: only what this project
 * calls. See README.md, "Stand-ins".
 */
package com.jd.open.api.sdk.request;

import com.jd.open.api.sdk.response.AbstractResponse;

public interface JdRequest<T extends AbstractResponse> {

	String getApiMethod();

	/** The request's own parameters as one JSON object. */
	String getAppJsonParams();

	Class<T> getResponseClass();
}
