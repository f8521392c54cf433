/*
 * Stores a collection of CacheableDomain records by deciding, for each record, whether to insert
 * it, update an existing row or skip it. Subclasses supply queryRecentRecordsFromDB and
 * shouldUpdate. Existing rows are indexed by hashKey in a BaseOnDbCacheManager, and each incoming
 * record is looked up by its own hashKey. The resulting groups are written in chunked iBatis
 * batches. The order is: filter, load existing rows, classify, insert new rows, then update
 * changed ones.
 */
package com.cyrirex.dao;

import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.SqlMapClientCallback;

public abstract class GenericBatchDAO<T extends CacheableDomain> extends
		GenericDAO<T> {

	private static final Logger logger = Logger
			.getLogger(GenericBatchDAO.class);

	/**
	 * Short statement ids, passed through getWholeSqlId before execution; subclasses can override
	 * getBatchInsertSQL or getBatchUpdateSQL to use others.
	 */
	private static final String SQL_FOR_INSERT = "insert";

	private static final String SQL_FOR_UPDATE = "update";

	// 每执行多少条语句提交一次批处理
	private static final int BATCH_THRESHOLD = 100;

	public void optimizedBatchInsertAndUpdate(Collection<T> records) {
		// Null or empty input returns before any DB query.
		if(records==null||records.isEmpty()){
			if(logger.isInfoEnabled())	logger.info("当前记录集为空，不需要入库。");
			return;
		}
		// 过滤无效的记录。
		records=filterInvalidRecords(records);
		// 加载已经存在的记录，用于比较。
		CacheManager<T> cacheMap = loadRecentRecords(records);
		// Both lists are presized to the full input, so neither regrows even if every record lands
		// in one group.
		Collection<T> newRecords = new ArrayList<T>(records.size());
		Collection<T> updatedRecords = new ArrayList<T>(records.size());
		// Fills both lists in place; records judged unchanged go into neither.
		sorting(cacheMap, records, newRecords, updatedRecords);
		// 保存在DB中。
		if (!newRecords.isEmpty())
			saveNewRecords(newRecords);
		// 更新已经存在的数据
		if (!updatedRecords.isEmpty())
			updateRecords(updatedRecords);
	}

	protected String getBatchUpdateSQL() {
		return SQL_FOR_UPDATE;
	}

	protected String getBatchInsertSQL() {
		return SQL_FOR_INSERT;
	}

	protected abstract List<T> queryRecentRecordsFromDB(Collection<T> records);

	protected abstract boolean shouldUpdate(T currentRecord, T recordFromCache);

	protected Collection<T> filterInvalidRecords(Collection<T> records) {
		return records;
	}

	/**
	 * By default a record is new only when no existing row shares its hashKey; subclasses may
	 * override this test.
	 */
	protected boolean isNewRecord(T recordFromCache) {
		if(recordFromCache == null){
			return true;
		}
		return false;
	}

	/**
	 * Hook run just before a changed record is queued for update, given its matching existing row;
	 * it does nothing by default.
	 */
	protected void updateRecentRecord(T currentRecord, T recordFromCache) {
	}

	/**
	 * Sorts existing rows by compareKey ascending before caching them, so when several share a
	 * hashKey the last put wins: rows keyed A with compareKeys 1 and 3 leave the row with 3 in the
	 * cache.
	 */
	private CacheManager<T> loadRecentRecords(Collection<T> records) {

		List<T> recentRecords = queryRecentRecordsFromDB(records);
		if (recentRecords != null && !recentRecords.isEmpty()) {
			CacheManager<T> cacheMap = new BaseOnDbCacheManager<T>(
					recentRecords.size());
			Collections.sort(recentRecords, new Comparator<T>() {
				@Override
				public int compare(T o1, T o2) {
					return o1.compareKey().compareTo(o2.compareKey());
				}
			});
			for (T record : recentRecords) {
				if (record == null)
					continue;
				cacheMap.put(record);
			}
			return cacheMap;
		} else {
			// With no existing rows the cache stays empty, so under the default isNewRecord every
			// record counts as new.
			return new BaseOnDbCacheManager<T>(2);
		}

	}

	private void updateRecords(Collection<T> oldRecords) {
		batchUpdate(oldRecords, getBatchUpdateSQL());
	}

	private void saveNewRecords(Collection<T> newRecords) {
		batchSave(newRecords, getBatchInsertSQL());
	}

	protected void batchUpdate(Collection<T> oldRecords, String sqlId) {
		batchExecute(oldRecords, getWholeSqlId(sqlId), true);
	}

	protected void batchSave(Collection<T> newRecords, String sqlId) {
		batchExecute(newRecords, getWholeSqlId(sqlId), false);
	}

	/**
	 * Skips null records without counting them and flushes every BATCH_THRESHOLD statements; for
	 * 250 records it executes at 100, at 200 and once more for the last 50.
	 */
	private void batchExecute(final Collection<T> records,
			final String sqlId, final boolean isUpdate) {
		if (records == null || records.isEmpty())
			return;
		try {
			getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
				public Object doInSqlMapClient(SqlMapExecutor executor)
						throws SQLException {
					executor.startBatch();
					int counter = 0;
					for (T record : records) {
						if (record == null)
							continue;
						if (isUpdate) {
							executor.update(sqlId, record);
						} else {
							executor.insert(sqlId, record);
						}
						counter++;
						if (counter >= BATCH_THRESHOLD) {
							executor.executeBatch();
							counter = 0;
						}
					}
					if (counter != 0)
						executor.executeBatch();
					return null;
				}
			});
		} catch (DataAccessException e) {
			// Spring's DataAccessException is rethrown as DAOException, so callers catch one
			// exception type.
			throw new DAOException(e);
		}
	}

	private void sorting(CacheManager<T> cacheMap, Collection<T> records,
			Collection<T> newRecords, Collection<T> updatedRecords) {
		int noChangeCount = 0;
		for (T record : records) {
			if (record == null)
				continue;
			// Looks up by the incoming record's hashKey, which must be built the same way as the
			// keys of the rows loaded in loadRecentRecords.
			T recordFromCache = cacheMap.get(record.hashKey());
			if (isNewRecord(recordFromCache)) {
				newRecords.add(record);
			} else if (shouldUpdate(record, recordFromCache)) {
				updateRecentRecord(record, recordFromCache);
				updatedRecords.add(record);
			} else {
				// Unchanged records are only counted for the log line and are never written.
				noChangeCount++;
			}
		}
		if (logger.isInfoEnabled()) {
			logger.info(String.format(
					"本次分拣结果：需要插入%d条记录，需要更新%d条记录，%d条记录没有发生变化。", newRecords.size(),
					updatedRecords.size(), noChangeCount));
		}
	}
}
