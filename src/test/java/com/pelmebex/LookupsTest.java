/*
 * Checks the static lookup helpers of the SMS, document, file, directory and video enums against
 * known names and codes, and the URL prefixes MongoStoreUtil puts before a stored id. Each test is
 * a set of pure calls with no shared state.
 */
package com.pelmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.pelmebex.mongodb.enums.DocumentsType;
import com.pelmebex.mongodb.enums.FileType;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.util.MongoStoreUtil;
import com.pelmebex.sms.enums.SmsType;
import com.pelmebex.video.enums.VideoType;

/**
 * Lookups: type names and codes, URLs and settings.
 */
public class LookupsTest {

	@Test
	public void enumLookups() {
		assertEquals("验证码", SmsType.getCnName("0"));
		// An unknown SMS code gives null, whereas the document, file and directory lookups below
		// give an empty string on a miss.
		assertNull(SmsType.getCnName("99"));
		assertEquals("10", DocumentsType.getValueByName("zip"));
		assertEquals("", DocumentsType.getValueByName("PDF"));
		assertEquals("文档", FileType.getNameByValue("1"));
		assertEquals("", FileType.getNameByValue(null));
		assertEquals("户口本", MongoDirectory.getNameByCode("hukouben"));
		assertEquals("银行流水", MongoDirectory.getNameByValue("7"));
		// Codes are matched as text, so "07" does not find the entry that "7" finds.
		assertEquals("", MongoDirectory.getNameByValue("07"));
		assertEquals(VideoType.MP4, VideoType.getTypeByConstant(".MP4"));
		assertEquals(".flv", VideoType.getTypeByValue(".FLV"));
		assertNull(VideoType.getTypeByConstant(null));
	}

	@Test
	public void urlsAndSettings() {
		assertEquals("/picture/abc", MongoStoreUtil.getPictureUrl("abc"));
		assertEquals("/document/abc", MongoStoreUtil.getDocumentUrl("abc"));
	}
}
