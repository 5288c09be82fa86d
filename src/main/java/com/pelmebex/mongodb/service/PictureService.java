package com.pelmebex.mongodb.service;

import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.Picture;
import com.pelmebex.mongodb.model.PictureVO;

import java.util.List;

/**
 * The two save overloads return different types: a String for PictureVO and a Picture for Picture.
 * save(null) needs a cast to choose between them. deleteDirectory takes (userId, directoryId), as
 * MongoPicture.deleteDirectory does.
 */
public interface PictureService {
	/**
	 * 检索图片
	 * 
	 * @param userId
	 * @param directoryType
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	List<Picture> getPictureList(String userId, Integer directoryType,
			Integer pictureType) throws MongoException;

	/**
	 * 检索单张图片
	 * 
	 * @param pictureRsUri
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	Picture getPicture(String pictureRsUri, Integer pictureType)
			throws MongoException;

	/**
	 * 检索图片
	 * 
	 * @param userId
	 * @param directoryType
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	public String getPictureJson(String userId, Integer directoryType,
			Integer pictureType) throws MongoException;

	/**
	 * 存储图片
	 * 
	 * @param picturevo
	 */
	String save(PictureVO picturevo);

	/**
	 * 保存图片
	 * 
	 * @param picture
	 * @return
	 */
	public Picture save(Picture picture);

	/**
	 * 根据用户ID删除该用户全部图片
	 * 
	 * @param userId
	 */
	void deleteAllByUserID(String userId) throws MongoException;

	/**
	 * 根据userId&pictureRsUri删除全部图片
	 * 
	 * @param userId
	 * @param pictureRsUri
	 * @throws MongoException
	 */
	void deleteAllByResourceUri(String userId, String pictureRsUri)
			throws MongoException;

	/**
	 * 根据图片资源Id删除
	 * 
	 * @param pictureRsUri
	 */
	void delAllByRsUriForLd(String pictureRsUri) throws MongoException;

	/**
	 * 根据图片Id和图片类型删除
	 * 
	 * @param userId
	 * @param pictureRsUri
	 * @param type
	 */
	void delete(String userId, String pictureRsUri, Integer type)
			throws MongoException;

	/**
	 * 根据图片Id删除缩略图
	 * 
	 * @param userId
	 * @param pictureUri
	 */
	void deleteBreviary(String userId, String pictureUri) throws MongoException;

	/**
	 * 删除图片
	 * 
	 * @param userId
	 * @param directoryId
	 * 
	 */
	void deleteDirectory(String userId, String directoryId)
			throws MongoException;
}
