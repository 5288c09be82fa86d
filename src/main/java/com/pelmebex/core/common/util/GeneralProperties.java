/*
 * Loads general.properties from the classpath once, at class initialization, and answers key
 * lookups from it.
 */
package com.pelmebex.core.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径下的系统配置文件 general.properties
 */
public class GeneralProperties {

	private static final String CONFIG_FILE = "general.properties";

	private static final Properties properties = new Properties();

	static {
		InputStream in = GeneralProperties.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
		try {
			// Without the file the properties stay empty, so every lookup returns null or the
			// supplied default.
			if (in != null) {
				properties.load(in);
				in.close();
			}
		} catch (IOException e) {
			// A read error makes class initialization fail.
			throw new IllegalStateException("can not read " + CONFIG_FILE, e);
		}
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}
