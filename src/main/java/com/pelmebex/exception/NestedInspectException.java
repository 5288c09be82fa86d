/*
 * Common checked base of the exceptions here; its constructors mirror Exception's so subclasses
 * can pass on a message, a cause or both.
 */
package com.pelmebex.exception;

/**
 * 受检异常的基类，保留原始异常
 */
public class NestedInspectException extends Exception {

	private static final long serialVersionUID = 2874513920385126012L;

	public NestedInspectException() {
		super();
	}

	public NestedInspectException(String message) {
		super(message);
	}

	public NestedInspectException(Throwable cause) {
		super(cause);
	}

	public NestedInspectException(String message, Throwable cause) {
		super(message, cause);
	}
}
