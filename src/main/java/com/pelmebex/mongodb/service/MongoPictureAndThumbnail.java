package com.pelmebex.mongodb.service;

import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.PictureModel;
import com.pelmebex.thumbnail.exception.ImageConvertException;

/**
 * savePicture can fail with ImageConvertException as well as MongoException. crop declares no
 * checked exceptions, so a caller gets no signal when cropping or thumbnail generation fails.
 */
public interface MongoPictureAndThumbnail {
	/**
	 * @param picture
	 * @param type
	 *            缩略图类型
	 * @return
	 * @throws MongoException
	 */
	public PictureModel savePicture(PictureModel picture, Integer type)
			throws MongoException, ImageConvertException;

	/**
	 * @param userId
	 * @param resourceUri
	 * @throws MongoException
	 */
	public void deletePicture(String userId, String resourceUri)
			throws MongoException;

	/**
	 * 从原图中提取图片并裁剪
	 * 
	 * @param tempUri
	 * @param resourceUri
	 * @param oriWidth
	 * @param oriHeight
	 * @param x
	 * @param y
	 * @param cropWidth
	 * @param cropHeigth
	 */
	public void crop(String userId, String tempUri, String resourceUri,
			int oriWidth, int oriHeight, int x, int y, int cropWidth,
			int cropHeigth);
}
