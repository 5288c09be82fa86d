/*
 * Parses XML text into a dom4j Document; malformed input raises DocumentException to the caller.
 */
package com.pelmebex.core.common.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class XmlUtils {

	/**
	 * 将XML文本解析为dom4j文档
	 */
	public static Document parseStringDoc(String xml) throws DocumentException {
		return DocumentHelper.parseText(xml);
	}
}
