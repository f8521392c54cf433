/*
 * Keeps cached byte values in process memory, with one map per namespace. The namespace of a key
 * is split(key)[0], from the Cache parent. put prefixes each value with an 8-byte expiry time, and
 * get strips that prefix again, returning null once the time has passed. Each namespace map is
 * created on the first put that needs it, sized from the matching CacheNamespace. The map drops
 * its least recently accessed entry once it grows past that size. Inside a map, the key is the
 * comma-joined decimal form of every byte of the full key.
 */
package com.cyrirex.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JVMCache extends Cache {
	private static final Log log = LogFactory.getLog(JVMCache.class);

	/**
	 * This holds namespace to LRU map. ConcurrentHashMap lets get, remove and exists read it
	 * without taking the lock.
	 */
	private Map<String, Map<String, byte[]>> map = new ConcurrentHashMap<String, Map<String, byte[]>>();

	/**
	 * This lock guards only the creation of namespace maps in put.
	 */
	private Lock lock = new ReentrantLock();

	private static final int DEFAULT_SIZE = 1024 * 10;

	private Map<String, byte[]> createMap(final int maxCapacity) {
		// The third argument, true, turns on access order, so each get or put moves the entry to
		// the end and the eldest entry is always the least recently used.
		return new LinkedHashMap<String, byte[]>(maxCapacity + 10, 0.95F, true) {
			private static final long serialVersionUID = 1L;
			// Each namespace map has its own lock. get takes it too, because with access order a
			// read reorders the internal list.
			private Lock mapLock = new ReentrantLock();

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
				// LinkedHashMap calls this after each insertion. For example, with maxCapacity
				// 100, adding a 101st distinct key evicts the entry least recently read or
				// written.
				if (this.size() > maxCapacity) {
					return true;
				}
				return false;
			}

			@Override
			public byte[] put(String key, byte[] value) {
				try {
					mapLock.lock();
					return super.put(key, value);
				} finally {
					mapLock.unlock();
				}
			}

			@Override
			public byte[] get(Object key) {
				try {
					mapLock.lock();
					return super.get(key);
				} finally {
					mapLock.unlock();
				}
			}

			@Override
			public byte[] remove(Object key) {
				try {
					mapLock.lock();
					return super.remove(key);
				} finally {
					mapLock.unlock();
				}
			}
		};
	}

	@Override
	protected void put(byte[] key, byte[] value, int expire) {
		// put, get, remove and exists all take the namespace from split(key)[0], so they look in
		// the same map for one key.
		String namespace = split(key)[0];
		Map<String, byte[]> entry = map.get(namespace);
		if (entry == null) {
			lock.lock();
			try {
				// Read again under the lock, so a map another thread made meanwhile is kept.
				entry = map.get(namespace);
				if (entry == null) {
					// A namespace with no matching CacheNamespace gets DEFAULT_SIZE, which is
					// 10240 entries.
					int size = DEFAULT_SIZE;
					for (CacheNamespace cacheNamespace : CacheNamespace.values()) {
						if (cacheNamespace.getNamespace().equals(namespace)) {
							size = cacheNamespace.getSize();
							break;
						}
					}
					entry = createMap(size);
					map.put(namespace, entry);
				}
			} finally {
				lock.unlock();
			}
		}
		// expire counts seconds, so expire 60 gives now + 60000 ms. The 1000L literal makes the
		// product a long, so large expire values don't overflow int. A negative expire stores a
		// time that is already past.
		long time = System.currentTimeMillis() + (expire * 1000L);
		// the first 8 bytes hold the expiry time in milliseconds, big-endian
		byte[] theValue = new byte[value.length + 8];
		theValue[0] = (byte) (time >> 56 & 0xff);
		theValue[1] = (byte) (time >> 48 & 0xff);
		theValue[2] = (byte) (time >> 40 & 0xff);
		theValue[3] = (byte) (time >> 32 & 0xff);
		theValue[4] = (byte) (time >> 24 & 0xff);
		theValue[5] = (byte) (time >> 16 & 0xff);
		theValue[6] = (byte) (time >> 8 & 0xff);
		theValue[7] = (byte) (time & 0xff);
		System.arraycopy(value, 0, theValue, 8, value.length);
		// The whole key, namespace included, becomes the map key, so identical key bytes always
		// hit the same entry.
		entry.put(byte2Str(key), theValue);
	}

	@Override
	protected byte[] get(byte[] key) {
		String namespace = split(key)[0];
		Map<String, byte[]> entry = map.get(namespace);
		if (entry != null) {
			byte[] theValue = entry.get(byte2Str(key));
			if (theValue != null) {
				// This rebuilds the long from the 8 big-endian bytes. The & 0xff stops a negative
				// byte from sign-extending into the higher bits.
				long time = ((long) (theValue[0] & 0xff) << 56) + ((long) (theValue[1] & 0xff) << 48)
						+ ((long) (theValue[2] & 0xff) << 40) + ((long) (theValue[3] & 0xff) << 32)
						+ ((long) (theValue[4] & 0xff) << 24) + ((long) (theValue[5] & 0xff) << 16)
						+ ((long) (theValue[6] & 0xff) << 8) + (theValue[7] & 0xff);
				// The check is inclusive, so a value put with expire 0 is still returned within
				// the same millisecond. An expired value yields null but stays in the map until it
				// is evicted or removed.
				if (time >= System.currentTimeMillis()) {
					byte[] value = new byte[theValue.length - 8];
					System.arraycopy(theValue, 8, value, 0, value.length);
					return value;
				}
			}
		}
		return null;
	}

	@Override
	protected void remove(byte[] key) {
		String namespace = split(key)[0];
		Map<String, byte[]> entry = map.get(namespace);
		if (entry != null) {
			// If the namespace has no map yet, the call does nothing.
			entry.remove(byte2Str(key));
		}
	}

	/**
	 * Each byte is appended as its signed decimal value followed by a comma; for example, {97, -1}
	 * becomes "97,-1,".
	 */
	private static String byte2Str(byte[] b) {
		StringBuilder builder = new StringBuilder();
		for (byte bb : b) {
			builder.append(bb).append(",");
		}
		return builder.toString();
	}

	/**
	 * Encodes the current time into 8 bytes, decodes it again and prints each shifted byte, which
	 * shows that the encoding round-trips.
	 */
	public static void main(String[] args) {
		byte[] theValue = new byte[8];
		long time = System.currentTimeMillis();
		System.out.println(time);
		theValue[0] = (byte) (time >> 56 & 0xff);
		theValue[1] = (byte) (time >> 48 & 0xff);
		theValue[2] = (byte) (time >> 40 & 0xff);
		theValue[3] = (byte) (time >> 32 & 0xff);
		theValue[4] = (byte) (time >> 24 & 0xff);
		theValue[5] = (byte) (time >> 16 & 0xff);
		theValue[6] = (byte) (time >> 8 & 0xff);
		theValue[7] = (byte) (time & 0xff);
		System.out.println(byte2Str(theValue));

		time = ((long) (theValue[0] & 0xff) << 56) + ((long) (theValue[1] & 0xff) << 48)
				+ ((long) (theValue[2] & 0xff) << 40) + ((long) (theValue[3] & 0xff) << 32)
				+ ((long) (theValue[4] & 0xff) << 24) + ((long) (theValue[5] & 0xff) << 16)
				+ ((long) (theValue[6] & 0xff) << 8) + (theValue[7] & 0xff);
		System.out.println(time);
		System.out.println();
		System.out.println(((long) (theValue[0] & 0xff) << 56));
		System.out.println(((long) (theValue[1] & 0xff) << 48));
		System.out.println(((long) (theValue[2] & 0xff) << 40));
		System.out.println(((long) (theValue[3] & 0xff) << 32));
		System.out.println(((long) (theValue[4] & 0xff) << 24));
		System.out.println(((long) (theValue[5] & 0xff) << 16));
		System.out.println(((long) (theValue[6] & 0xff) << 8));
		System.out.println(((long) (theValue[7] & 0xff)));

	}

	@Override
	public String getCacheStore() {
		return "jvm";
	}

	@Override
	protected boolean exists(byte[] key) {
		String namespace = split(key)[0];
		Map<String, byte[]> entry = map.get(namespace);
		if (entry != null) {
			// This checks only whether the key is present, without reading the stored time, so it
			// returns true for an expired entry that hasn't been evicted or removed yet.
			return entry.containsKey(byte2Str(key));
		}
		return false;
	}
}
