/*
 * Runs single Redis list and key commands (LPUSH, BRPOP, LLEN, EXISTS, DEL) through a Jedis pool
 * injected by name. Each method borrows a connection, runs one command and gives the connection
 * back in finally. On an exception it logs the error, returns the connection as broken and sets
 * the local to null, so finally does not return that connection a second time. Only lpush passes
 * the exception on; brpop gives null, size gives -1, exists gives false and remove gives nothing.
 */
package com.cyrirex.cache;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

//用于在cache里面使用到的队列操作
public class JedisPoolComponent {
    private static final Log log = LogFactory
            .getLog(JedisPoolComponent.class);
    @Resource(name="jedisPool")
    private JedisPool jedisPool;

    /**
     * 向队列头部添加数据. A failed push is logged and its exception thrown on to the caller.
     * @param key 队列名
     * @param value 数据
     */
    public void lpush(String key, String value) {
    	// A null value returns at once, without borrowing a connection.
    	if(value == null) {
    		return;
    	}
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.lpush(key, value);
            return;
        } catch (Exception e) {
            log.error("RedisQueueCache lpush error:" + e.getMessage(), e);
            if (jedis != null) {
                // Returned as broken only: finally skips the null, and its empty catch keeps an
                // error from returning a connection from replacing the method's outcome.
                jedisPool.returnBrokenResource(jedis);
                jedis = null;
            }
            // Rethrowing an Exception compiles here without a throws clause because the try block
            // can only raise unchecked exceptions.
            throw e;
        } finally {
            try {
                if (jedis != null) {
                	jedisPool.returnResource(jedis);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * 移除队列数据
     * @param key 队列key
     * @param timeout 超时时间
     */
    public List<String> brpop(String key, int timeout) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // By Redis rules, BRPOP blocks for up to timeout seconds, and a timeout of 0 waits
            // with no limit. When an element arrives, the result lists the key and then the popped
            // value.
            return jedis.brpop(timeout, key);
        } catch (Exception e) {
            log.error("RedisQueueCache brpop error:" + e.getMessage(), e);
            if (jedis != null) {
                jedisPool.returnBrokenResource(jedis);
                jedis = null;
            }
            // A null result here stands for a failed call.
            return null;
        } finally {
            try {
                if (jedis != null) {
                    jedisPool.returnResource(jedis);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * 队列长度
     * @param key 队列名
     */
    public long size(String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            // By Redis rules, LLEN gives 0 for a missing key, so the -1 below only ever marks a
            // failure.
            return jedis.llen(key);
        } catch (Exception e) {
            log.error("RedisQueueCache brpop error:" + e.getMessage(), e);
            if (jedis != null) {
            	jedisPool.returnBrokenResource(jedis);
            	jedis = null;
            }
            return -1;
        } finally {
            try {
                if (jedis != null) {
                	jedisPool.returnResource(jedis);
                }
            } catch (Exception e) {}
        }
    }

    public boolean exists(String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            return jedis.exists(key);
        } catch (Exception e) {
            log.error("RedisQueueCache exists error:" + e.getMessage(), e);
            if (jedis != null) {
            	jedisPool.returnBrokenResource(jedis);
            	jedis = null;
            }
            // false is returned both when the key doesn't exist and when the call fails.
            return false;
        } finally {
            try {
                if (jedis != null) {
                	jedisPool.returnResource(jedis);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * 删除队列
     * @param key 队列名
     */
    public void remove(String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.del(key);
            return;
        } catch (Exception e) {
            log.error("RedisQueueCache remove error:" + e.getMessage(), e);
            if (jedis != null) {
            	jedisPool.returnBrokenResource(jedis);
            	jedis = null;
            }
            // A failed delete is only logged, so the caller gets no sign that the key may still
            // exist.
            return;
        } finally {
            try {
                if (jedis != null) {
                	jedisPool.returnResource(jedis);
                }
            } catch (Exception e) {}
        }
    }
}
