/*
 * In-memory CacheManager that indexes records by hashKey in a HashMap.
 */
package com.cyrirex.dao;

import java.util.HashMap;
import java.util.Map;

class BaseOnDbCacheManager<T extends CacheableDomain> implements CacheManager<T> {

	private final Map<String, T> cacheMap;

	public BaseOnDbCacheManager(int capacity) {
		// Sized so that capacity entries never trigger a resize: 100 gives 133, which HashMap
		// rounds up to 256 buckets with a threshold of 192.
		cacheMap = new HashMap<String, T>((int) (capacity / 0.75f));
	}

	@Override
	public T get(String key) {
		return cacheMap.get(key);
	}

	@Override
	public void put(T record) {
		// A second record with the same hashKey replaces the first.
		cacheMap.put(record.hashKey(), record);
	}
}
