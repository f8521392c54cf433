/*
 * Contract for persisting one LogDO record.
 */
package com.cyrirex.dao;

import com.cyrirex.domain.log.LogDO;

public interface AsyncLoggerDAO {
	
	void save(LogDO log);

}
