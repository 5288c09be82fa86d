/*
 * Primary keys are 32-character random UUID strings from UUIDUtil.
 */
package com.pelmebex.orm;

import com.pelmebex.core.common.util.UUIDUtil;

/**
 * 记录主键生成
 */
public class KeyGenerator {

	public static String randomSeqNum() {
		return UUIDUtil.randomUUID();
	}
}
