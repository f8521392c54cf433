/*
 * Marks objects that report whether they may be cached.
 */
package com.cyrirex.domain;

/**
 * 该接口定义缓存必须实现的方法
 * 
 */
public interface Cacheable {

	public boolean isCacheable();
}
