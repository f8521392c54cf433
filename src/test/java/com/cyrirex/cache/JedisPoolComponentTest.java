/*
 * Tests the Redis list queue component against the shared context's pool: push, size, exists,
 * blocking pop and remove, a refused push, and the wait of a blocking pop on an empty queue.
 */
package com.cyrirex.cache;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.cyrirex.Contexts;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisDataException;

public class JedisPoolComponentTest {

	private final JedisPoolComponent queue = Contexts.shipped().getBean(JedisPoolComponent.class);
	private final String key = "queue" + System.nanoTime();

	@Test
	public void pushedValuesPopInOrder() {
		queue.lpush(key, "a");
		queue.lpush(key, "b");
		// A null value is not pushed, so the size stays 2.
		queue.lpush(key, null);
		assertEquals(2, queue.size(key));
		assertTrue(queue.exists(key));
		// The pop takes from the right end, so the first value pushed comes out first, returned
		// after the key name.
		assertEquals(Arrays.asList(key, "a"), queue.brpop(key, 1));
		queue.remove(key);
		assertFalse(queue.exists(key));
		assertEquals(0, queue.size(key));
	}

	@Test
	public void failedPushThrowsAndLeavesThePoolSound() {
		JedisPool pool = Contexts.shipped().getBean("jedisPool", JedisPool.class);
		Jedis jedis = pool.getResource();
		// A string at the key makes the list push fail with a data error.
		jedis.set(key, "not a list");
		pool.returnResource(jedis);
		try {
			queue.lpush(key, "a");
			fail("the push was not refused");
		} catch (JedisDataException expected) {
		}
		CacheStoreTest.assertNextConnectionIsOpen(pool);
		// The size of a key holding a non-list is reported as -1.
		assertEquals(-1, queue.size(key));
		queue.remove(key);
	}

	@Test
	public void brpopOnAnEmptyQueueWaitsItsTimeout() {
		long start = System.currentTimeMillis();
		List<String> popped = queue.brpop(key, 1);
		assertTrue(popped == null || popped.isEmpty());
		// Allows 100 ms below the one-second timeout for clock granularity.
		assertTrue(System.currentTimeMillis() - start >= 900);
	}
}
