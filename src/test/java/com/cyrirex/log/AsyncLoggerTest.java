/*
 * Tests the asynchronous API-call logging against the shipped context by reading rows back from
 * logs_api through a JdbcTemplate on the context's DataSource. One test saves through the DAO
 * directly, one writes through the logger and waits for its background flush, and one counts
 * AsyncLogger_Monitor threads across a context close. Every test instance uses its own appkey, so
 * rows left by earlier runs never match the queries.
 */
package com.cyrirex.log;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.cyrirex.Contexts;
import com.cyrirex.dao.AsyncLoggerDAO;
import com.cyrirex.domain.log.LogsAPI;

public class AsyncLoggerTest {

	private final ApplicationContext context = Contexts.shipped();
	private final JdbcTemplate jdbc = new JdbcTemplate(context.getBean(javax.sql.DataSource.class));
	/**
	 * nanoTime makes the key unique per test instance, which keeps the row queries scoped to this
	 * run.
	 */
	private final String appkey = "app" + System.nanoTime();

	private static LogsAPI log(String appkey, String name) {
		LogsAPI log = new LogsAPI();
		log.setAppkey(appkey);
		log.setName(name);
		log.setStatus("2");
		return log;
	}

	private Map<String, Object> row(String name) {
		return jdbc.queryForMap("SELECT call_count, average_cost FROM logs_api WHERE appkey = ? AND api_name = ?", appkey, name);
	}

	@Test
	public void saveMergesAnInsertThatCollidesIntoTheRowOfItsMinute() {
		AsyncLoggerDAO dao = context.getBean(AsyncLoggerDAO.class);
		// Floors now to the start of its minute, for example 125000 ms becomes 120000 ms, so all
		// three saves carry the same minute.
		Date minute = new Date(System.currentTimeMillis() / 60000 * 60000);
		// The expected merged average 16 is (2*10 + 3*20) / 5. The third save adds its count of 1
		// to the total of 6 but brings no cost.
		long[][] countAndCost = { { 2, 10 }, { 3, 20 }, { 1, -1 } };
		for (long[] each : countAndCost) {
			LogsAPI log = log(appkey, "merged");
			log.setTime(minute);
			log.setCount(each[0]);
			log.setAverageCost(each[1] < 0 ? null : each[1]);
			dao.save(log);
		}
		assertEquals(6L, ((Number) row("merged").get("call_count")).longValue());
		assertEquals(16L, ((Number) row("merged").get("average_cost")).longValue());
	}

	@Test
	public void closingTheContextStopsTheMonitor() throws Exception {
		// A fresh context with no settings starts a monitor thread of its own. Closing it must
		// bring the count down by exactly one, checked every 100 ms for at most 5 s.
		ConfigurableApplicationContext own = (ConfigurableApplicationContext) Contexts.with(new HashMap<String, String>());
		int running = monitors();
		own.close();
		for (int i = 0; i < 50 && monitors() == running; i++) {
			Thread.sleep(100);
		}
		assertEquals(running - 1, monitors());
	}

	private static int monitors() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("AsyncLogger_Monitor")) {
				count++;
			}
		}
		return count;
	}

	@Test(timeout = 90000)
	public void equalLogsOfAMinuteAreWrittenOnceWithTheirCountAndAverageCost() throws Exception {
		// Past second 50 of a minute, waits for the next minute, so the four logs fall in the same
		// minute and merge into two rows.
		if (System.currentTimeMillis() % 60000 > 50000) {
			Thread.sleep(60000 - System.currentTimeMillis() % 60000);
		}
		AsyncLogger logger = context.getBean(AsyncLogger.class);
		logger.log(log(appkey, "timed"), 30);
		logger.log(log(appkey, "timed"), 50);
		logger.log(log(appkey, "untimed"));
		logger.log(log(appkey, "untimed"));
		// Rows appear only after the logger flushes; the 90 s test timeout bounds this loop.
		while (jdbc.queryForInt("SELECT COUNT(*) FROM logs_api WHERE appkey = ?", appkey) < 2) {
			Thread.sleep(500);
		}
		assertEquals(2L, ((Number) row("timed").get("call_count")).longValue());
		// 40 is the mean of the two costs, (30 + 50) / 2.
		assertEquals(40L, ((Number) row("timed").get("average_cost")).longValue());
		assertEquals(2L, ((Number) row("untimed").get("call_count")).longValue());
		// Logs given no cost leave the average column null even though their count is merged.
		assertNull(row("untimed").get("average_cost"));
	}
}
