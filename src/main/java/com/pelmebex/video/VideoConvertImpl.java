/*
 * Converts a video already stored in the upload directory to FLV, saves it as a document, then
 * grabs a frame as a cover picture and returns a VideoModel with both results. RM, RMVB and WMV9
 * input first goes through mencoder to an AVI; other types go straight to ffmpeg. Temporary FLV
 * and image files go under videoDir and coverImgDir from the same "upload.dir" base that
 * FileRepository uses. The result is null when conversion or the document save declines, and any
 * exception is logged and wrapped in VideoConvertException.
 */
package com.pelmebex.video;

import com.pelmebex.core.AppContext;
import com.pelmebex.core.common.util.GeneralProperties;
import com.pelmebex.core.common.util.UploadUtils;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.model.DocumentModel;
import com.pelmebex.mongodb.model.Picture;
import com.pelmebex.mongodb.service.MongoDocument;
import com.pelmebex.mongodb.service.PictureService;
import com.pelmebex.upload.FileRepository;
import com.pelmebex.video.enums.VideoType;
import com.pelmebex.video.exception.VideoConvertException;
import com.pelmebex.video.model.VideoModel;
import com.pelmebex.video.util.ProcessConvertUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 视频转换工具类
 */
@Service
public class VideoConvertImpl implements VideoConvert {
	private SimpleLogger logger = SimpleLogger.getLogger();
	private String fileTempDir = GeneralProperties.getProperty("upload.dir",AppContext.getRealPath());
	private String tempVpath = fileTempDir + File.separator + "videoDir";// 临时视频文件夹
	private String tempImgDir = fileTempDir + File.separator + "coverImgDir";// 临时图片文件
	private String uploadDir = fileTempDir + File.separator + "upload";// 上传文件目录
	@Autowired
	private PictureService pictureService;
	@Autowired
	private MongoDocument mongoDocument;
	@Autowired
	private FileRepository fileRepository;
	/**
	 * These encoding settings are passed unchanged to every processFLV call; screenSize also goes
	 * to the frame grab.
	 */
	String defaultImg = ".jpg";
	int audioByte = 56;/* 音频速率 */
	int audioCollection = 22050;/* 音频采样频率 */
	double quality = 0.01;/* 视频质量 */
	double fps = 15;// 视频帧率
	String screenSize = "320*240";// 大小
	
	/**
	 * Both tool paths fall back to the application's real path when the property is absent.
	 */
	private String ffmpegpath = GeneralProperties.getProperty("ffmpeg.dir", AppContext.getRealPath());
	private String mencoderpath = GeneralProperties.getProperty("mencoder.dir", AppContext.getRealPath());
	

	@Override
	public VideoModel processConvert(String userId, String name, VideoType vt, String videopath,String businessId)
			throws VideoConvertException {
		// Stays null unless the FLV is converted, non-empty and saved.
		VideoModel videoModel = null;
		try {
			String toConvertVideo = null;// 需要转换的视频地址
			
			ProcessConvertUtil pcu = new ProcessConvertUtil();
			//上传到服务器上的视频文件
		    String filePath = uploadDir + File.separator+videopath;
			// Shared by the FLV file, the stored document name and the cover picture name; for
			// name "demo" and millis 1234 it is "demo1234".
			String tempName = name + System.currentTimeMillis();
			UploadUtils.checkDirAndCreate(new File(tempVpath));//临时视频的存储
			UploadUtils.checkDirAndCreate(new File(tempImgDir));//临时图片存储
			
			String convertVideo = tempVpath + File.separator + tempName + VideoType.FLV.getValue();// 新视频地址
			String imgpath = tempImgDir + File.separator + tempName + defaultImg;// 新图片地址

			boolean isConvert = true;
			//判断转换视频是否需要转换格式
			if (VideoType.RM == vt || VideoType.RMVB == vt
					|| VideoType.WMV9 == vt) {
				// A second currentTimeMillis call, so the AVI name can differ from tempName. A
				// false result from processAVI skips the FLV and image steps.
				toConvertVideo = tempVpath + File.separator + name
						+ System.currentTimeMillis()
						+ VideoType.AVI.getValue();
				// 开始转换AVI视频
				isConvert= pcu.processAVI(mencoderpath, filePath,
						toConvertVideo);
			} else {				
				// Other types are handed to ffmpeg as the uploaded file itself.
				toConvertVideo = filePath;
			}

			/*
			 toConvertVideo = 此时旧视频或AVI视频的地址
			视频转换FLV
			 **/

			if (isConvert) {
				VideoType vType = VideoType.FLV;
				if (pcu.processFLV(ffmpegpath,toConvertVideo, convertVideo,
						audioByte, audioCollection, quality, fps, screenSize)) {
					
					InputStream videoStream =new FileInputStream(new File(convertVideo));
					// available() stands in for an emptiness check; when it is 0 nothing is saved
					// and videoModel stays null.
					if(videoStream.available()>0){
					DocumentModel documentModel = new DocumentModel(
							userId,
							vType.getValue(),
							tempName + vType.getValue(),
							MongoDirectory.SHIPINWENJIAN.getValue(),
							businessId,
							videoStream);
					
					// A null result from the save leaves videoModel null, which also skips the
					// cover image.
					documentModel = mongoDocument.saveDocument(documentModel);
				if(null!=documentModel){
					videoModel =new VideoModel();
					videoModel.setUserId(userId);
					videoModel.setBusinessId(businessId);
					videoModel.setCreateTime(System.currentTimeMillis());
					videoModel.setValidity(true);
					videoModel.setVideoName(documentModel.getDocumentName());
					videoModel.setVideoType(documentModel.getDocumentType());
					videoModel.setVideoUri(documentModel.getDocumentUri());
					videoModel.setVideoUrl(documentModel.getDocumentUrl());
					}
					
					}
					videoStream.close();
					
				}
				// 截取视频生成图片，仅当视频已保存
				if(null!=videoModel && pcu.processDVImage(ffmpegpath, toConvertVideo, imgpath, screenSize)){
					InputStream inputStream =new FileInputStream(new File(imgpath));
					if(inputStream.available()>0){
						Picture picture = new Picture();
						picture.setUserId(userId);
						picture.setPicName(tempName+defaultImg);
						picture.setDirectoryType(MongoDirectory.SHIPINJIETU.getValue());
						picture.setInStream(inputStream);
						picture.setAddWaterMark(false);
						picture.setFilePath(imgpath);
						picture=pictureService.save(picture);
						
					// If the picture save returns null, the image fields stay unset but the video
					// model is still returned.
					if(null!=picture){
						videoModel.setVideoImgName(picture.getPicName());
						videoModel.setVideoImgType(defaultImg);
						videoModel.setVideoImgUri(picture.getPicUri());
						videoModel.setVideoImgUrl(picture.getPicUrl());
					}
					
					
				}
					inputStream.close();
			  } 
			} 
			// The temporary FLV, AVI and image files are left on disk here.
			return videoModel;

		} catch (Exception e) {// 异常处理
			logger.error(" processConvert exception: ", e);
			throw new VideoConvertException("视频转换异常:",e);
		}
	}

	/**
	 * 返回视频的后缀
	 * 
	 * @param type
	 * @return
	 */
	String getVideoSuffix(String type) {
		// Maps a type name to its suffix, returning "" when no type matches.
		VideoType[] types = VideoType.values();
		for (VideoType vt : types) {
			if (vt.getName().equals(type)) {
				return vt.getValue();
			}
		}
		return "";
	}
}
