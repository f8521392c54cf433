package com.cyrirex.dao;

/**
 * 实现此接口，当batch insert or update操作时，可以使用optimized版本的方法。
 * 
 * @see com.cyrirex.dao.GenericBatchDAO#optimizedBatchInsertAndUpdate(java.util.Collection)
 * 
 */
public interface CacheableDomain {

	/**
	 * 当前记录的唯一标示符。 请注意唯一性。也就是说，两个不同对象不能返回一致的共同标示符。 并且这个返回值的组成必须包含非自增的量，因为这个返回值要作为比较数据的索引条件。
	 */
	String hashKey();

	/**
	 * 对已存在的记录排序时使用的比较键。
	 */
	String compareKey();
}
