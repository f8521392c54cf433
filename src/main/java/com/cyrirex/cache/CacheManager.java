/*
 * Holds the JVM and redis cache stores, picks one by the configured cache name, and keeps its own
 * copy of the null-caching setting.
 */
package com.cyrirex.cache;

import com.cyrirex.common.ConfigManager;

public class CacheManager {

	private Cache jvmCache;
	private Cache redisCache;

	private ConfigManager configManager;
	
	private boolean cacheableIfNull = false;

	public void setJvmCache(Cache jvmCache) {
		this.jvmCache = jvmCache;
	}

	public void setRedisCache(Cache redisCache) {
		this.redisCache = redisCache;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
		if(this.configManager != null ) {
			// Copied once when the config is set; later changes reach this class only through
			// setCacheableIfNull.
			cacheableIfNull = this.configManager.isCacheableIfNull();
		}
	}

	public Cache getDefaultCache() {
		// "redis" in any letter case selects redisCache; any other name or null selects jvmCache,
		// and configManager must be set first.
		if (configManager.getCache() != null && configManager.getCache().equalsIgnoreCase("redis")) {
			return redisCache;
		} else {
			return jvmCache;
		}
	}

	public Cache getJvmCache() {
		return jvmCache;
	}

	public Cache getRedisCache() {
		return redisCache;
	}

	public boolean isCacheableIfNull() {
		return cacheableIfNull;
	}

	public void setCacheableIfNull(boolean cacheableIfNull) {
		this.cacheableIfNull = cacheableIfNull;
	}

}
