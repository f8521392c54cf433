package com.cyrirex.dao;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * iBatis DAO for the entity T. Its statements stand in a sqlmap whose namespace is T's simple
 * name, so "insert" of GenericDAO&lt;Sequence&gt; is "Sequence.insert".
 */
public abstract class GenericDAO<T> extends SqlMapClientDaoSupport {

	private final String namespace;

	protected GenericDAO() {
		Type type = getClass().getGenericSuperclass();
		while (!(type instanceof ParameterizedType)) {
			type = ((Class<?>) type).getGenericSuperclass();
		}
		namespace = ((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]).getSimpleName();
	}

	protected String getWholeSqlId(String sqlId) {
		return namespace + "." + sqlId;
	}

	@SuppressWarnings("unchecked")
	public T selectOne(String sqlId, Object parameterObject) {
		return (T) getSqlMapClientTemplate().queryForObject(getWholeSqlId(sqlId), parameterObject);
	}

	public int update(String sqlId, Object parameterObject) {
		return getSqlMapClientTemplate().update(getWholeSqlId(sqlId), parameterObject);
	}
}
