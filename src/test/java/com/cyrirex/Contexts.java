package com.cyrirex;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The test context (the shipped backend-context.xml with the caller's beans of the tests), loaded
 * once; and new ones loaded with some settings overridden by system properties.
 */
public class Contexts {

	private static ApplicationContext shipped;

	public static synchronized ApplicationContext shipped() {
		if (shipped == null) {
			shipped = new ClassPathXmlApplicationContext("test-context.xml");
		}
		return shipped;
	}

	public static ApplicationContext with(Map<String, String> settings) {
		for (Map.Entry<String, String> setting : settings.entrySet()) {
			System.setProperty(setting.getKey(), setting.getValue());
		}
		try {
			return new ClassPathXmlApplicationContext("test-context.xml");
		} finally {
			for (String name : settings.keySet()) {
				System.clearProperty(name);
			}
		}
	}
}
