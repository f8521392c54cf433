/*
 * Checks small helpers one by one: exception message extraction, LogBuilder joining, the
 * thread-local refresh flag, BaseDO's toString and LogsAPI equality.
 */
package com.cyrirex.utils;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.cyrirex.cache.CacheContext;
import com.cyrirex.domain.BaseDO;
import com.cyrirex.domain.log.LogsAPI;

public class HelpersTest {

	@Test
	public void exceptionMessagesStopAtTheFirstOwnFrame() {
		// Null input gives an empty string rather than an exception.
		assertEquals("", ExceptionUtils.getDetailMessage(null));
		assertEquals("", ExceptionUtils.getRootMessage(null));
		try {
			Integer.parseInt("x");
		} catch (NumberFormatException e) {
			assertEquals("For input string: \"x\"", ExceptionUtils.getDetailMessage(e));
			String root = ExceptionUtils.getRootMessage(e);
			assertTrue(root.startsWith(e.toString()) && root.contains("java.lang.Integer.parseInt("));
			// The root message runs from the exception's toString through its stack frames and
			// ends with this test method's own frame and a newline.
			assertTrue(root.matches("(?s).*\\.exceptionMessagesStopAtTheFirstOwnFrame\\(HelpersTest\\.java:\\d+\\)\n"));
		}
	}

	@Test
	public void logBuilderJoinsValuesWithItsSeparator() {
		assertEquals("a,1,true,null", new LogBuilder().appendLogText("a").appendLogText(1).append(true)
				.append((Object) null).getLogText());
		assertEquals("a|2.5", new LogBuilder("|").append("a").appendLogText(2.5).getLogText());
	}

	@Test
	public void refreshFlagCountsOnlyWhenSetTrue() {
		// Unset means false; the flag is removed again afterwards so it does not leak into later
		// tests on this thread.
		assertFalse(CacheUtils.isRefreshFlag());
		CacheContext.refreshFlag.set(true);
		assertTrue(CacheUtils.isRefreshFlag());
		CacheContext.refreshFlag.remove();
	}

	public static class Dated extends BaseDO {
		private static final long serialVersionUID = 1L;
		/**
		 * Both sides format new Date(0) in the default time zone, so the test passes in any zone.
		 */
		Date when = new Date(0);
		String name = "x";
	}

	@Test
	public void baseDOPrintsDatesReadably() {
		String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(0));
		assertEquals("HelpersTest.Dated[when=" + when + ",name=x]", new Dated().toString());
	}

	@Test
	public void logsAreEqualByAllTheirGetters() {
		LogsAPI a = new LogsAPI();
		LogsAPI b = new LogsAPI();
		a.setName("n");
		b.setName("n");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		// A status differing in just one getter breaks equality.
		b.setStatus("2");
		assertNotEquals(a, b);
	}
}
