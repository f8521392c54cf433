/*
 * Checks the jvm and redis Cache beans of the shared context against a Redis server on localhost:
 * the put, get, exists and remove cycle, concurrent first puts into one namespace, the state of
 * pooled connections after failed calls, expiry and jitter rules, the local layer, and the choice
 * of Jedis pool. Keys carry a System.nanoTime suffix so runs do not see each other's entries.
 */
package com.cyrirex.cache;

import static org.junit.Assert.*;

import java.util.concurrent.CyclicBarrier;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.ApplicationContext;

import com.cyrirex.Contexts;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class CacheStoreTest {

	private final ApplicationContext context = Contexts.shipped();
	private final Cache jvm = context.getBean("jvmCache", Cache.class);
	private final Cache redis = context.getBean("redisCache", Cache.class);
	private final String key = "k" + System.nanoTime();

	@After
	public void clearFlags() {
		CacheContext.refreshFlag.remove();
	}

	@Test
	public void jvmStorePutsGetsAndRemovesByNamespaceAndKey() {
		putGetExistsRemove(jvm);
	}

	@Test
	public void redisStorePutsGetsAndRemovesByNamespaceAndKey() {
		putGetExistsRemove(redis);
	}

	private void putGetExistsRemove(Cache cache) {
		cache.put("store", key, "v", 60);
		assertEquals("v", cache.get("store", key));
		assertTrue(cache.exists("store", key));
		// The same key under another namespace is a separate entry.
		assertNull(cache.get("otherStore", key));
		assertFalse(cache.exists("otherStore", key));
		cache.remove("store", key);
		assertNull(cache.get("store", key));
		assertFalse(cache.exists("store", key));
	}

	@Test
	public void firstPutsOfANewNamespaceFromSeveralThreadsAllStay() throws Exception {
		// Eight threads meet at a barrier so their puts into a fresh namespace start together;
		// fifty rounds, each with a new namespace, make every put a possible first one.
		final int threads = 8;
		for (int round = 0; round < 50; round++) {
			final String namespace = key + round;
			final CyclicBarrier together = new CyclicBarrier(threads);
			Thread[] putters = new Thread[threads];
			for (int t = 0; t < threads; t++) {
				final String each = String.valueOf(t);
				putters[t] = new Thread() {
					public void run() {
						try {
							together.await();
						} catch (Exception e) {
							return;
						}
						jvm.put(namespace, each, each, 60);
					}
				};
				putters[t].start();
			}
			for (int t = 0; t < threads; t++) {
				putters[t].join();
				// Each thread used its index as key and value, so a lost put shows as a null here.
				assertEquals(String.valueOf(t), jvm.get(namespace, String.valueOf(t)));
			}
		}
	}

	@Test
	public void failedRedisCallsDoNotHandTheirConnectionBackAsSound() {
		JedisPool pool = context.getBean("jedisPool", JedisPool.class);
		Jedis jedis = pool.getResource();
		// The redis store keeps entries at "namespace::key"; a list there makes the read fail, and
		// the store answers it with null.
		jedis.lpush("store::" + key, "a list");
		pool.returnResource(jedis);
		assertNull(redis.get("store", key));
		assertNextConnectionIsOpen(pool);
		// Negative seconds make this write fail too.
		redis.put("store", key, "v", -1);
		assertNextConnectionIsOpen(pool);
	}

	/**
	 * Borrows a connection, checks that it is open and always returns it.
	 */
	static void assertNextConnectionIsOpen(JedisPool pool) {
		Jedis jedis = pool.getResource();
		try {
			assertTrue(jedis.isConnected());
		} finally {
			pool.returnResource(jedis);
		}
	}

	@Test
	public void entryExpiresAfterItsSeconds() throws InterruptedException {
		jvm.put("store", key, "v", 1);
		// 1.1 s lets the one-second entry lapse.
		Thread.sleep(1100);
		assertNull(jvm.get("store", key));
	}

	@Test
	public void expiryZeroEndsAtMidnightUtc8AndJitterIsAdded() {
		Jedis jedis = new Jedis("localhost", 6379);
		try {
			redis.put("store", key, "v");
			// Seconds to the next midnight at UTC+8: at exactly 00:00 UTC the local time is 08:00,
			// 28800 s into the day, leaving 86400 - 28800 = 57600.
			long endOfDay = 86400 - (System.currentTimeMillis() / 1000 + 28800) % 86400;
			// Two seconds of slack cover the time between the put and the ttl call.
			assertEquals(endOfDay, jedis.ttl("store::" + key), 2);
			// queryItemByIdForMaster adds up to 1800 random seconds
			boolean jittered = false;
			for (int i = 0; i < 10; i++) {
				redis.put("queryItemByIdForMaster", key + i, "v", 100);
				long ttl = jedis.ttl("queryItemByIdForMaster::" + key + i);
				// 100 s plus up to 1800 random seconds, less one second of elapsed time, lies in
				// 99 to 1899.
				assertTrue(ttl >= 99 && ttl < 1900);
				jittered |= ttl > 100;
			}
			// Ten puts all landing without extra seconds would make this fail.
			assertTrue(jittered);
		} finally {
			jedis.disconnect();
		}
	}

	@Test
	public void localLayerAnswersUntilRefreshAndDefaultValueDoesNotHideTheStore() {
		jvm.put("juhuasuan", key, "v", 60);
		assertEquals("v", jvm.get("juhuasuan", key));
		jvm.remove("juhuasuan", key);
		// After remove, this namespace still answers from its local layer; only the refresh flag
		// bypasses it and reaches the emptied store.
		assertEquals("v", jvm.get("juhuasuan", key));
		CacheContext.refreshFlag.set(true);
		assertNull(jvm.get("juhuasuan", key));

		CacheContext.refreshFlag.remove();
		// In the upper-case namespace a missing entry reads as null and a put is read back, so no
		// default value stands in for the store.
		assertNull(jvm.get("JUHUASUAN", key));
		jvm.put("JUHUASUAN", key, "stored", 60);
		assertEquals("stored", jvm.get("JUHUASUAN", key));
	}

	@Test
	public void onlyRedisproxyPicksTheProxyPool() {
		JedisPoolFactory factory = context.getBean(JedisPoolFactory.class);
		JedisPool pool = context.getBean("jedisPool", JedisPool.class);
		try {
			// Only this exact name picks the proxy pool; another name or null gives the default
			// pool.
			factory.setJedisPoolConfig("RedisProxy");
			assertSame(context.getBean("jedisProxyPool"), factory.getJedisPoolByConfig());
			factory.setJedisPoolConfig("other");
			assertSame(pool, factory.getJedisPoolByConfig());
			factory.setJedisPoolConfig(null);
			assertSame(pool, factory.getJedisPoolByConfig());
		} finally {
			// Restores the setting the shared context started with.
			factory.setJedisPoolConfig("jedisPool");
		}
	}
}
