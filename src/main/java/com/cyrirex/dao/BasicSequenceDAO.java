/*
 * Contract that returns the next number of a named sequence.
 */
package com.cyrirex.dao;

public interface BasicSequenceDAO {

	long next(final String sequenceName);
}
