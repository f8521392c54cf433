package com.cyrirex.dao.impl;

import com.cyrirex.dao.AsyncLoggerDAO;
import com.cyrirex.dao.BaseDao;
import com.cyrirex.db.DbRoute;
import com.cyrirex.domain.log.LogDO;

public class AsyncLoggerDAOImpl extends BaseDao implements AsyncLoggerDAO {

	public void save(LogDO log) {
		String namespace = log.getClass().getSimpleName();
		try {
			// The statement id is "insert" or "update" plus the concrete class's simple name. When
			// the insert throws, the same log is written as an update instead; if that matches no
			// row, the insert's exception is thrown.
			super.insert("insert".concat(namespace), log, DbRoute.AllDbRoute.DB_LOG);
		} catch (Exception e) {
			if (super.update("update".concat(namespace), log, DbRoute.AllDbRoute.DB_LOG) == 0) {
				throw e;
			}
		}
	}
}
