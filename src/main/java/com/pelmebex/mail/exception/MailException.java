/*
 * Checked exception for mail sending failures, built with a message alone or a message and its
 * cause.
 */
package com.pelmebex.mail.exception;

import com.pelmebex.exception.NestedInspectException;

/**
 * 邮件发送异常
 */
public class MailException extends NestedInspectException {

	private static final long serialVersionUID = -3147282012391460312L;

	public MailException(String message) {
		super(message);
	}

	public MailException(String message, Throwable cause) {
		super(message, cause);
	}
}
