/*
 * Minimal keyed store: lookup by String key, insert by record.
 */
package com.cyrirex.dao;

interface CacheManager<T> {

	T get(String key);

	void put(T record);
}
