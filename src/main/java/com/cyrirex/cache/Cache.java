/*
 * Turns namespace and key into one "namespace::key" UTF-8 byte key, serializes values, and leaves
 * byte-level storage to subclasses through the protected put, get, remove and exists.
 * Per-namespace settings come from the CacheNamespace enum looked up by namespace string: random
 * expiry delay, a local in-JVM copy, a default value and whether nulls are cached. Reads of
 * local-cache namespaces check a bounded LRU map first and fill it from the store, and reads and
 * writes are logged with the namespace and the thread's calling method.
 */
package com.cyrirex.cache;

import com.cyrirex.common.ConfigManager;
import com.cyrirex.utils.LogBuilder;
import com.cyrirex.utils.SerializableUtil;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Cache {

	protected static final String NAMESPACE_KEY_SPLIT = "::";

	private static final Log log = LogFactory.getLog(Cache.class);

	private static final Log cacheAspectLog = LogFactory.getLog("cacheAspect");

	private static final Log cacheWriteLog = LogFactory.getLog("cacheWrite");

	private static final int DEFAULT_LOCALCACHE_SIZE = 10240;

	private static final int LOCALCACHE_TIME = 10 * 60 * 1000;

	/**
	 * Filled at class load from every CacheNamespace constant; namespaces absent here get no
	 * delay, local copy, default or null caching.
	 */
	private static Map<String, CacheNamespace> configureCacheNamespaceMap = new HashMap<String, CacheNamespace>();

	static {
		for (CacheNamespace cn : CacheNamespace.values()) {
			configureCacheNamespaceMap.put(cn.getNamespace(), cn);
		}
	}

	private ConfigManager configManager;

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void put(String namespace, String key, Object value) {
		put(namespace, key, value, 0);
	}

	public void put(String namespace, String key, Object value, int expire) {
		CacheNamespace cacheNs = configureCacheNamespaceMap.get(namespace);
		// Zero means seconds left until midnight at UTC+8: at 22:00 there, now mod 86400 plus
		// 28800 is 79200, giving 7200; at exactly midnight it gives a full 86400.
		if (expire == 0) {
			// 默认到当天结束（东八区）过期
			expire = (int) ((86400L - (System
					.currentTimeMillis() / 1000 + 28800L)
					% 86400L));
		}
		// Adds 0 to timeDelay-1 extra seconds, spreading the expiry of entries of one namespace
		// written at the same moment.
		if (cacheNs != null && cacheNs.getTimeDelay() > 0) {
			expire += new Random().nextInt(cacheNs.getTimeDelay());
		}
		put(key(namespace, key), SerializableUtil.serialize(value), expire);
		String callMethod = CacheContext.method.get();
		if (!StringUtils.isBlank(callMethod)) {
			callMethod = callMethod.replaceAll(",", "");
		}
		// Each write is logged as namespace and calling method, the method with commas removed.
		cacheWriteLog.error(new LogBuilder().appendLogText(namespace).appendLogText(callMethod).getLogText());
	}

	protected abstract void put(byte[] key, byte[] value, int expire);

	public Object get(String namespace, String key) {

		byte[] bkey = key(namespace, key);
		String localKey = localKey(namespace, key);
		CacheNamespace cacheNs = configureCacheNamespaceMap.get(namespace);

		String callMethod = CacheContext.method.get();
		if (!StringUtils.isBlank(callMethod)) {
			callMethod = callMethod.replaceAll(",", "");
		}
		// 先查本地缓存
		if (cacheNs != null && cacheNs.isLocalCache()
				&& (CacheContext.refreshFlag.get() == null || !CacheContext.refreshFlag.get().booleanValue())) {
			// The local copy is skipped under refresh and used only while unexpired and holding a
			// non-null, non-empty value; otherwise the store is read.
			LocalCacheObject lco = localCache.get(localKey);
			if (lco != null && lco.timestamp > System.currentTimeMillis()) {
				if (lco.obj != null && (!(lco.obj instanceof Collection) || !((Collection<?>) lco.obj).isEmpty())) {
					cacheAspectLog.error(new LogBuilder().appendLogText(namespace).appendLogText(callMethod)
							.appendLogText(true).appendLogText("local").getLogText());
					return lco.obj;
				} else {
					cacheAspectLog.error(new LogBuilder().appendLogText(namespace).appendLogText(callMethod)
							.appendLogText(false).appendLogText("local").getLogText());
				}

			}
		}

		Object result = null;
		byte[] b = get(bkey);
		// On a store miss a namespace default is put in the local map for ten minutes, yet this
		// call still returns null.
		if (b == null) {
			if (cacheNs != null && cacheNs.getDefaultValue() != null) {
				LocalCacheObject lco = new LocalCacheObject();
				lco.obj = cacheNs.getDefaultValue();
				lco.timestamp = System.currentTimeMillis() + LOCALCACHE_TIME;
				localCache.put(localKey, lco);
			}
		} else {
			result = SerializableUtil.deserialize(b);
			// A stored entry that deserializes to null is logged as a failed read; for local
			// namespaces the default, if any, is kept locally in its place.
			if (result == null) {
				log.error(new StringBuilder("redis get failed").append(" namespace=").append(namespace).append(" key=")
						.append(key).toString());
			}
			if (cacheNs != null && cacheNs.isLocalCache()) {
				if (result != null) {
					LocalCacheObject lco = new LocalCacheObject();
					lco.obj = result;
					lco.timestamp = System.currentTimeMillis() + LOCALCACHE_TIME;
					localCache.put(localKey, lco);
				} else {
					if (cacheNs != null && cacheNs.getDefaultValue() != null) {
						LocalCacheObject lco = new LocalCacheObject();
						lco.obj = cacheNs.getDefaultValue();
						lco.timestamp = System.currentTimeMillis() + LOCALCACHE_TIME;
						localCache.put(localKey, lco);
					}
				}

			}
		}
		// A null result is logged as a hit only when null caching is on globally and for the
		// namespace; configManager must be set, as it is read whenever the result is null.
		if (result == null && (!configManager.isCacheableIfNull() || cacheNs == null || !cacheNs.isCacheIfNull())) {
			cacheAspectLog.error(new LogBuilder().appendLogText(namespace).appendLogText(callMethod).appendLogText(false)
			.appendLogText("redis").getLogText());
		} else {
			cacheAspectLog.error(new LogBuilder().appendLogText(namespace).appendLogText(callMethod).appendLogText(true)
			.appendLogText("redis").getLogText());
		}

		return result;
	}

	protected abstract byte[] get(byte[] key);

	public void remove(String namespace, String key) {
		remove(key(namespace, key));
	}

	protected abstract void remove(byte[] key);

	public abstract String getCacheStore();

	private class LocalCacheObject {
		long timestamp = 0;
		Object obj = null;
	}

	/**
	 * 
	 * @param namespace
	 * @param key
	 * @return namespace::key 的UTF8字节
	 */
	protected byte[] key(String namespace, String key) {
		// Concatenates namespace, "::" and key bytes, so ("ns","k") yields the bytes of "ns::k",
		// the same text localKey builds.
		byte[] bnamespace = null;
		byte[] bsplit = null;
		byte[] bkey = null;
		try {
			bnamespace = namespace.getBytes("UTF8");
			bsplit = NAMESPACE_KEY_SPLIT.getBytes("UTF8");
			bkey = key.getBytes("UTF8");
		} catch (Exception e) {

		}
		byte[] result = new byte[bnamespace.length + bsplit.length + bkey.length];
		System.arraycopy(bnamespace, 0, result, 0, bnamespace.length);
		System.arraycopy(bsplit, 0, result, bnamespace.length, bsplit.length);
		System.arraycopy(bkey, 0, result, bnamespace.length + bsplit.length, bkey.length);
		return result;
	}

	/**
	 * 
	 * @param bkey
	 *            namespace::key 的UTF8字节
	 * @return
	 */
	protected String[] split(byte[] bkey) {
		// Gives more than two parts when the namespace or key itself contains "::".
		try {
			return new String(bkey, "UTF8").split(NAMESPACE_KEY_SPLIT);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Access-ordered LinkedHashMap: each get moves the entry to the end, and once size passes
	 * 10240 an insert drops the least recently used entry. Because access order makes get change
	 * the map, put, get and remove share one lock.
	 */
	@SuppressWarnings("serial")
	private Map<String, LocalCacheObject> localCache = new LinkedHashMap<String, Cache.LocalCacheObject>(
			DEFAULT_LOCALCACHE_SIZE + 10, 0.95f, true) {
		private Lock mapLock = new ReentrantLock();

		protected boolean removeEldestEntry(Map.Entry<String, LocalCacheObject> eldest) {
			if (size() > DEFAULT_LOCALCACHE_SIZE) {
				return true;
			} else {
				return false;
			}
		}

		public LocalCacheObject put(String key, LocalCacheObject value) {
			try {
				mapLock.lock();
				return super.put(key, value);
			} finally {
				mapLock.unlock();
			}
		}

		public LocalCacheObject get(Object key) {
			try {
				mapLock.lock();
				return super.get(key);
			} finally {
				mapLock.unlock();
			}
		}

		public LocalCacheObject remove(Object key) {
			try {
				mapLock.lock();
				return super.remove(key);
			} finally {
				mapLock.unlock();
			}
		}
	};

	/**
	 * String.valueOf turns a null namespace into "null".
	 */
	protected String localKey(String namespace, String key) {
		return new StringBuilder(String.valueOf(namespace)).append(NAMESPACE_KEY_SPLIT).append(key).toString();
	}

	public boolean exists(String namespace, String key) {
		byte[] bkey = key(namespace, key);
		return exists(bkey);
	}

	protected abstract boolean exists(byte[] key);
	
	/**
	 * Namespaces not in the enum never cache null.
	 */
	public static boolean isCacheIfNull(String namespace) {
		CacheNamespace cacheNs = configureCacheNamespaceMap.get(namespace);
		if(cacheNs == null) {
			return false;
		}else {
			return cacheNs.isCacheIfNull();
		}
	}

}
