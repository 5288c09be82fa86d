/*
 * Checked exception that RedisServiceImpl throws from its read methods, wrapping the Redis failure
 * as cause.
 */
package com.pelmebex.redis.exception;

import com.pelmebex.exception.NestedInspectException;

/**
 * Redis 访问异常
 */
public class RedisExcepiton extends NestedInspectException {

	private static final long serialVersionUID = 1630492811325560727L;

	public RedisExcepiton(String message, Throwable cause) {
		super(message, cause);
	}
}
