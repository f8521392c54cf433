/*
 * Marks a method whose result the caching aspect stores under a namespace, with interval passed to
 * the cache as expiry seconds.
 */
package com.cyrirex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface CacheData {
	public String namespace() default "";

	public int interval() default 0;

	@Deprecated
	public boolean localCache() default false;
}
