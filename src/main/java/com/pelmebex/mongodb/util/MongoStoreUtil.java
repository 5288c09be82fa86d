package com.pelmebex.mongodb.util;

import com.pelmebex.core.AppContext;
import com.pelmebex.core.common.util.GeneralProperties;
import com.pelmebex.core.common.util.UUIDUtil;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mongodb.model.PictureModel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.geometry.Positions;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MongoStoreUtil {
	private static SimpleLogger logger = SimpleLogger.getLogger(MongoStoreUtil.class);
	/**
	 * Resolved relative to fileTempDir, not the classpath.
	 */
	private static final String  waterMarkFile= "watermarker" + File.separator + "shuiyin.png";				//水印

	

	/**
	 * Read once at class load. It defaults to the application's real path when upload.dir is
	 * absent.
	 */
	static String fileTempDir = GeneralProperties.getProperty("upload.dir", AppContext.getRealPath());
	static String watermarkDir = fileTempDir+File.separator+"waterDir";
	
	/**
	 * 获取uuid
	 */
	public static String getUuid() {
		return UUIDUtil.randomUUID();
	}


	/**
	 * 获取图文访问地址
	 * @param pictureUri
	 * @return
	 */
	public static String getPictureUrl(String pictureUri) {
		return Configuration.getPictureRoot() + pictureUri;
	}
	
	/**
	 * 生成文件访问地址
	 * @param documentUri
	 * @return
	 */
	public static String getDocumentUrl(String documentUri) {
		return Configuration.getDocumentRoot() + documentUri;
	}

	/**
	 * 获取image服务默认用户
	 * @return
	 */
	public static String getSystemUserId() {
		return Configuration.getSystemUser();
	}
	
	/**
	 * 添加水印图片
	 * @param pic
	 * @throws IOException 
	 */
	public static void addWatermark(PictureModel pic) throws IOException{
		if(pic==null)
			return ;
		String outPath = watermarkDir ;
		File waterFilePath =  new File(outPath);
		if(!waterFilePath.exists())
			waterFilePath.mkdir();
		// Base name is a random uuid, so requests running at the same time never share a file.
		String tempFileName = outPath+ File.separator + getUuid();//临时图片路径
		File waterFile = new File(fileTempDir+File.separator+waterMarkFile);
		if(waterFile==null || !waterFile.exists())
			throw new IOException("watermark file is not exists in this path :"+fileTempDir+File.separator+waterMarkFile);

		FileInputStream is = null;
		int width = 1024;
		int height = 768;
		String suffix = pic.getPictureSuffix();
		// null, "" or one-character suffixes become ".jpg". Otherwise a dot is prefixed if none is
		// present, then lowercased, e.g. "PNG" becomes ".png".
		if(suffix == null || suffix.equals(""))
			suffix = ".jpg";
		else if (suffix.length() == 1)
			suffix = ".jpg";
		else {
			if (suffix.indexOf(".") == -1)
				suffix = "." + suffix;
			suffix = suffix.toLowerCase();
		}
		// Both temp paths must resolve inside waterDir, so a suffix containing separators or ".."
		// is rejected.
		if(!isInsideDir(waterFilePath, new File(tempFileName + suffix))
				|| !isInsideDir(waterFilePath, new File(tempFileName + "_tempout" + suffix)))
			throw new IOException("image suffix is not available :" + suffix);

		if(logger.isDebugEnabled()){
			logger.debug("image suffix is "+suffix);
			logger.debug("writeTempImage:"+ tempFileName+suffix);
		}
		String outTemp;
		try {
			BufferedImage sourceImg = null;
			// The input is copied to disk first because ImageIO and Thumbnails both read the file.
			writeTempImage(tempFileName+suffix, pic.getInStream());
			
			is =    new FileInputStream(new File(tempFileName+suffix));
			// ImageIO.read returns null for an unreadable image. getWidth then throws, which the
			// catch turns into an IOException.
			sourceImg = ImageIO.read(is);
			width = sourceImg.getWidth();
			height = sourceImg.getHeight();
			// Assigned only here, which is fine because both catches rethrow.
			outTemp = "_tempout";
			
		} catch (FileNotFoundException e) {
			logger.error("add watermark FileNotFoundException:",e);
			throw new IOException("add watermark  fileNotFoundException :",e);
		}catch (Exception e) {
			logger.error("add watermark Exception:",e);
			// The copy is handed back, as the stream was read into it, so the picture is still saved.
			pic.setInStream(new ByteArrayInputStream(FileUtils.readFileToByteArray(new File(tempFileName+suffix))));
			FileUtils.deleteQuietly(new File(tempFileName+suffix));
			throw new IOException("add watermark  Exception :",e);
		}finally{
				try {
					if(is!=null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Uses the source's own size, so the dimensions are kept. A failure here is only logged,
		// and the probing below decides the result.
		try {
			// 水印打在右下角，透明度为0.5
			Thumbnails.of(new File(tempFileName + suffix))
					   .size(width, height)
					   // 水印
					   .watermark(Positions.BOTTOM_RIGHT, ImageIO.read(waterFile) , 0.5f)
					// 图片质量
					.outputQuality(0.8f).toFile(new File(tempFileName + outTemp+ suffix));
		} catch (IOException e) {
			logger.error("add watermark IOException:",e);
		}
		// If the expected output is missing, gif, png, bmp and jpeg are tried in that order.
		// suffixB has no dot in those cases. If none exist, reading the jpeg path throws.
		File newFile = new File(tempFileName+"_tempout"+suffix);
		
		String suffixB = pic.getPictureSuffix();
		
		if(!newFile.exists()) {
			newFile =  new File(tempFileName+"_tempout.gif");
			suffixB = "gif";
		}
		if(!newFile.exists()) {
			newFile =  new File(tempFileName+"_tempout.png");
			suffixB = "png";
		}
		if(!newFile.exists()) {
			newFile =  new File(tempFileName+"_tempout.bmp");
			suffixB = "bmp";
		}
		if(!newFile.exists()) {
			newFile =  new File(tempFileName+"_tempout.jpeg");
			suffixB = "jpeg";
		}
		// The result is read into memory, so both temp images can be removed.
		InputStream input;
		try {
			input = new ByteArrayInputStream(FileUtils.readFileToByteArray(newFile));
		} finally {
			FileUtils.deleteQuietly(new File(tempFileName+suffix));
			FileUtils.deleteQuietly(newFile);
		}
		pic.setPictureSuffix(suffixB);
		pic.setInStream(input);
	}
	
	
	
	/**
	 * 判断文件是否位于指定目录下
	 * @param dir
	 * @param file
	 * @return
	 * @throws IOException
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		// The trailing separator stops a sibling such as "waterDir2" from counting as inside.
		// Canonical paths resolve "..".
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 保存图片文件
	 * @param tempFileName
	 * @param in
	 * @throws IOException
	 */
	private static void writeTempImage(String tempFileName, InputStream in) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(tempFileName);
			IOUtils.copy(in, out);
		} finally {
			IOUtils.closeQuietly(out);
		}
	}


}
