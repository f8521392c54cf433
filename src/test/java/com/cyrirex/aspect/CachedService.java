/*
 * Gives the aspects annotated methods to wrap when the bean is fetched from the context. Every
 * body increments one shared counter, so a test can tell a real run from a cache hit by comparing
 * the counter before and after a call.
 */
package com.cyrirex.aspect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.cyrirex.annotation.CacheData;
import com.cyrirex.annotation.IgnoreCache;
import com.cyrirex.annotation.MethodInvoke;
import com.cyrirex.domain.Cacheable;

/** A caller's bean with cached methods; calls counts how often their bodies ran. */
public class CachedService {

	/**
	 * Shared by all methods and never reset; tests only compare differences.
	 */
	private final AtomicInteger calls = new AtomicInteger();

	public int calls() {
		return calls.get();
	}

	/**
	 * The namespace is set explicitly, and the IgnoreCache argument is left out of the key.
	 */
	@CacheData(namespace = "square", interval = 60)
	public Integer square(int n, @IgnoreCache String page) {
		calls.incrementAndGet();
		return n * n;
	}

	@CacheData(interval = 60)
	public String greeting(String name) {
		calls.incrementAndGet();
		// Reading the counter into the text makes each real run return a different string, so a
		// reload is visible.
		return "hello " + name + " #" + calls.get();
	}

	@CacheData(interval = 60)
	public String pair(String first, String second) {
		calls.incrementAndGet();
		return first + "|" + second;
	}

	/** getShareItems is a namespace that allows null caching. */
	@CacheData(namespace = "getShareItems", interval = 60)
	public List<String> shareItems(String key, boolean empty) {
		calls.incrementAndGet();
		return empty ? new ArrayList<String>() : null;
	}

	/** A namespace that does not allow null caching. */
	@CacheData(interval = 60)
	public String nothing(String key) {
		calls.incrementAndGet();
		return null;
	}

	@CacheData(interval = 60)
	public Cacheable answer(final boolean cacheable) {
		calls.incrementAndGet();
		return new Answer(cacheable);
	}

	@MethodInvoke
	public String traced(String a, Object b) {
		return a;
	}

	/**
	 * Tells the caching aspect through isCacheable whether this result may be stored.
	 */
	static class Answer implements Cacheable, java.io.Serializable {
		private final boolean cacheable;

		Answer(boolean cacheable) {
			this.cacheable = cacheable;
		}

		public boolean isCacheable() {
			return cacheable;
		}
	}
}
