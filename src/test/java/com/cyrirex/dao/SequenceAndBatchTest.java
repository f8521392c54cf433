/*
 * Tests BasicSequenceDAO and a batch DAO over the sys_sequence table, preparing and checking rows
 * with a JdbcTemplate on the context's DataSource. Rows use a System.nanoTime prefix and are
 * deleted after each test.
 */
package com.cyrirex.dao;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.cyrirex.Contexts;
import com.ibatis.sqlmap.client.SqlMapClient;

public class SequenceAndBatchTest {

	private final ApplicationContext context = Contexts.shipped();
	private final JdbcTemplate jdbc = new JdbcTemplate(context.getBean(javax.sql.DataSource.class));
	private final String prefix = "seq" + System.nanoTime();

	/** A caller's batch DAO: a stored row is updated when its value or step changed. */
	static class SequenceRowBatchDAO extends GenericBatchDAO<SequenceRow> {
		/**
		 * Loads the stored rows for all given records' ids in one queryByIds query.
		 */
		@SuppressWarnings("unchecked")
		protected List<SequenceRow> queryRecentRecordsFromDB(Collection<SequenceRow> records) {
			List<String> ids = new ArrayList<String>();
			for (SequenceRow record : records) {
				ids.add(record.getTableId());
			}
			return getSqlMapClientTemplate().queryForList(getWholeSqlId("queryByIds"), ids);
		}

		/**
		 * Records equal in value and step are left as they are.
		 */
		protected boolean shouldUpdate(SequenceRow current, SequenceRow stored) {
			return current.getNextValue() != stored.getNextValue() || current.getStep() != stored.getStep();
		}
	}

	@After
	public void deleteRows() {
		jdbc.update("DELETE FROM sys_sequence WHERE table_id LIKE ?", prefix + "%");
	}

	private long stored(String tableId) {
		return jdbc.queryForLong("SELECT next_value FROM sys_sequence WHERE table_id = ?", tableId);
	}

	@Test
	public void sequenceHandsOutItsBlockInOrderThenTakesTheNext() {
		BasicSequenceDAO sequences = context.getBean(BasicSequenceDAO.class);
		// The sequence starts at 100 with a block size of 3.
		jdbc.update("INSERT INTO sys_sequence (table_id, next_value, step) VALUES (?, 100, 3)", prefix);
		// The first call takes block 100 to 102 and stores 103; the next two calls give 101 and
		// 102 from memory, and 103 needs a new block, storing 106.
		assertEquals(100, sequences.next(prefix));
		assertEquals(103, stored(prefix));
		assertEquals(101, sequences.next(prefix));
		assertEquals(102, sequences.next(prefix));
		assertEquals(103, sequences.next(prefix));
		assertEquals(106, stored(prefix));
	}

	@Test
	public void unknownSequenceAnswersZero() {
		// An unknown sequence answers 0.
		assertEquals(0, context.getBean(BasicSequenceDAO.class).next(prefix + "unknown"));
	}

	private SequenceRowBatchDAO batchDAO() {
		SequenceRowBatchDAO dao = new SequenceRowBatchDAO();
		// The DAO is made outside the context, so its SqlMapClient is set by hand.
		dao.setSqlMapClient(context.getBean(SqlMapClient.class));
		return dao;
	}

	@Test
	public void batchInsertsNewRecordsUpdatesChangedOnesAndLeavesTheRest() {
		jdbc.update("INSERT INTO sys_sequence (table_id, next_value, step) VALUES (?, 1, 1), (?, 2, 1)",
				prefix + "same", prefix + "changed");
		List<SequenceRow> records = new ArrayList<SequenceRow>();
		records.add(new SequenceRow(prefix + "same", 1, 1));
		records.add(new SequenceRow(prefix + "changed", 20, 1));
		for (int i = 0; i < 150; i++) {
			records.add(new SequenceRow(prefix + "new" + i, i, 1));
		}
		// 150 new rows are inserted, the changed row is updated to 20 and the same row is left: 2
		// + 150 gives 152 rows.
		batchDAO().optimizedBatchInsertAndUpdate(records);
		assertEquals(152, jdbc.queryForInt("SELECT COUNT(*) FROM sys_sequence WHERE table_id LIKE ?", prefix + "%"));
		assertEquals(20, stored(prefix + "changed"));
		assertEquals(149, stored(prefix + "new149"));
	}

	@Test(expected = DAOException.class)
	public void databaseErrorSurfacesAsDAOException() {
		// Two new records with the same table_id make the batch fail, and the failure must come
		// out as DAOException.
		batchDAO().optimizedBatchInsertAndUpdate(Arrays.asList(new SequenceRow(prefix, 1, 1), new SequenceRow(prefix, 2, 1)));
	}
}
