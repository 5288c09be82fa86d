/*
 * Spring service that links picture DTOs (Picture, PictureVO) to the MongoPicture and
 * MongoPictureAndThumbnail stores. Saving reads each image from the FileRepository, or from a
 * caller-supplied stream. It stores the original through savePicture and then generates thumbnails
 * whose kinds depend on the directory type. Listing converts stored PictureModel objects into
 * Picture entries and serialises them with Jackson into a map of total and rows. Delete and lookup
 * calls are passed straight to MongoPicture.
 */
package com.pelmebex.mongodb.service.impl;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.enums.PictureType;
import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.Picture;
import com.pelmebex.mongodb.model.PictureModel;
import com.pelmebex.mongodb.model.PictureVO;
import com.pelmebex.mongodb.service.MongoPicture;
import com.pelmebex.mongodb.service.MongoPictureAndThumbnail;
import com.pelmebex.mongodb.service.PictureService;
import com.pelmebex.mongodb.util.MongoStoreUtil;
import com.pelmebex.thumbnail.exception.ImageConvertException;
import com.pelmebex.upload.FileRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("pictureService")
public class PictureServiceImpl implements PictureService {
	
	private SimpleLogger logger = SimpleLogger.getLogger(PictureServiceImpl.class);
	
	@Autowired
	private MongoPicture mongoPicture ;
	@Autowired
	private FileRepository fileRepository;
	@Autowired
	private MongoPictureAndThumbnail mongoPictureAndThumbnail;
	
	/**
	 * mongoPicture.find must return a non-null list, because isEmpty is called on it directly.
	 */
	@Override
	public List<Picture> getPictureList(String userId, Integer directoryType,
			Integer pictureType) throws MongoException {
		List<PictureModel> mongoPictureList = mongoPicture.find(userId,
				directoryType, pictureType);//获取mongo路径返回对象
		List<Picture> list = new ArrayList<Picture>();
		Picture entity = null;
		if(mongoPictureList.isEmpty()){//所对接的mongo没有获取到图片
			return list;
		}
		for (PictureModel o : mongoPictureList) {
			entity = new Picture();
			entity.setPicName(o.getPictureName());
			// picUri carries the resource URI, not the stored file URI, and the resource URL is
			// built from it.
			entity.setPicUri(o.getPictureRsUri());
			entity.setPicUrl(o.getPictureUrl());//public resource url
			entity.setPictureRsUrl(MongoStoreUtil.getPictureUrl(entity.getPicUri()));//虚拟资源 url
			entity.setDirectoryType(directoryType);
			entity.setUserId(userId);
			list.add(entity);
		}
		return list;
	}

	@Override
	public String getPictureJson(String userId, Integer directoryType,
			Integer pictureType)throws MongoException {
        List<Picture> list = getPictureList(userId, directoryType, pictureType);		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("total", list.size());
		map.put("rows", list);	
        return writePictureJsonAsString(map,userId,directoryType,pictureType);
	}

	/**
	 * Returns JSON with total/rows for saved pictures and msgTotal/msgRows for per-picture failure
	 * messages. Null arrays, or arrays of different lengths, process nothing and yield totals of
	 * 0.
	 */
	@Override
	public String save(PictureVO vo) {
		String[] picName = vo.getPicName();
		String[] picUri = vo.getPicUri();
		String path = null;
		Map<String, Object> map = new HashMap<String, Object>();
		List<Picture> list = new ArrayList<Picture>();
		List<String> msgList = new ArrayList<String>();
		File file = null;
		InputStream io = null;
		PictureModel pictureModel = null;
		Picture picture = null;
		String origName = null;
		String ext = null;		
		if(picName != null && picUri != null && picName.length == picUri.length){
			int size = picUri.length;
			for(int i = 0; i<size ;i++){
				path = picUri[i];
				// Blank paths are skipped without adding a message.
				if(StringUtils.isNotBlank(path)){
					path = path.replace("/", File.separator);
					// For example, on a system using "/" as the separator, "upload/img/a.JPG"
					// gives origName "a.JPG" and ext "jpg".
					origName = StringUtils.substringAfterLast(path, File.separator);
					ext = FilenameUtils.getExtension(origName).toLowerCase(Locale.ENGLISH);
					if(StringUtils.isBlank(ext)){
						msgList.add(picName[i]+"图片没有后缀名或者后缀名无效,图片保存失败.");
						continue;
					}
					// A path whose ".." climbs above its root, such as "../a.jpg", normalises to
					// null and is rejected.
					if(!isRelativeToRepository(path)){
						msgList.add(picName[i]+"图片路径无效,图片保存失败.");
						continue;
					}
					file = fileRepository.retrieve(path);
					try {
						io = new FileInputStream(file);
						pictureModel = savePicture(vo.getUserId(), vo.getDirectoryType(), 
								picName[i], vo.isAddWaterMark(), ext, io);
						// A null model from savePicture is skipped without a message.
						if(pictureModel != null){
							picture = new Picture();
							picture.setPicName(pictureModel.getPictureName());
							picture.setPicUri(pictureModel.getPictureUri());
							picture.setPicUrl(pictureModel.getPictureUrl());
							list.add(picture);
						}
						// Each failure below only records a message and the loop goes on to the
						// next picture. The finally block also covers a stream left open when an
						// exception is thrown before this close.
						io.close();
					} catch (MongoException e) {						
						msgList.add(picName[i]+"图片保存失败.");
						logger.error("picture save error, save(PictureVO vo) userId: " +
								vo.getUserId(), e);
					} catch (FileNotFoundException e) {
						msgList.add(picName[i]+"图片未找到,保存失败.");
						logger.error("picture not found,save(PictureVO vo) userId: " +
								vo.getUserId(), e);
					} catch (IOException e) {
						msgList.add(picName[i]+"图片读取异常,保存失败.");
						logger.error("picture not found,save(PictureVO vo) userId: " +
								vo.getUserId(), e);
					} finally {
						IOUtils.closeQuietly(io);
					}
				}
			}//for			
			
		}
		
		map.put("total", list.size());
		map.put("rows", list);
		map.put("msgTotal", msgList.size());
		map.put("msgRows", msgList);
        return writePictureJsonAsString(map, vo.getUserId(), vo.getDirectoryType(), vo.getPictureType());
	
	}	
	
	/**
	 * The messages and results are written onto the given Picture, which is always returned. A
	 * blank filePath returns it untouched.
	 */
	@Override
	public Picture save(Picture picture) {
		String picName = picture.getFilePath();
		File file = null;
		InputStream io = null;
		PictureModel pictureModel = null;
		String ext = null;
		boolean isStream = Boolean.FALSE;
		if(StringUtils.isNotBlank(picName)){
			picName = picName.replace("/", File.separator);
			// Both separator styles are mapped to the platform separator before the extension and
			// path checks.
			picName = picName.replace("\\", File.separator);
			ext = FilenameUtils.getExtension(picName).toLowerCase(Locale.ENGLISH);
			if(StringUtils.isBlank(ext)){
				picture.setMessage(picture.getPicName() + "图片没有后缀名或者后缀名无效,图片保存失败.");
                return picture;
			}	
			isStream = picture.isStream();
			// Caller-supplied streams skip the repository path check because no file is read.
			if(!isStream && !isRelativeToRepository(picName)){
				picture.setMessage(picture.getPicName() + "图片路径无效,图片保存失败.");
				return picture;
			}
			try {
				if(isStream){
					io = picture.getInStream();					
				}else {
					file = fileRepository.retrieve(picName);
					io = new FileInputStream(file);
				}				
				pictureModel = savePicture(picture.getUserId(), picture.getDirectoryType(), 
						picture.getPicName() == null ? picName : picture.getPicName(),
						picture.isAddWaterMark(), ext, io);
				if(pictureModel != null){
					picture.setPicName(pictureModel.getPictureName());
					picture.setPicUri(pictureModel.getPictureUri());
					picture.setPicUrl(pictureModel.getPictureUrl());
				}
			} catch (FileNotFoundException e) {
				picture.setMessage(picture.getPicName() + " 图片未找到,保存失败.");
				logger.error("picture not found,save(Picture picture) userId: " +
						picture.getUserId(), e);
			} catch (MongoException e) {
				picture.setMessage(picture.getPicName() + " 图片保存失败.");
				logger.error("picture save error, save(Picture picture) userId: " +
						picture.getUserId(), e);
			}finally{
				// A stream supplied by the caller is left open; the caller still owns it.
				if(!isStream && io != null){//不是传入的流才关闭
					try {
						io.close();	
					} catch (IOException e) {
						picture.setMessage(picture.getPicName() + " io流关闭异常,保存失败.");
						logger.error("picture not found,save(Picture picture) userId: " +
								picture.getUserId(), e);
					}
					
				}
			}
			
		}
		return picture;
	}
	
	/**
	 * 保存图片(原图YUANTU)并制作缩略图：
	 * 头像目录生成头像缩略图(TOUXIANGSUOLUE)，且不加水印；
	 * 其他目录生成封面缩略图(FENGMIANSULUETU)和展示缩略图(ZHANSHISULUETU)。
	 * @param userId 用户标识
	 * @param directoryType 目录类型
	 * @param picName 图片名称
	 * @param isAddWaterMark 是否加水印
	 * @param ext 图片后缀名
	 * @param io 文件流
	 * @return 保存后的图片
	 * @throws MongoException
	 */
	private PictureModel savePicture(String userId,Integer directoryType, 
			String picName, boolean isAddWaterMark, String ext, InputStream io) 
					throws MongoException{		
		//是否为头像目录
		boolean isTouxiang = MongoDirectory.TOUXIANG.getValue().equals(directoryType);
		// Avatar pictures are never watermarked, whatever the caller asked for.
		if(MongoDirectory.TOUXIANG.getValue().equals(directoryType)){
			isAddWaterMark = Boolean.FALSE;
		}
		PictureModel picture = new PictureModel(userId,directoryType,picName, 
				PictureType.YUANTU.getValue(), io,isAddWaterMark,ext);
		// Failures while storing the original propagate as thrown by MongoPicture; only thumbnail
		// errors are wrapped below.
		picture  = mongoPicture.savePicture(picture);
		try {
			if(isTouxiang){
				picture = mongoPictureAndThumbnail.savePicture(picture, PictureType.TOUXIANGSUOLUE.getValue());
			}else{
				// Each thumbnail call gets the model returned by the previous call, so the two
				// kinds are generated in this order.
				picture = mongoPictureAndThumbnail.savePicture(picture, PictureType.FENGMIANSULUETU.getValue());
				picture = mongoPictureAndThumbnail.savePicture(picture, PictureType.ZHANSHISULUETU.getValue());
			}
		} catch (ImageConvertException ice) {
			logger.error("savePicture ImageConvertException,userId:" + userId, ice);
			throw new MongoException("savePicture ImageConvertException", ice);
		} catch(Exception e){
			logger.error("savePicture exception,userId:" + userId, e);
			throw new MongoException("savePicture Exception", e);
		}		
		return picture;
	}
	
	/**
	 * This and the delete methods below pass their arguments unchanged to MongoPicture and add no
	 * checks of their own.
	 */
	@Override
	public void deleteAllByUserID(String userId) throws MongoException {
		mongoPicture.deleteAllByUserID(userId);

	}

	@Override
	public void deleteAllByResourceUri(String userId, String pictureRsUri)
			throws MongoException {
		mongoPicture.deleteAllByResourceUri(userId, pictureRsUri);
	}

	@Override
	public void delAllByRsUriForLd(String pictureRsUri)
			throws MongoException {
		mongoPicture.delAllByRsUriForLd(pictureRsUri);
	}

	@Override
	public void delete(String userId, String pictureRsUri, Integer pictureType)
			throws MongoException {
		mongoPicture.delete(userId, pictureRsUri, pictureType);		
	}
	
	@Override
	public void deleteBreviary(String userId, String pictureUri)
			throws MongoException {
		mongoPicture.deleteBreviary(userId, pictureUri);
		
	}	
	
	@Override
	public void deleteDirectory(String userId, String directoryId)
			throws MongoException {
		mongoPicture.deleteDirectory(userId, directoryId);
	}
	
	@Override
	public Picture getPicture(String pictureRsUri, Integer pictureType)
			throws MongoException {		
		// The returned model is used without a null check, so a missing picture causes a
		// NullPointerException here.
		PictureModel o = mongoPicture.findBreviaryByPictureType(pictureRsUri, pictureType);		
		Picture entity = new Picture();
		entity.setPicName(o.getPictureName());
		// Unlike getPictureList, picUri holds the stored picture URI here, and the resource URI
		// goes in pictureRsUri.
		entity.setPicUri(o.getPictureUri());
		entity.setPicUrl(o.getPictureUrl());//public
		entity.setPictureRsUri(o.getPictureRsUri());
		entity.setPictureRsUrl(MongoStoreUtil.getPictureUrl(o.getPictureRsUri()));//虚拟资源
		return entity;
	}	

	/**
	 * True unless FilenameUtils.normalize rejects the path, which happens when ".." steps above
	 * its root.
	 */
	private static boolean isRelativeToRepository(String path) {
		return FilenameUtils.normalize(path) != null;
	}

	/**
	 * The userId, directoryType and pictureType arguments are used only in the log messages.
	 */
	private String writePictureJsonAsString(Map<String, Object> map,
			String userId, Integer directoryType, Integer pictureType) {
		ObjectMapper mapper = new ObjectMapper();
        try {
			return mapper.writeValueAsString(map);
		} catch (JsonGenerationException e) {
			logger.error(" getPictureJson" + " Exception : userId: "+userId+ " directoryType: "+ directoryType+ " pictureType: " +pictureType, e);
		} catch (JsonMappingException e) {
			logger.error("getPictureJson" + " Exception : userId: "+userId+ " directoryType: "+ directoryType+ " pictureType: " +pictureType, e);
		} catch (IOException e) {
			logger.error("getPictureJson" + " Exception : userId: "+userId+ " directoryType: "+ directoryType+ " pictureType: " +pictureType, e);
		}
        // Reached only after a serialisation error has been logged, so callers get an empty string
        // in place of JSON.
        return "";
	}	
}
