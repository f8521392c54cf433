package com.cyrirex.utils;

public class ConcurrentUtils {

	public static Object[] createArray(int size) {
		Object[] locks = new Object[size];
		for (int i = 0; i < size; i++) {
			locks[i] = new Object();
		}
		return locks;
	}

	/**
	 * The same key always gets the same lock.
	 */
	public static Object getKeyHashLock(String key, Object[] locks) {
		return locks[(key.hashCode() & Integer.MAX_VALUE) % locks.length];
	}
}
