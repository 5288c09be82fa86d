/*
 * Wraps an SLF4J Logger behind a small facade; instances come only from the static factories,
 * which name the logger after a class.
 */
package com.pelmebex.core.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志工具，SLF4J 的简单封装
 */
public class SimpleLogger {

	private final Logger logger;

	private SimpleLogger(Logger logger) {
		this.logger = logger;
	}

	public static SimpleLogger getLogger(Class<?> clazz) {
		return new SimpleLogger(LoggerFactory.getLogger(clazz));
	}

	/**
	 * 以调用者的类名取得日志
	 */
	public static SimpleLogger getLogger() {
		// Index 1 of the new Throwable's stack is the frame that called getLogger, so the logger
		// takes the caller's class name.
		return new SimpleLogger(LoggerFactory.getLogger(new Throwable().getStackTrace()[1].getClassName()));
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public void debug(String message) {
		logger.debug(message);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void error(String message) {
		logger.error(message);
	}

	public void error(String message, Throwable t) {
		logger.error(message, t);
	}
}
