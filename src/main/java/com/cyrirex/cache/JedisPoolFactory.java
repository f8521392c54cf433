/*
 * Chooses between two injected Redis pools using the jedisPoolConfig string: "redisproxy", in any
 * letter case, selects jedisProxyPool, and any other value selects jedisPool.
 */
package com.cyrirex.cache;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

import redis.clients.jedis.JedisPool;

public class JedisPoolFactory {

	private String jedisPoolConfig;

	@Resource
	private JedisPool jedisPool;
	
	@Resource
	private JedisPool jedisProxyPool;

	public void setJedisPoolConfig(String jedisPoolConfig) {
		this.jedisPoolConfig = jedisPoolConfig;
	}
	
	public JedisPool getJedisPoolByConfig() {
        // StringUtils.isBlank is true for null, for the empty string and for a string of only
        // whitespace.
        if (StringUtils.isBlank(jedisPoolConfig)) {
              return jedisPool;
        } else if ("redisproxy".equalsIgnoreCase(jedisPoolConfig)) {
              return jedisProxyPool;
        } else {
              return jedisPool;
        }
  }

}
