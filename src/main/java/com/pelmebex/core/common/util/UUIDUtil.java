/*
 * Builds identifiers from UUID.randomUUID, a version 4 UUID, in compact hex form.
 */
package com.pelmebex.core.common.util;

import java.util.UUID;

public class UUIDUtil {

	/**
	 * 32位不带横线的随机UUID
	 */
	public static String randomUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
