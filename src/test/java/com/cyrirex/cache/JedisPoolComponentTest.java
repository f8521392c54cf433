package com.cyrirex.cache;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.cyrirex.Contexts;

public class JedisPoolComponentTest {

	private final JedisPoolComponent queue = Contexts.shipped().getBean(JedisPoolComponent.class);
	private final String key = "queue" + System.nanoTime();

	@Test
	public void pushedValuesPopInOrder() {
		queue.lpush(key, "a");
		queue.lpush(key, "b");
		queue.lpush(key, null);
		assertEquals(2, queue.size(key));
		assertTrue(queue.exists(key));
		assertEquals(Arrays.asList(key, "a"), queue.brpop(key, 1));
		queue.remove(key);
		assertFalse(queue.exists(key));
		assertEquals(0, queue.size(key));
	}

	@Test
	public void brpopOnAnEmptyQueueWaitsItsTimeout() {
		long start = System.currentTimeMillis();
		List<String> popped = queue.brpop(key, 1);
		assertTrue(popped == null || popped.isEmpty());
		assertTrue(System.currentTimeMillis() - start >= 900);
	}
}
