/*
 * Reports the process working directory, read from the user.dir system property.
 */
package com.pelmebex.core;

/**
 * 应用运行环境
 */
public class AppContext {

	/**
	 * 应用根目录，即进程的工作目录
	 */
	public static String getRealPath() {
		return System.getProperty("user.dir");
	}
}
