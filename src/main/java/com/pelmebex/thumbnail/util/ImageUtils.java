/*
 * Static helpers that turn a source image file into a result file. scale and thumbnail resize with
 * Thumbnailator. quality, crop and profile build an im4java operation and run convert with the two
 * paths as its images.
 */
package com.pelmebex.thumbnail.util;

import java.io.File;
import java.io.IOException;

import net.coobird.thumbnailator.Thumbnails;

import org.im4java.core.ConvertCmd;
import org.im4java.core.IM4JavaException;
import org.im4java.core.IMOperation;

public class ImageUtils {


	public static void scale(String srcPath, String desPath, int width,
			int height) throws IOException, InterruptedException,
			IM4JavaException {
		// Thumbnailator keeps the aspect ratio inside the box, so 800x600 asked for 200x200
		// becomes 200x150.
		Thumbnails.of(new File(srcPath)).size(width, height)
				.toFile(new File(desPath));
	}

	/**
	 * 生成缩略图，model 参数当前未使用
	 */
	public static void thumbnail(String srcPath, String desPath, int width,
			int height,String model) throws IOException, InterruptedException,
			IM4JavaException {
		Thumbnails.of(new File(srcPath)).size(width, height)
				.toFile(new File(desPath));
	}
	
	public static void quality(String srcPath, String desPath,Double quality)
			throws IOException, InterruptedException, IM4JavaException {
		IMOperation op = new IMOperation();
		// The two placeholder images are filled by run's arguments in order, srcPath then desPath.
		op.addImage();
		op.quality(quality);
		// The "+profile *" option strips every embedded profile from the output.
		op.p_profile("*");
		op.addImage();
		// Passing true makes im4java run GraphicsMagick's convert rather than ImageMagick's.
		ConvertCmd convert = new ConvertCmd(true);
		convert.run(op, srcPath, desPath);
	}
	
	/**
	 * 裁剪并缩放图片
	 */
	public static void crop(String srcPath, String desPath, int width,
			int height, int x, int y,int newWidth,int newHeight) throws IOException, InterruptedException,
			IM4JavaException {
		IMOperation op = new IMOperation();
		op.addImage();
		op.crop(width, height, x, y);
		op.scale(newWidth, newHeight);
		// Crop results are always written at quality 80.
		op.quality(80.0);
		op.p_profile("*");
		op.addImage();
		ConvertCmd convert = new ConvertCmd(true);
		convert.run(op, srcPath, desPath);
	}
	
	public static void profile(String srcPath, String desPath)
			throws IOException, InterruptedException, IM4JavaException {
		IMOperation op = new IMOperation();
		op.addImage();
		op.p_profile("*");
		op.addImage();
		ConvertCmd convert = new ConvertCmd(true);
		convert.run(op, srcPath, desPath);
	}
}
