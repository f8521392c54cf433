/*
 * Stand-in for the JD open-API Java SDK, which no registry here serves: only what this project
 * calls. See README.md, "Stand-ins".
 */
package com.jd.open.api.sdk;

import javax.xml.bind.JAXBException;

import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

public interface JdClient {

	<T extends AbstractResponse> T execute(JdRequest<T> request) throws JdException;

	String obj2Xml(String rootName, Object object) throws JAXBException, ClassNotFoundException;
}
