/*
 * Checked exception for MongoDB storage failures, built from a message or a message with its
 * cause.
 */
package com.pelmebex.mongodb.exception;

import com.pelmebex.exception.NestedInspectException;

/**
 * MongoDB 存储异常
 */
public class MongoException extends NestedInspectException {

	private static final long serialVersionUID = -7300815225906391218L;

	public MongoException(String message) {
		super(message);
	}

	public MongoException(String message, Throwable cause) {
		super(message, cause);
	}
}
