/*
 * Builds unique upload paths under a per-day folder and creates directories on demand.
 */
package com.pelmebex.core.common.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传文件的命名与目录
 */
public class UploadUtils {

	/**
	 * 生成唯一的相对文件名，放在当天的目录下，例如 /20260101/3f2a...9c.jpg
	 */
	public static String generateFilename(String ext) {
		String name = File.separator + new SimpleDateFormat("yyyyMMdd").format(new Date()) + File.separator
				+ UUIDUtil.randomUUID();
		// A null or empty ext leaves the name without a dot; otherwise one dot is added, so pass
		// ext without a leading dot or the name gets two.
		return ext == null || ext.length() == 0 ? name : name + "." + ext;
	}

	/**
	 * 在指定目录下生成唯一的相对文件名
	 */
	public static String generateFilename(String folder, String ext) {
		return folder + generateFilename(ext);
	}

	/**
	 * 目录不存在时创建
	 */
	public static void checkDirAndCreate(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
