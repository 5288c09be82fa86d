/*
 * Generates thumbnails for stored pictures and crops originals, delegating image work to a
 * Thumbnail and storage to a MongoPicture, both injected through setters. savePicture picks a
 * target size from the thumbnail type and reads the original from storage when its width must be
 * capped. crop replaces a picture's custom thumbnail, and deletePicture forwards to storage.
 */
package com.pelmebex.mongodb.service;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mongodb.enums.PictureType;
import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.PictureModel;
import com.pelmebex.thumbnail.Thumbnail;
import com.pelmebex.thumbnail.exception.ImageConvertException;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

public class MongoPictureAndThumbnailImpl implements MongoPictureAndThumbnail {
	SimpleLogger log = SimpleLogger.getLogger(MongoPictureAndThumbnailImpl.class);

	/**
	 * Target sizes in pixels: the logo pair is used for TOUXIANGSUOLUE, the font pair for
	 * FENGMIANSULUETU, and the plain pair for both ZHANSHISULUETU and the custom crop thumbnail.
	 */
	private int logo_width = 136;
	private int logo_height = 136;
	private int thum_width_font = 112;
	private int thum_height_font = 112;
	private int thum_width = 680;
	private int thum_height = 440;
	/**
	 * Both collaborators stay null until their setters run, so every path except the null-type
	 * return of savePicture needs them set first.
	 */
	private Thumbnail thumbnail;
	private MongoPicture mongoPicture;

	@Override
	public PictureModel savePicture(PictureModel picture, Integer type)
			throws MongoException, ImageConvertException {
		// 根据缩略图类型生成不同尺寸的缩略图
		if (type == null) {
			// A null type makes no thumbnail and returns the picture as given.
			return picture;
		} else {
			if (type == PictureType.TOUXIANGSUOLUE.getValue()) {
				thumbnail.thumbnailPic(picture.getPictureUri(), logo_width,
						logo_height, PictureType.TOUXIANGSUOLUE.getValue());
			} else if (type == PictureType.FENGMIANSULUETU.getValue()) {
				try {

					// The original is read back by its resource uri only to learn its width;
					// ImageIO.read returns null when no registered reader can decode the stream,
					// which the check below turns into ImageConvertException.
					BufferedImage image = ImageIO.read(mongoPicture.find(
							picture.getPictureRsUri()).getInStream());
					if (image == null) {
						throw new ImageConvertException(
								"image not found in mongodb for uri:"
										+ picture.getPictureRsUri());
					}
					int width = image.getWidth();
					// The width is capped at thum_width_font while the height is always
					// thum_height_font: with the defaults, an original 90 wide asks for 90 by 112,
					// and one 500 wide asks for 112 by 112.
					thumbnail.thumbnailPic(picture.getPictureUri(), width >= thum_width_font ? thum_width_font : width,
							thum_height_font, PictureType.FENGMIANSULUETU
									.getValue());
				} catch (IOException e) {
					throw new ImageConvertException(
							"get resource picture width failed.", e);
				}

			} else if (type == PictureType.ZHANSHISULUETU.getValue()) {
				try {
					BufferedImage image = ImageIO.read(mongoPicture.find(
							picture.getPictureRsUri()).getInStream());
					if (image == null) {
						throw new ImageConvertException(
								"image not found in mongodb for uri:"
										+ picture.getPictureRsUri());
					}
					int width = image.getWidth();
					// Same cap with the display sizes: a 1000-wide original asks for 680 by 440, a
					// 300-wide one for 300 by 440.
					thumbnail.thumbnailPic(picture.getPictureUri(), width >= thum_width ? thum_width : width,
							thum_height, PictureType.ZHANSHISULUETU.getValue());
				} catch (IOException e) {
					throw new ImageConvertException(
							"get resource picture width failed.", e);
				}
			} else {
				throw new ImageConvertException("type is not be supported");
			}
			// The thumbnail is produced through Thumbnail; the returned model is the same object
			// that was passed in.
			return picture;
		}
	}

	@Override
	public void crop(String userId, String tempUri, String pictureRsUri,
			int oriWidth, int oriHeight, int x, int y, int cropWidth,
			int cropHeigth) {
		// The old custom thumbnail is deleted first, then the original is cropped, then a new one
		// is built at thum_width by thum_height. A failure in any step is only logged, so the
		// caller sees no exception and the later steps are skipped.
		try {
			// 删除自定义缩略图
			mongoPicture.delete(userId, pictureRsUri,
					PictureType.ZIDINGYISULUETU.getValue());
			// 裁剪原图
			thumbnail.crop(tempUri, pictureRsUri, oriWidth, oriHeight, x, y,
					cropWidth, cropHeigth);
			Thread.sleep(1000);
			// 生成自定义缩略图
			thumbnail.thumbnailPic(pictureRsUri, thum_width, thum_height,
					PictureType.ZIDINGYISULUETU.getValue());
		} catch (ImageConvertException e) {
			log.error("crop:" + e.getMessage());
		} catch (InterruptedException e) {
			log.error("crop:" + e.getMessage());
			// Restores the interrupt flag, which catching InterruptedException cleared.
			Thread.currentThread().interrupt();
		} catch (MongoException e) {
			log.error("crop:" + e.getMessage());
		}
	}

	@Override
	public void deletePicture(String userId, String resourceUri)
			throws MongoException {
		mongoPicture.deleteAllByResourceUri(userId, resourceUri);
	}

	public void setThumbnail(Thumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setMongoPicture(MongoPicture mongoPicture) {
		this.mongoPicture = mongoPicture;
	}

	public void setLogo_width(int logo_width) {
		this.logo_width = logo_width;
	}

	public void setLogo_height(int logo_height) {
		this.logo_height = logo_height;
	}

	public void setThum_width(int thum_width) {
		this.thum_width = thum_width;
	}

	public void setThum_height(int thum_height) {
		this.thum_height = thum_height;
	}

	public void setThum_width_font(int thum_width_font) {
		this.thum_width_font = thum_width_font;
	}

	public void setThum_height_font(int thum_height_font) {
		this.thum_height_font = thum_height_font;
	}
}
