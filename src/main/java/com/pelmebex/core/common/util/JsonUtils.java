/*
 * Renders any object as pretty-printed JSON through PojoMapper.
 */
package com.pelmebex.core.common.util;

public class JsonUtils {

	/**
	 * 对象转为格式化的JSON文本
	 */
	public static String jsonFormatterOne(Object obj) {
		return PojoMapper.toJson(obj, true);
	}
}
