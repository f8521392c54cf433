/*
 * Stores, reads, deletes and checks byte-array keys in Redis as the Cache back end whose store
 * name is "redis". Each operation borrows a Jedis connection from the pool given by the injected
 * JedisPoolFactory. After any exception the connection goes back to the pool as broken; otherwise
 * it goes back normally in finally. Errors are logged rather than thrown, so callers see null or
 * false instead. main is a standalone routine that deletes every key matching a pattern.
 */
package com.cyrirex.cache;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Redis缓存实现
 */
public class RedisCache extends Cache{

	private final static Log log = LogFactory.getLog(RedisCache.class);

	@Resource
	private JedisPoolFactory jedisPoolFactory;

	@Override
	protected void put(byte[] key, byte[] value, int expire) {
		// A null value is skipped, so nothing is stored and any existing value is left as it is.
		if (value == null) {
			return;
		}
		// 从连接池里拿出资源
		Jedis jedis = null;
		JedisPool jedisPool = jedisPoolFactory.getJedisPoolByConfig();
		try {
			jedis = jedisPool.getResource();
			// SETEX writes the value with an expiry of expire seconds in one command.
			jedis.setex(key, expire, value);
		} catch (Exception e) {
			log.error("RedisCache put error:" + e.getMessage(),e);
			if (jedis != null) {
				jedisPool.returnBrokenResource(jedis);
				jedis = null;
			}
		} finally {
			// A connection already returned as broken is null here, so it is not returned twice.
			// Exceptions here are dropped so cleanup never throws out of the method.
			try {
				if (jedis != null) {
					jedisPool.returnResource(jedis);
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected byte[] get(byte[] key) {
		byte[] byteArray = null;
		// 从连接池里拿出资源
		JedisPool jedisPool = jedisPoolFactory.getJedisPoolByConfig();
		Jedis jedis = null;
		try {
			
			// Borrowing and reading are timed separately, and either step taking over 100 ms is
			// logged with the key, so waits for the pool can be told apart from slow Redis
			// replies.
			long start = System.currentTimeMillis();
			jedis = jedisPool.getResource();
			long end = System.currentTimeMillis();
			if(end - start > 100){
				log.error("[REDIS_GET_RESOURCE_TIMEOUT]" + new String(key) + ", " + (end - start));
			}
			
			start = System.currentTimeMillis();
			byteArray = jedis.get(key);
			end = System.currentTimeMillis();
			if(end - start > 100){
				log.error("[REDIS_GET_VALUE_TIMEOUT]" + new String(key) + ", " + (end - start));
			}
			
		} catch (Exception e) {
			log.error("RedisCache get error:" + e.getMessage(),e);
			if (jedis != null) {
				jedisPool.returnBrokenResource(jedis);
				jedis = null;
			}
		} finally {
			try {
				if (jedis != null) {
					jedisPool.returnResource(jedis);
				}
			} catch (Exception e) {
			}
		}
		// Null both when the key is absent and when the read failed.
		return byteArray;
	}

	@Override
	protected void remove(byte[] key){
		Jedis jedis = null;
		JedisPool jedisPool = jedisPoolFactory.getJedisPoolByConfig();
		try {
			jedis = jedisPool.getResource();
			// Deleting a key that does not exist is not an error in Redis.
			jedis.del(key);
		} catch (Exception e) {
			log.error("RedisCache remove error:" + e.getMessage(),e);
			if (jedis != null) {
				jedisPool.returnBrokenResource(jedis);
				jedis = null;
			}
		} finally {
			try {
				if (jedis != null) {
					jedisPool.returnResource(jedis);
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static void main(String[] args){
		JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
		jedisPoolConfig.setMaxActive(50);
		jedisPoolConfig.setMaxIdle(10);
		jedisPoolConfig.setMaxWait(1000);
		JedisPool jedisPool = new JedisPool(jedisPoolConfig, System.getProperty("redis.host", "203.0.113.10"), 6379, 1000, "REDIS_PASSWORD");
		Jedis jedis = jedisPool.getResource();
		
		for(String str:new String[]{"getUserByIdCacheData*"}){
			// KEYS scans the whole keyspace for the glob pattern; each match is printed and then
			// deleted one by one.
			Set<String> ks = jedis.keys(str);
			for(String k:ks){
				System.out.println(k);
				jedis.del(k);
			}
		}
		System.out.println("ok");
	}

	@Override
	public String getCacheStore() {
		return "redis";
	}
	
	@Override
	protected boolean exists(byte[] key) {
		boolean result = false;
		Jedis jedis = null;
		JedisPool jedisPool = jedisPoolFactory.getJedisPoolByConfig();
		try {
			jedis = jedisPool.getResource();
			result = jedis.exists(key);
		} catch (Exception e) {
			log.error("RedisCache exists error:" + e.getMessage(),e);
			if (jedis != null) {
				jedisPool.returnBrokenResource(jedis);
				jedis = null;
			}
		} finally {
			try {
				if (jedis != null) {
					jedisPool.returnResource(jedis);
				}
			} catch (Exception e) {
			}
		}
		// A failed check reports false, the same as a missing key.
		return result;
		
	}
}
