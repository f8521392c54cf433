/*
 * Unchecked exception that carries a data-access failure as its cause.
 */
package com.cyrirex.dao;

public class DAOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DAOException(Throwable cause) {
		super(cause);
	}
}
