/*
 * Before each method marked with MethodInvoke, logs one line with the method name, its arguments
 * and the chain of com.cyrirex. frames that led to the call.
 */
package com.cyrirex.aspect;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class MethodInvokeAspect {
	private final String CYRIREX_PREFIX = "com.cyrirex.";
	private static final Log log = LogFactory.getLog(MethodInvokeAspect.class);
	
	@Before("@annotation(com.cyrirex.annotation.MethodInvoke)")
	public void doBefore(JoinPoint jp) {
		// The Throwable is never thrown; it only captures the current stack, whose innermost frame
		// is this advice, so doBefore itself ends the logged chain.
		Throwable e = new Throwable();
		StackTraceElement[] stackElements = e.getStackTrace();
		StringBuffer sb = new StringBuffer();
		sb.append("[Method_Invoke]MethodName=").append(jp.getSignature().getName());
		Object[] args = jp.getArgs();
		// Arguments are comma-joined after "::", with null written as "null"; a call with no
		// arguments still gets the "::".
		if (args != null) {
			sb.append("::");
			for (int j = 0; j < args.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				if (args[j] != null) {
					sb.append(args[j].toString());
				} else {
					sb.append("null");
				}
			}
		}
		
		sb.append(".Invoke Stack is : ");
		int length = stackElements.length;
		try {
			// Walks from the outermost frame inward, so the log lists callers first. Frames
			// outside com.cyrirex. are dropped, and the prefix is stripped from those kept.
			for (int i = length - 1; i >= 0; i--) {
				StackTraceElement ste = stackElements[i];
				String className = ste.getClassName();
				String methodName = ste.getMethodName();
				if (className.startsWith(CYRIREX_PREFIX)) {
					className = className.substring(CYRIREX_PREFIX.length());
					sb.append(className).append(".").append(methodName).append(";");
				}
			}
		} catch (Exception ecp) {
			// do nothing
		}
		// The line is written at error level, the same level the cache loggers use.
		log.error(sb.toString());
	}
}
