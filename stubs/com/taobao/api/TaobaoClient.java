/*
 * Stand-in for the Taobao open-API Java SDK, which no registry here serves: only what this
 * project calls. See README.md, "Stand-ins".
 */
package com.taobao.api;

public interface TaobaoClient {

	<T extends TaobaoResponse> T execute(TaobaoRequest<T> request) throws ApiException;

	<T extends TaobaoResponse> T execute(TaobaoRequest<T> request, String session) throws ApiException;
}
