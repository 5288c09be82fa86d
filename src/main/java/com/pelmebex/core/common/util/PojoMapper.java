/*
 * Serializes objects to JSON, with or without pretty printing, and binds JSON back to objects, all
 * through one static Jackson 1.x ObjectMapper shared by every caller.
 */
package com.pelmebex.core.common.util;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 对象与JSON的相互转换（Jackson 1.x）。转换失败时抛出 IllegalArgumentException。
 */
public class PojoMapper {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static String toJson(Object pojo, boolean prettyPrint) {
		try {
			StringWriter sw = new StringWriter();
			JsonGenerator jg = mapper.getJsonFactory().createJsonGenerator(sw);
			if (prettyPrint) {
				// Pretty printing is set on this generator only, so the shared mapper's own
				// settings stay unchanged for other calls.
				jg.useDefaultPrettyPrinter();
			}
			mapper.writeValue(jg, pojo);
			return sw.toString();
		} catch (IOException e) {
			throw new IllegalArgumentException("object to json failed", e);
		}
	}

	public static Object fromJson(String json, Class<?> pojoClass) {
		try {
			return mapper.readValue(json, pojoClass);
		} catch (IOException e) {
			throw new IllegalArgumentException("json to object failed", e);
		}
	}

	/**
	 * Taking a JavaType lets generic targets, such as a List of a bean type, keep their element
	 * type, which a plain Class cannot carry.
	 */
	public static Object fromJson(String json, JavaType type) {
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalArgumentException("json to object failed", e);
		}
	}
}
