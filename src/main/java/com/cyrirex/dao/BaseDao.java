/*
 * Wraps iBatis SQL map calls so that each query, insert, update, delete and batch runs on a chosen
 * database route. Every overload funnels into a DbRoute variant. Versions without a route use
 * getDefaultDB(), and versions taking DbRoute.AllDbRoute convert it with DbRoute.getRoute(name).
 * The DbRoute variant asks dbRouteConfig.getSqlMapTemplates for the template bound to that route
 * and delegates to it. For this reason dbRouteConfig, and defaultDB for the short overloads, must
 * be injected through the setters before any call.
 */
package com.cyrirex.dao;

import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.cyrirex.db.DbRoute;
import com.cyrirex.db.DbRouteConfig;
import com.cyrirex.domain.PageBean;
import com.cyrirex.utils.ObjectConvertUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 对SqlMapClientDaoSupport的 query*及数据库操作方法进行包装，加入了分库分表的支持。
 */
public class BaseDao extends SqlMapClientDaoSupport {

	/**
	 * Maps each DbRoute to the SQL map template that runs its statements; every data method
	 * dereferences it, so a call before setDbRouteConfig throws NullPointerException.
	 */
	protected DbRouteConfig dbRouteConfig;
	/**
	 * Route used by every overload that omits one; it is read through getDefaultDB, so a subclass
	 * overriding that getter changes the default for all such calls.
	 */
	protected DbRoute defaultDB;
	/**
	 * Query with default DB
	 */
	public Object queryForObject(String statementName) {
		// Ends in the DbRoute overload with a null parameter, which then picks the template's
		// single-argument queryForObject.
		return queryForObject(statementName, getDefaultDB());
	}

	public Object queryForObject(String statementName, DbRoute dbRoute) {
		return queryForObject(statementName, null, dbRoute);
	}
	
	public Object queryForObject(String statementName, DbRoute.AllDbRoute dbRoute) {
		// Resolves the route by its name; each AllDbRoute overload does this same conversion
		// before delegating.
		return queryForObject(statementName, DbRoute.getRoute(dbRoute.getName()));
	}
	
	/**
	 * Query with default DB
	 */
	public Object queryForObject(String statementName, Object parameterObject) {
		return queryForObject(statementName, parameterObject, getDefaultDB());
	}

	public Object queryForObject(String statementName, Object parameterObject,
			DbRoute dbRoute) {
		// A null parameter selects the template call that takes only the statement name, instead
		// of passing null through.
		if (parameterObject == null)
			return dbRouteConfig.getSqlMapTemplates(dbRoute).queryForObject(
					statementName);
		return dbRouteConfig.getSqlMapTemplates(dbRoute).queryForObject(
				statementName, parameterObject);
	}
	
	public Object queryForObject(String statementName, Object parameterObject,
			DbRoute.AllDbRoute dbRoute) {
		return queryForObject(statementName, parameterObject, DbRoute.getRoute(dbRoute.getName()));
	}

	
	/**
	 * Query with default DB
	 */
	public List queryForList(String statementName) {
		return queryForList(statementName, null, getDefaultDB());
	}

	public List queryForList(String statementName, DbRoute dbRoute) {
		return queryForList(statementName, null, dbRoute);
	}
	
	public List queryForList(String statementName, DbRoute.AllDbRoute dbRoute) {
		return queryForList(statementName, null, DbRoute.getRoute(dbRoute.getName()));
	}


	/**
	 * Query with default DB
	 */
	public List queryForList(String statementName, Object parameterObject) {
		return queryForList(statementName, parameterObject, getDefaultDB());
	}

	public List queryForList(String statementName, Object parameterObject,
			DbRoute dbRoute) {
		if (parameterObject == null)
			return dbRouteConfig.getSqlMapTemplates(dbRoute).queryForList(
					statementName);
		return dbRouteConfig.getSqlMapTemplates(dbRoute).queryForList(
				statementName, parameterObject);
	}
	
	public List queryForList(String statementName, Object parameterObject,
			DbRoute.AllDbRoute dbRoute) {
		return queryForList(statementName, parameterObject, DbRoute.getRoute(dbRoute.getName()));
	}


	public List queryForPagedList(String listStatement,
			Object parameterObject, PageBean pageBean) {
		return queryForPagedList(listStatement, parameterObject, pageBean,
				getDefaultDB());
	}

	public List queryForPagedList(String listStatement,
			Object parameterObject, PageBean pageBean, DbRoute dbRoute) {
		// Converts the caller's parameter object to a Map so the paging keys can sit alongside its
		// properties.
		Map map = ObjectConvertUtils.objectToMap(parameterObject);
		// Without a PageBean no paging keys are added and the statement runs on the converted
		// parameters alone; a PageBean with startNum 21 and endNum 40 adds exactly those two
		// entries.
		if (pageBean != null) {
			map.put("startNum", pageBean.getStartNum());
			map.put("endNum", pageBean.getEndNum());
		}
		// Stays on the given route; a non-null Map takes the parameterised branch of queryForList.
		return queryForList(listStatement, map, dbRoute);
	}
	
	public List queryForPagedList(String listStatement,
			Object parameterObject, PageBean pageBean, DbRoute.AllDbRoute dbRoute) {
		return queryForPagedList(listStatement, parameterObject, pageBean, DbRoute.getRoute(dbRoute.getName()));
	}

	public Integer queryForCount(String countStatement) {
		return queryForCount(countStatement, getDefaultDB());
	}

	public Integer queryForCount(String countStatement, DbRoute dbRoute) {
		return queryForCount(countStatement, null, dbRoute);
	}
	
	
	public Integer queryForCount(String countStatement, DbRoute.AllDbRoute dbRoute) {
		return queryForCount(countStatement, null, DbRoute.getRoute(dbRoute.getName()));
	}
	
	public Integer queryForCount(String countStatement,
			Object parameterObject) {
		return queryForCount(countStatement, parameterObject, getDefaultDB());
	}

	public Integer queryForCount(String countStatement,
			Object parameterObject, DbRoute dbRoute) {
		// The result is cast to Integer, so the count statement must return an Integer; a Long
		// result fails with ClassCastException.
		if (parameterObject == null)
			return (Integer) queryForObject(countStatement, dbRoute);
		return (Integer) queryForObject(countStatement, parameterObject,
				dbRoute);
	}
	
	public Integer queryForCount(String countStatement,
			Object parameterObject, DbRoute.AllDbRoute dbRoute) {
		return queryForCount(countStatement, parameterObject,DbRoute.getRoute(dbRoute.getName()));
	}

	public Object insert(final String statementName,
			final Object parameterObject) {
		return insert(statementName, parameterObject, getDefaultDB());
	}

	public Object insert(final String statementName,
			final Object parameterObject, final DbRoute dbRoute) {
		return dbRouteConfig.getSqlMapTemplates(dbRoute).insert(statementName,
				parameterObject);
	}

	public Object insert(final String statementName,
			final Object parameterObject, final DbRoute.AllDbRoute dbRoute) {
		return insert(statementName, parameterObject, DbRoute.getRoute(dbRoute.getName()));
	}
	
	public void batchInsert(final String statementName, final List memberList) {
		batchInsert(statementName, memberList, getDefaultDB());
	}

	public void batchInsert(final String statementName,
			final List memberList, final DbRoute dbRoute) {
		// Runs the whole list inside one SqlMapClientCallback on the routed template, so all
		// inserts share one executor.
		dbRouteConfig.getSqlMapTemplates(dbRoute).execute(
				new SqlMapClientCallback() {
					public Object doInSqlMapClient(SqlMapExecutor executor)
							throws SQLException {
						// Every element is queued between startBatch and executeBatch with no
						// intermediate flush, so one batch holds the whole list; an empty list
						// queues nothing.
						executor.startBatch();
						for (Object tObject : memberList) {
							executor.insert(statementName, tObject);
						}
						executor.executeBatch();
						// The row counts from executeBatch are discarded, so callers cannot learn
						// how many rows were inserted.
						return null;
					}
				});
	}

	public void batchInsert(final String statementName,
			final List memberList, final DbRoute.AllDbRoute dbRoute) {
		batchInsert(statementName, memberList, DbRoute.getRoute(dbRoute.getName()));
	}

	public int update(final String statementName, final Object parameterObject) {
		return update(statementName, parameterObject, getDefaultDB());
	}

	public int update(final String statementName, final Object parameterObject,
			final DbRoute dbRoute) {
		// Returns the affected-row count reported by the routed template.
		return dbRouteConfig.getSqlMapTemplates(dbRoute).update(statementName,
				parameterObject);
	}

	public int update(final String statementName, final Object parameterObject,
			final DbRoute.AllDbRoute dbRoute) {
		return update(statementName, parameterObject, DbRoute.getRoute(dbRoute.getName()));
	}
	
	public void batchUpdate(final String statementName,
			final List memberList) {
		batchUpdate(statementName, memberList, getDefaultDB());
	}

	public void batchUpdate(final String statementName,
			final List memberList, final DbRoute dbRoute) {
		// Same single-batch pattern as batchInsert, but each element is the parameter of one
		// queued update.
		dbRouteConfig.getSqlMapTemplates(dbRoute).execute(
				new SqlMapClientCallback() {
					public Object doInSqlMapClient(SqlMapExecutor executor)
							throws SQLException {
						executor.startBatch();
						for (Object tObject : memberList) {
							executor.update(statementName, tObject);
						}
						executor.executeBatch();
						return null;
					}
				});
	}

	public void batchUpdate(final String statementName,
			final List memberList, final DbRoute.AllDbRoute dbRoute) {
		batchUpdate(statementName, memberList, DbRoute.getRoute(dbRoute.getName()));
	}

	public int delete(final String statementName, final Object parameterObject) {
		return delete(statementName, parameterObject, getDefaultDB());
	}

	public int delete(final String statementName, final Object parameterObject,
			final DbRoute dbRoute) {
		return dbRouteConfig.getSqlMapTemplates(dbRoute).delete(statementName,
				parameterObject);
	}

	public int delete(final String statementName, final Object parameterObject,
			final DbRoute.AllDbRoute dbRoute) {
		return delete(statementName, parameterObject, DbRoute.getRoute(dbRoute.getName()));
	}
	

	/**
	 * Returns null until setDefaultDB is called, and that null is then passed on to dbRouteConfig
	 * by every default-route overload.
	 */
	public DbRoute getDefaultDB() {
		return defaultDB;
	}

	public void setDefaultDB(DbRoute defaultDB) {
		this.defaultDB = defaultDB;
	}

	public DbRouteConfig getDbRouteConfig() {
		return dbRouteConfig;
	}

	/**
	 * Replacing the mapping at runtime changes which templates all later calls use.
	 */
	public void setDbRouteConfig(DbRouteConfig dbRouteConfig) {
		this.dbRouteConfig = dbRouteConfig;
	}
}
