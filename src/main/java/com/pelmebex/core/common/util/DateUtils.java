/*
 * Supplies the current date and time as a java.util.Date.
 */
package com.pelmebex.core.common.util;

import java.util.Date;

public class DateUtils {

	/**
	 * 当前日期时间
	 */
	public static Date today() {
		return new Date();
	}
}
