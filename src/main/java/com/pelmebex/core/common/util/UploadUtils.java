package com.pelmebex.core.common.util;

import java.io.File;

/**
 * 上传文件的命名与目录
 */
public class UploadUtils {

	/**
	 * 生成唯一的相对文件名，例如 3f2a...9c.jpg
	 */
	public static String generateFilename(String ext) {
		return ext == null || ext.length() == 0 ? UUIDUtil.randomUUID() : UUIDUtil.randomUUID() + "." + ext;
	}

	/**
	 * 在指定目录下生成唯一的相对文件名
	 */
	public static String generateFilename(String folder, String ext) {
		return folder + File.separator + generateFilename(ext);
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
