/*
 * Checked exception for failed database work; its one constructor takes a message and the
 * underlying cause.
 */
package com.pelmebex.exception;

/**
 * 数据库访问异常
 */
public class DataBaseAccessException extends NestedInspectException {

	private static final long serialVersionUID = -6120917741393205530L;

	public DataBaseAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
