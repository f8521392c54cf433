/*
 * Runs the main methods of JVMCache and RedisCache and checks their effects: printed output for
 * the first, keys deleted from a local Redis for the second.
 */
package com.cyrirex.cache;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class MainsTest {

	@Test
	public void jvmCacheMainDecodesTheTimeItEncoded() {
		// System.out is swapped for a buffer and restored in finally, even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			JVMCache.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().split("\n");
		// The first printed line must equal the third.
		assertEquals(lines[0], lines[2]);
	}

	/** RedisCache.main logs in with its own password, so this Redis asks for it meanwhile. */
	@Test
	public void redisCacheMainDeletesTheKeysOfItsPattern() {
		Jedis jedis = new Jedis("localhost", 6379);
		jedis.set("getUserByIdCacheData1", "x");
		jedis.set("getUserByIdKept", "x");
		// Redis asks for the password main logs in with only for the call; the requirement is
		// lifted in finally.
		jedis.configSet("requirepass", "REDIS_PASSWORD");
		System.setProperty("redis.host", "localhost");
		try {
			RedisCache.main(new String[0]);
		} finally {
			System.clearProperty("redis.host");
			jedis.configSet("requirepass", "");
		}
		// Only the key that matches main's pattern is deleted.
		assertFalse(jedis.exists("getUserByIdCacheData1"));
		assertTrue(jedis.exists("getUserByIdKept"));
		jedis.del("getUserByIdKept");
		jedis.disconnect();
	}
}
