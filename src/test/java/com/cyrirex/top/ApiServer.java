/*
 * Serves the API clients' tests as a local HTTP server. start is synchronized and returns at once
 * if a server already runs, so every test class may call it. Each request goes through answer,
 * which reads the URL-encoded form body, counts the call per method name in CALLS, and picks the
 * reply from the method's prefix and the request path. Exceptions from answer are swallowed in the
 * handler, since a client that timed out has closed its connection.
 */
package com.cyrirex.top;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Plays the open-API servers on localhost:18123, answering from the form it got: the params echoed
 * back (wrapped in echo_response, except under /tae), an error answer for a method "fail...", HTTP
 * 500 for "broken...", and for "slow..." a first answer later than the clients' 15 s read timeout.
 */
public class ApiServer {

	/**
	 * Keyed by method name and shared by every test in the JVM; callers keep names unique so the
	 * counts stay their own.
	 */
	public static final Map<String, AtomicInteger> CALLS = new ConcurrentHashMap<String, AtomicInteger>();
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("localhost", 18123), 0);
		// A cached pool gives each request its own thread, so a slow answer sleeping 16 s does not
		// hold up the retry or other calls.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					answer(exchange);
				} catch (Exception e) {
					// the client gave up waiting: the timeout case
				}
			}
		});
		server.start();
	}

	private static void answer(HttpExchange exchange) throws Exception {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Reads the body one byte at a time until end of stream.
		for (int b; (b = in.read()) >= 0;) {
			body.write(b);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			// The limit of 2 keeps any '=' inside a value; for example q=a=b gives q mapped to
			// a=b.
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		// TOP calls name the method in method, TAE calls in apiMethodName; if neither is present,
		// String.valueOf yields "null".
		String method = String.valueOf(params.get(params.containsKey("method") ? "method" : "apiMethodName"));
		// putIfAbsent followed by get makes concurrent first calls share one counter.
		CALLS.putIfAbsent(method, new AtomicInteger());
		int call = CALLS.get(method).incrementAndGet();
		// Only the first call of a slow method sleeps, 16 s against the 15 s read timeout, so the
		// retry is answered at once.
		if (method.startsWith("slow") && call == 1) {
			Thread.sleep(16000);
		}
		Object answer = Collections.singletonMap("params", params);
		if (method.startsWith("fail")) {
			Map<String, String> error = new HashMap<String, String>();
			error.put("code", "15");
			error.put("msg", "Remote service error");
			error.put("sub_code", "isv.invalid");
			error.put("sub_msg", "bad");
			answer = Collections.singletonMap("error_response", error);
		} else if (!exchange.getRequestURI().getPath().endsWith("/tae")) {
			answer = Collections.singletonMap("echo_response", answer);
		}
		byte[] json = JSON.toJSONString(answer).getBytes("UTF-8");
		// A broken method still sends the JSON body, but with status 500.
		exchange.sendResponseHeaders(method.startsWith("broken") ? 500 : 200, json.length);
		OutputStream out = exchange.getResponseBody();
		out.write(json);
		out.close();
	}
}
