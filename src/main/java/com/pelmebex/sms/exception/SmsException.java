/*
 * Checked exception for SMS sending failures, built from a message alone or a message and its
 * cause.
 */
package com.pelmebex.sms.exception;

import com.pelmebex.exception.NestedInspectException;

/**
 * 短信发送异常
 */
public class SmsException extends NestedInspectException {

	private static final long serialVersionUID = 5120337751209331946L;

	public SmsException(String message) {
		super(message);
	}

	public SmsException(String message, Throwable cause) {
		super(message, cause);
	}
}
