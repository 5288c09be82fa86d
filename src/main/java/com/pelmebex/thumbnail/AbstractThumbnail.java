/*
 * Base for image operations: each public method logs the start, validates its arguments, and only
 * then calls the matching abstract do-method a subclass supplies. Invalid input raises
 * ImageConvertException before any image work begins, so subclasses always receive checked values.
 * The logger is created per runtime class, so entries name the concrete subclass.
 */
package com.pelmebex.thumbnail;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.thumbnail.exception.ImageConvertException;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractThumbnail implements Thumbnail {

	protected SimpleLogger logger = SimpleLogger.getLogger(this.getClass());

	@Override
	public void thumbnailPic(String pictureRsUri, int width, int height, int pictureType) throws ImageConvertException {
		logger.info(new StringBuilder(" start thumbnailPic:").append(pictureRsUri).toString());
		if (StringUtils.isBlank(pictureRsUri)) {
			throw new ImageConvertException("pictureRsUri must not be empty");
		}
		if (width <= 0) {
			throw new ImageConvertException("width must great then 0");
		}
		if (height <= 0) {
			throw new ImageConvertException("height must great then 0");
		}

		doThumbnailPic(pictureRsUri, width, height, pictureType);

	}

	/**
	 * Called only after thumbnailPic's checks pass.
	 */
	protected abstract void doThumbnailPic(String pictureRsUri, int width,
			int height, int pictureType) throws ImageConvertException;

	@Override
	public void quality(String pictureRsUri, double quality)
			throws ImageConvertException {

		logger.info(new StringBuilder("start quality:").append(pictureRsUri).toString());
		if (StringUtils.isBlank(pictureRsUri)) {
			throw new ImageConvertException("pictureRsUri must not be empty");
		}

		// Accepts the closed range 1 to 100 as a double, e.g. 1, 75.5 and 100 pass while 0.5 and
		// 100.1 are rejected.
		if (quality > 100 || quality < 1) {
			throw new ImageConvertException("quality must in 1-100");
		}
		doQuality(pictureRsUri, quality);
	}

	protected abstract void doQuality(String pictureRsUri, double quality) throws ImageConvertException;

	@Override
	public void crop(String tempUri, String pictureRsUri, int width, int height,
			int x, int y, int newWidth, int newHeight)
			throws ImageConvertException {
		
		logger.info(new StringBuilder("start crop:").append(pictureRsUri).toString());

	if (StringUtils.isBlank(pictureRsUri)) {
			throw new ImageConvertException("pictureRsUri must not be empty");
		}

		if (width <= 0) {
			throw new ImageConvertException("width must great then 0");
		}

		if (height <= 0) {
			throw new ImageConvertException("height must great then 0");
		}

		if (x < 0) {
			throw new ImageConvertException("x must great then 0");
		}

		if (y < 0) {
			throw new ImageConvertException("y must great then 0");
		}

		if (newWidth <= 0) {
			throw new ImageConvertException("newWidth must great then 0");
		}

		if (newHeight <= 0) {
			throw new ImageConvertException("newHeight must great then 0");
		}
	
		doCrop(tempUri, pictureRsUri, width, height, x, y, newWidth, newHeight);
	}

	/**
	 * Called only after crop's checks pass.
	 */
	protected abstract void doCrop(String tempUri, String pictureRsUri,
			int width, int height, int x, int y, int newWidth, int newHeight)
			throws ImageConvertException;

}
