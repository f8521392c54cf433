package com.cyrirex.example;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.cyrirex.aspect.CachedService;

/**
 * The README's example: loads the shipped context with a caller's bean and calls one of its
 * @CacheData methods twice; the second answer comes from the cache.
 */
public class CacheExample {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("test-context.xml");
		CachedService service = context.getBean(CachedService.class);
		System.out.println("first call:  " + service.greeting("world") + " (method ran)");
		System.out.println("second call: " + service.greeting("world") + " (from the "
				+ context.getBean("configManager", com.cyrirex.common.ConfigManager.class).getCache() + " cache)");
		System.out.println("method ran " + service.calls() + " time(s)");
		context.close();
	}
}
