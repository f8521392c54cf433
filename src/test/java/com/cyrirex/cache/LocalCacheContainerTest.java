/*
 * Tests LocalCacheContainer and its static registry with an initializer that returns the running
 * count of loads, so each returned number tells which load produced the value. Each test gives its
 * container its own name because the registry is shared across tests.
 */
package com.cyrirex.cache;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

import com.cyrirex.cache.LocalCacheContainer.InternalCacheInitializer;

public class LocalCacheContainerTest {

	private final AtomicInteger loads = new AtomicInteger();
	/**
	 * Returns 1 on the first load, 2 on the second, and so on.
	 */
	private final InternalCacheInitializer<Integer> initializer = new InternalCacheInitializer<Integer>() {
		public Integer getInternalCacheValue() {
			return loads.incrementAndGet();
		}
	};

	@After
	public void clearFlag() {
		CacheContext.refreshFlag.remove();
	}

	@Test
	public void loadsOnceAndAnswersFromMemoryUntilThePeriodIsOver() {
		LocalCacheContainer<Integer> container = new LocalCacheContainer<Integer>("periodic");
		assertEquals(1, (int) container.getFromCache("k", 10, initializer));
		assertEquals(1, (int) container.getFromCache("k", 10, initializer));
		// With a 10-minute period the second call reuses load 1; with 0 minutes each call reloads,
		// giving 2 and then 3.
		assertEquals(2, (int) container.getFromCache("k", 0, initializer));
		assertEquals(3, (int) container.getFromCache("k", 0, initializer));
	}

	@Test
	public void refreshFlagReloads() {
		LocalCacheContainer<Integer> container = new LocalCacheContainer<Integer>("flagged");
		container.getFromCache("k", 10, initializer);
		CacheContext.refreshFlag.set(true);
		// The refresh flag forces a reload although the 10-minute period has not passed.
		assertEquals(2, (int) container.getFromCache("k", 10, initializer));
	}

	@Test(expected = RuntimeException.class)
	public void nullInitializerIsRefused() {
		// A null initializer is refused with a RuntimeException.
		new LocalCacheContainer<Integer>("refused").getFromCache("k", 10, null);
	}

	@Test
	public void registryDescribesAndRefreshesOneKeyOrAll() {
		// The two-argument constructor registers the description the registry reports.
		LocalCacheContainer<Integer> container = new LocalCacheContainer<Integer>("registered", "two keys");
		container.getFromCache("a", 10, initializer);
		container.getFromCache("b", 10, initializer);
		boolean listed = false;
		for (ContainerInfoDTO info : LocalCacheContainerRegistry.getCacheContainerInfo()) {
			if (info.getName().equals("registered")) {
				// keySize counts loaded keys: a and b give 2.
				listed = "two keys".equals(info.getDescription()) && info.getKeySize() == 2;
			}
		}
		assertTrue(listed);
		List<CacheBeanDTO> objects = LocalCacheContainerRegistry.getCacheObjects("registered");
		assertEquals(2, objects.size());
		assertEquals(10, objects.get(0).getMinutes());
		// Surplus is seconds left in the period: 10 minutes is 600 s, a little less just after
		// loading.
		assertTrue(objects.get(0).getSurplus() > 590 && objects.get(0).getSurplus() <= 600);

		// Refreshing key a reloads only a, giving load 3, while b keeps load 2.
		LocalCacheContainerRegistry.refresh("registered", "a");
		assertEquals(3, (int) container.getFromCache("a", 10, initializer));
		assertEquals(2, (int) container.getFromCache("b", 10, initializer));
		LocalCacheContainerRegistry.refreshAll("registered");
		// refreshAll reloads both keys, a then b, giving 4 and 5.
		assertEquals(4, (int) container.getFromCache("a", 10, initializer));
		assertEquals(5, (int) container.getFromCache("b", 10, initializer));

		// An unknown name is ignored by both refresh calls and lists no objects.
		LocalCacheContainerRegistry.refresh("unknown", "a");
		LocalCacheContainerRegistry.refreshAll("unknown");
		assertTrue(LocalCacheContainerRegistry.getCacheObjects("unknown").isEmpty());
	}
}
