/*
 * Around each NickBindedClient.execute call, times the API request and logs a comma-separated line
 * with app key, start time, elapsed milliseconds, API name, error code, message, and the thread's
 * cache namespace and calling method. Failed responses also get sub-code, sub-message and request
 * parameters written to a separate error log. Every completed call is handed to the asynchronous
 * logger with its status.
 */
package com.cyrirex.aspect;

import com.taobao.api.TaobaoRequest;
import com.taobao.api.TaobaoResponse;
import com.cyrirex.cache.CacheContext;
import com.cyrirex.domain.log.LogsAPI;
import com.cyrirex.log.AsyncLogger;
import com.cyrirex.top.NickBindedClient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class TopApiLogAspect {
	private static final Log log = LogFactory.getLog(TopApiLogAspect.class);
	private static final Log top_error_log = LogFactory.getLog("top_error_log");
	private AsyncLogger asyncLogger;

	public void setAsyncLogger(AsyncLogger asyncLogger) {
		this.asyncLogger = asyncLogger;
	}
	
	@Around("execution (* com.cyrirex.top.NickBindedClient.execute(..))")
	public Object doLog(ProceedingJoinPoint pjpParam) throws Throwable {
		// Assumes the first argument is the request and the target is a NickBindedClient; any
		// other shape fails the cast.
		TaobaoRequest request = (TaobaoRequest)pjpParam.getArgs()[0];
		String appkey = ((NickBindedClient)pjpParam.getTarget()).getAppKey();
		StringBuffer buffer = new StringBuffer();
		long start = System.currentTimeMillis();
		buffer.append(appkey).append(",").append(start);
		LogsAPI logsAPI = new LogsAPI();
		logsAPI.setAppkey(appkey);
		logsAPI.setName(request.getApiMethodName());
		// Status stays "2" for successful responses and is replaced by the error code on failure.
		logsAPI.setStatus("2");
		// If the call throws, the exception propagates and nothing is logged.
		TaobaoResponse response = (TaobaoResponse) pjpParam.proceed(pjpParam.getArgs());
		String callMethod = CacheContext.method.get();
		if (!StringUtils.isEmpty(callMethod)) {
		    // Commas are removed so the caller field cannot split the comma-separated line.
		    callMethod = callMethod.replaceAll(",", "");
		}
		 
		buffer.append(",").append(System.currentTimeMillis() - start).append(",").append(request.getApiMethodName()).append(",").append(response.getErrorCode()).append(",").append(response.getMsg())
			.append(",").append(CacheContext.namespace.get()).append(",").append(callMethod);
		log.debug(buffer.toString());
		if (!response.isSuccess()) {
			logsAPI.setStatus(response.getErrorCode());
			// 发生接口错误，保存详细日志
			buffer.append(",").append(response.getSubCode())
				.append(",").append(response.getSubMsg()).append(",");
			// 判断一下textParams不为null的时候
			if (request.getTextParams() != null) {
				buffer.append(request.getTextParams().toString());
			}
			top_error_log.debug(buffer.toString());
		}
		// Elapsed time is measured again here, so it includes the logging above and can exceed the
		// figure in the line.
		asyncLogger.log(logsAPI, System.currentTimeMillis() - start);
		return response;
	}
}
