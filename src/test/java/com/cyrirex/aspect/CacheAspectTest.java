/*
 * Exercises the caching and logging aspects by calling CachedService through the shared test
 * context and reading the jvm and redis stores directly. Comparing the service's call counter
 * before and after shows whether a method body ran or the cache answered. Each test instance
 * builds a key from System.nanoTime, so entries left by other tests or earlier runs never answer
 * for it. Because the context is shared, the after-test reset puts the thread-local flags, null
 * caching and the store choice back to their defaults.
 */
package com.cyrirex.aspect;

import static org.junit.Assert.*;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;
import org.springframework.context.ApplicationContext;

import com.cyrirex.Contexts;
import com.cyrirex.cache.Cache;
import com.cyrirex.cache.CacheContext;
import com.cyrirex.cache.CacheManager;
import com.cyrirex.common.ConfigManager;

public class CacheAspectTest {

	private final ApplicationContext context = Contexts.shipped();
	private final CachedService service = context.getBean(CachedService.class);
	private final CacheManager cacheManager = context.getBean(CacheManager.class);
	/**
	 * Unique per test instance, so the shared caches hold no entry for it yet.
	 */
	private final String key = "k" + System.nanoTime();

	/**
	 * Without this reset, a flag or setting left on by one test would change the results of every
	 * later test in the same JVM.
	 */
	@After
	public void reset() {
		CacheContext.refreshFlag.remove();
		CacheContext.onlyReadCache.remove();
		cacheManager.setCacheableIfNull(false);
		context.getBean(ConfigManager.class).setCache("jvm");
	}

	@Test
	public void secondCallIsAnsweredFromTheCacheUnderTheMethodName() {
		int calls = service.calls();
		String first = service.greeting(key);
		assertEquals(first, service.greeting(key));
		assertEquals(calls + 1, service.calls());
		// With no namespace given, the method name is the namespace and the single argument is the
		// key.
		assertEquals(first, context.getBean("jvmCache", Cache.class).get("greeting", key));
	}

	@Test
	public void redisSettingCachesInRedis() {
		context.getBean(ConfigManager.class).setCache("redis");
		String first = service.greeting(key);
		assertEquals(first, service.greeting(key));
		assertEquals(first, context.getBean("redisCache", Cache.class).get("greeting", key));
		// Only the store chosen by the setting is written; the jvm store stays empty for this key.
		assertNull(context.getBean("jvmCache", Cache.class).get("greeting", key));
	}

	@Test
	public void ignoredArgumentsAreLeftOutOfTheKey() {
		// Keeping n below 10000 keeps n * n within int range.
		int n = (int) (System.nanoTime() % 10000);
		int calls = service.calls();
		service.square(n, "page1");
		// page is marked IgnoreCache, so the second call with another page finds the entry written
		// by the first and the body runs once.
		assertEquals(Integer.valueOf(n * n), service.square(n, "page2"));
		assertEquals(calls + 1, service.calls());
		assertEquals(n * n, context.getBean("jvmCache", Cache.class).get("square", String.valueOf(n)));
	}

	@Test
	public void argumentsThatJoinToTheSameTextKeepTheirOwnEntries() {
		// Concatenated without a separator both argument pairs give the same text, yet each call
		// must get its own result.
		assertEquals(key + "a|bc", service.pair(key + "a", "bc"));
		assertEquals(key + "ab|c", service.pair(key + "ab", "c"));
	}

	@Test
	public void refreshFlagRunsTheMethodAndOverwrites() {
		String first = service.greeting(key);
		// The refresh flag makes the body run again; the counter inside the greeting makes the new
		// value differ, and the next plain call reads the overwritten entry.
		CacheContext.refreshFlag.set(true);
		String refreshed = service.greeting(key);
		assertNotEquals(first, refreshed);
		CacheContext.refreshFlag.remove();
		assertEquals(refreshed, service.greeting(key));
	}

	@Test
	public void readOnlyModeNeverRunsTheMethod() {
		int calls = service.calls();
		CacheContext.onlyReadCache.set(true);
		// In read-only mode a miss returns null without running the body.
		assertNull(service.greeting(key));
		CacheContext.onlyReadCache.set(false);
		String cached = service.greeting(key);
		CacheContext.onlyReadCache.set(true);
		// Read-only wins over refresh: the cached value comes back and the counter shows only the
		// one real run.
		CacheContext.refreshFlag.set(true);
		assertEquals(cached, service.greeting(key));
		assertEquals(calls + 1, service.calls());
	}

	@Test
	public void nullAndEmptyResultsAreCachedOnlyWhenTheManagerAndTheNamespaceAllow() {
		int calls = service.calls();
		// Null caching is off by default, so both calls run the body.
		service.shareItems(key, false);
		service.shareItems(key, false);
		assertEquals(calls + 2, service.calls());

		// With the manager allowing it and getShareItems being an allowed namespace, the null and
		// the empty list are each stored: four calls run only two bodies.
		cacheManager.setCacheableIfNull(true);
		assertNull(service.shareItems(key + "n", false));
		assertNull(service.shareItems(key + "n", false));
		assertTrue(service.shareItems(key + "e", true).isEmpty());
		assertTrue(service.shareItems(key + "e", true).isEmpty());
		assertEquals(calls + 4, service.calls());
		// The namespace of nothing does not allow null caching, so both calls run even with the
		// manager setting on.
		service.nothing(key);
		service.nothing(key);
		assertEquals(calls + 6, service.calls());
	}

	@Test
	public void resultThatSaysItIsNotCacheableIsNotStored() {
		int calls = service.calls();
		// A result whose isCacheable is false is never stored, so both calls run; a true one is
		// stored after the first call.
		service.answer(false);
		service.answer(false);
		assertEquals(calls + 2, service.calls());
		service.answer(true);
		service.answer(true);
		assertEquals(calls + 3, service.calls());
	}

	@Test
	public void methodInvokeLogsArgumentsAndCallers() {
		// Logger output goes to a StringWriter; the appender is removed in finally so it does not
		// stay on a logger other tests use.
		StringWriter log = new StringWriter();
		Logger logger = Logger.getLogger(MethodInvokeAspect.class);
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		logger.addAppender(appender);
		try {
			service.traced("a", null);
		} finally {
			logger.removeAppender(appender);
		}
		// The null argument is printed as the text null, and the caller stack names this test
		// method.
		assertTrue(log.toString().contains("[Method_Invoke]MethodName=traced::a,null.Invoke Stack is : "));
		assertTrue(log.toString().contains("aspect.CacheAspectTest.methodInvokeLogsArgumentsAndCallers;"));
	}
}
