/*
 * Tests the shipped TOP, TAE and JD clients against ApiServer on localhost. The server is started
 * once per class and echoes back the form it received. Method names carry the run's nanoTime, so
 * ApiServer.CALLS counts start fresh for each test instance and the tests can tell exactly how
 * many requests were made. The logging test also reads the log4j output and the logs_api rows that
 * the API log aspect writes.
 */
package com.cyrirex.top;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.cyrirex.Contexts;
import com.cyrirex.aspect.TopApiLogAspect;
import com.cyrirex.cache.CacheContext;
import com.cyrirex.top.EchoRequests.Echo;
import com.cyrirex.top.EchoRequests.JdEcho;
import com.cyrirex.top.EchoRequests.JdEchoRequest;
import com.cyrirex.top.EchoRequests.TaeRequest;
import com.cyrirex.top.EchoRequests.TopRequest;
import com.taobao.api.ApiException;

public class ApiClientsTest {

	private final ApplicationContext context = Contexts.shipped();
	private final NickBindedClient top = context.getBean("topClient", NickBindedClient.class);
	private final String run = String.valueOf(System.nanoTime());

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	@Test
	public void topCallPostsMethodAppKeySessionAndParams() throws Exception {
		// Called without a session, the client posts no session parameter; top-app is the app key
		// of the shipped topClient.
		Map<String, String> sent = top.execute(new TopRequest("item.get")).getParams();
		assertEquals("item.get", sent.get("method"));
		assertEquals("top-app", sent.get("app_key"));
		assertEquals("shoes", sent.get("q"));
		assertFalse(sent.containsKey("session"));
		Echo answer = top.execute(new TopRequest("item.get"), "s1");
		assertTrue(answer.isSuccess());
		assertEquals("s1", answer.getParams().get("session"));
	}

	@Test
	public void topCallIsRetriedOnceOnATimeoutOnly() throws Exception {
		// The first slow request outlives the read timeout, and the retry gets the answer, so the
		// server counts two calls.
		assertEquals("slow" + run, top.execute(new TopRequest("slow" + run)).getParams().get("method"));
		assertEquals(2, ApiServer.CALLS.get("slow" + run).get());
		try {
			// A broken method gets HTTP 500. That is not a timeout, so the client throws
			// ApiException after a single call.
			top.execute(new TopRequest("broken" + run));
			fail();
		} catch (ApiException e) {
			assertEquals(1, ApiServer.CALLS.get("broken" + run).get());
		}
	}

	@Test
	public void taeCallPostsTheRequestsPropertiesButHeaderMapAndResponseClass() throws Exception {
		// The TAE call posts the request's properties: itemId 7 comes from getItemId, and
		// apiMethodName is included, while headerMap and responseClass are left out.
		Map<String, String> sent = top.execute(new TaeRequest()).getParams();
		assertEquals("7", sent.get("itemId"));
		assertEquals("tae.item.get", sent.get("apiMethodName"));
		assertFalse(sent.containsKey("headerMap"));
		assertFalse(sent.containsKey("responseClass"));
	}

	@Test(timeout = 90000)
	public void everyCallIsLoggedAndFailuresGoToTheErrorLogAndAllToTheDatabase() throws Exception {
		StringWriter debug = new StringWriter();
		StringWriter errors = new StringWriter();
		// Appenders added here capture the aspect's debug log and the top_error_log logger as
		// text.
		Logger.getLogger(TopApiLogAspect.class).addAppender(new WriterAppender(new SimpleLayout(), debug));
		Logger.getLogger("top_error_log").addAppender(new WriterAppender(new SimpleLayout(), errors));
		// The namespace and method thread-locals appear in the log lines, with the method's comma
		// dropped: caller,method is logged as callermethod.
		CacheContext.namespace.set("ns");
		CacheContext.method.set("caller,method");
		Echo ok = top.execute(new TopRequest("logged" + run));
		Echo failed = top.execute(new TopRequest("fail" + run));
		// Removed so they do not carry over to other tests that run on this thread.
		CacheContext.namespace.remove();
		CacheContext.method.remove();

		assertTrue(ok.isSuccess());
		assertEquals("15", failed.getErrorCode());
		// The successful call logs the app key, two numbers, the method, null error code and
		// message, the namespace and the method.
		assertTrue(debug.toString().matches("(?s)DEBUG - top-app,\\d+,\\d+,logged" + run + ",null,null,ns,callermethod\n.*"));
		// A failed call also goes to the error log with its sub code, sub message and the params
		// it sent.
		assertTrue(errors.toString().matches("DEBUG - top-app,\\d+,\\d+,fail" + run
				+ ",15,Remote service error,ns,callermethod,isv.invalid,bad,\\{q=shoes\\}\n"));

		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(javax.sql.DataSource.class));
		String rows = "SELECT status FROM logs_api WHERE appkey = 'top-app' AND api_name IN (?, ?) ORDER BY status";
		// The database rows are written asynchronously, so this waits until both exist.
		while (jdbc.queryForList(rows, String.class, "logged" + run, "fail" + run).size() < 2) {
			Thread.sleep(500);
		}
		// Statuses compare as strings, so "15" (the failed call's error code) sorts before "2"
		// (the success status).
		assertEquals(java.util.Arrays.asList("15", "2"), jdbc.queryForList(rows, String.class, "logged" + run, "fail" + run));
	}

	@Test
	public void jdCallIsSentRetriedOnATimeoutAndObjectsMarshal() throws Exception {
		Tf8JDClient jd = context.getBean(Tf8JDClient.class);
		Map<String, String> sent = jd.execute(new JdEchoRequest("jd.item.get")).getParams();
		assertEquals("jd-app", sent.get("app_key"));
		assertEquals("token", sent.get("access_token"));
		assertEquals("{\"sku\":\"1\"}", sent.get("param_json"));
		JdEcho slow = jd.execute(new JdEchoRequest("slowjd" + run));
		assertEquals("slowjd" + run, slow.getParams().get("method"));
		assertEquals(2, ApiServer.CALLS.get("slowjd" + run).get());
		// endsWith skips the XML declaration that the marshaller writes before the element.
		assertTrue(jd.obj2Xml("item", new Sku()).endsWith("<item><name>phone</name></item>"));
	}

	/**
	 * JAXB maps public fields by default, so name becomes a child element of item.
	 */
	public static class Sku {
		public String name = "phone";
	}
}
