package com.cyrirex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see CacheData
 * cache key计算时，忽略一些不必要的参数（比如page），增加cache命中率
 * 只能注解在cacheData需要关注的参数上，否则没有意义
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER })
public @interface IgnoreCache {

}
