package com.cyrirex.db;

import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * Maps each route name (see {@link DbRoute}) to the SqlMapClientTemplate of its database.
 */
public class DbRouteConfig {

	private Map<String, SqlMapClientTemplate> sqlMapTemplates;

	public void setSqlMapTemplates(Map<String, SqlMapClientTemplate> sqlMapTemplates) {
		this.sqlMapTemplates = sqlMapTemplates;
	}

	public SqlMapClientTemplate getSqlMapTemplates(DbRoute dbRoute) {
		return sqlMapTemplates.get(dbRoute.getRoute());
	}
}
