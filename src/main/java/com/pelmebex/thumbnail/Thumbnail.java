package com.pelmebex.thumbnail;

import com.pelmebex.thumbnail.exception.ImageConvertException;

public interface Thumbnail {

	/**
	 * Codes 1, 2 and 3 correspond, in order, to thumbnailPic, quality and crop.
	 */
	public static final int OPERATOR_TYPE_THUMBNAIL = 1;
	public static final int OPERATOR_TYPE_QUALIT = 2;
	public static final int OPERATOR_TYPE_CROP = 3;
	
	public static final String OPERATOR_TYPE = "operatorType";

	/**
	 * AbstractThumbnail rejects a blank uri and sizes below 1.
	 */
	public void thumbnailPic(String pictureRsUri, int width,
			int height, int pictureType) throws ImageConvertException;

	/**
	 * AbstractThumbnail accepts quality only from 1 to 100.
	 */
	public void quality(String pictureRsUri, double quality)
			throws ImageConvertException;

	/**
	 * 裁剪图片
	 * 
	 * @param pictureRsUri
	 *            图片路径
	 * @param x
	 *            开始点X坐标
	 * @param y
	 *            开始点Y坐标
	 * @param newWidth
	 *            新图宽
	 * @param newHeight
	 *            新图高
	 * @throws ImageConvertException
	 */
	public void crop(String tempUri, String pictureRsUri, int width,
			int height, int x, int y, int newWidth, int newHeight)
			throws ImageConvertException;

}
