/*
 * Drives BaseDao through the DbRouteConfig of the shared context with the core route as default,
 * calling each operation with no route, with a DbRoute and with an AllDbRoute. Rows carry a
 * System.nanoTime prefix and are deleted after each test by a LIKE pattern. The asserts expect
 * every route to see the same rows in this context.
 */
package com.cyrirex.dao;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.cyrirex.Contexts;
import com.cyrirex.db.DbRoute;
import com.cyrirex.db.DbRoute.AllDbRoute;
import com.cyrirex.db.DbRouteConfig;
import com.cyrirex.domain.PageBean;

public class BaseDaoTest {

	private final BaseDao dao = new BaseDao();
	private final String prefix = "base" + System.nanoTime();

	{
		// The DAO is built outside the context, so its route config and default route are wired
		// here.
		dao.setDbRouteConfig(Contexts.shipped().getBean(DbRouteConfig.class));
		dao.setDefaultDB(DbRoute.getRoute(DbRoute.DB_CORE));
	}

	@After
	public void deleteRows() {
		// The trailing % makes the delete match every row with this prefix.
		dao.delete("SequenceRow.delete", prefix + "%");
	}

	@Test
	public void everyCallRunsOnTheDefaultRouteADbRouteAndAnAllDbRoute() {
		DbRoute mms = new DbRoute(DbRoute.DB_MMS);
		dao.insert("SequenceRow.insert", new SequenceRow(prefix + "a", 1, 1));
		dao.insert("SequenceRow.insert", new SequenceRow(prefix + "b", 2, 1), mms);
		dao.insert("SequenceRow.insert", new SequenceRow(prefix + "c", 3, 1), AllDbRoute.DB_LOG);
		dao.batchInsert("SequenceRow.insert", Arrays.asList(new SequenceRow(prefix + "d", 4, 1)), AllDbRoute.DB_BI);
		// Rows written through four different routes are all counted on the default route.
		assertEquals(Integer.valueOf(4), dao.queryForCount("SequenceRow.count", prefix + "%"));
		assertEquals(Integer.valueOf(4), dao.queryForCount("SequenceRow.count", prefix + "%", mms));

		// update returns the number of rows changed, here one.
		assertEquals(1, dao.update("SequenceRow.update", new SequenceRow(prefix + "a", 10, 2), AllDbRoute.DB_CORE));
		dao.batchUpdate("SequenceRow.update", Arrays.asList(new SequenceRow(prefix + "b", 20, 2)));
		assertEquals(10, ((SequenceRow) dao.queryForObject("SequenceRow.get", prefix + "a")).getNextValue());
		assertEquals(20, ((SequenceRow) dao.queryForObject("SequenceRow.get", prefix + "b", AllDbRoute.DB_MKT)).getNextValue());
		assertEquals(Arrays.asList(prefix + "a"), dao.queryForList("SequenceRow.page",
				Collections.singletonMap("prefix", prefix + "a%"), mms));

		assertEquals(2, dao.delete("SequenceRow.delete", prefix + "c%", mms) + dao.delete("SequenceRow.delete", prefix + "d%", AllDbRoute.DB_HIS));
		assertEquals(Integer.valueOf(2), dao.queryForCount("SequenceRow.count", prefix + "%", AllDbRoute.DB_MISC));
	}

	@Test
	public void pagedListTakesItsRowsFromThePageBeanOrAllWithoutOne() {
		dao.batchInsert("SequenceRow.insert", Arrays.asList(new SequenceRow(prefix + "1", 1, 1),
				new SequenceRow(prefix + "2", 1, 1), new SequenceRow(prefix + "3", 1, 1)));
		// Page 2 of size 2 covers rows after 2 up to 4; of the three rows only the third falls in
		// it.
		List<?> page = dao.queryForPagedList("SequenceRow.page", Collections.singletonMap("prefix", prefix + "%"),
				new PageBean(2, 2));
		assertEquals(Arrays.asList(prefix + "3"), page);
		// A null PageBean returns all three rows.
		assertEquals(3, dao.queryForPagedList("SequenceRow.page", Collections.singletonMap("prefix", prefix + "%"),
				null, AllDbRoute.DB_CORE).size());
	}

	@Test
	public void nullParameterFormsRunStatementsThatTakeNone() {
		dao.insert("SequenceRow.insert", new SequenceRow(prefix + "a", 1, 1));
		// The forms without a parameter run statements that take none.
		Integer all = dao.queryForCount("SequenceRow.countAll");
		assertTrue(all >= 1);
		// queryForObject on the same count statement gives the same Integer.
		assertEquals(all, dao.queryForObject("SequenceRow.countAll", AllDbRoute.DB_MOBILE));
		assertEquals(Arrays.asList(all), dao.queryForList("SequenceRow.countAll"));
	}
}
