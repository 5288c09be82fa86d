package com.pelmebex.mongodb.service;

import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.DirectoryModel;
import com.pelmebex.mongodb.model.PictureModel;

import java.util.List;

/**
 * Several overloads here differ only by argument type. For example, savePicture(null) and
 * updatePicture(null, uri) are ambiguous between the PictureModel and List forms, and need a cast.
 * getCount(String, int) takes a primitive pictureType, so passing a null Integer fails with a
 * NullPointerException while unboxing, before the call is made. The three-argument getCount boxes
 * directoryType but keeps pictureType primitive, so the same applies to pictureType there. The two
 * overloads of updatePicture with a pictureRsUri rewrite derived pictures of that original. The
 * one-argument form updates the picture from its own fields.
 */
public interface MongoPicture {
	/**
	 * 检索目录
	 * 
	 * @param userId
	 * @param directoryType
	 * @return
	 */
	public String getDirectoryId(String userId, Integer directoryType);

	/**
	 * 检索图库目录
	 * 
	 * @param userId
	 * @return
	 * @throws MongoException
	 */
	public List<DirectoryModel> findDirectory(String userId)
			throws MongoException;

	/**
	 * 保存图库目录
	 * 
	 * @param directory
	 * @return
	 * @throws MongoException
	 */
	public DirectoryModel saveDirectory(DirectoryModel directory)
			throws MongoException;

	/**
	 * 更新图库目录名称
	 * 
	 * @param directoryId
	 * @param directoryName
	 * @throws MongoException
	 */
	public void updateDirectoryName(String directoryId, String directoryName)
			throws MongoException;

	/**
	 * 删除图库目录
	 * 
	 * @param userId
	 * @param directoryId
	 * @throws MongoException
	 */
	public void deleteDirectory(String userId, String directoryId)
			throws MongoException;

	/**
	 * 保存图片
	 * 
	 * @param picture
	 * @return
	 * @throws MongoException
	 */
	public PictureModel savePicture(PictureModel picture) throws MongoException;

	/**
	 * 批量保存图片
	 * 
	 * @param pictureList
	 * @throws MongoException
	 */
	public void savePicture(List<PictureModel> pictureList)
			throws MongoException;

	/**
	 * 保存图片
	 * 
	 * @param picture
	 * @return
	 * @throws MongoException
	 */
	public PictureModel savePicture(PictureModel picture, String pictureRsUri)
			throws MongoException;

	/**
	 * 批量保存图片
	 * 
	 * @param pictureList
	 * @throws MongoException
	 */
	public void savePicture(List<PictureModel> pictureList, String pictureRsUri)
			throws MongoException;

	/**
	 * 根据pictureRsUri检索图片
	 * 
	 * @param pictureRsUri
	 * @return
	 * @throws MongoException
	 */
	public PictureModel find(String pictureRsUri) throws MongoException;

	/**
	 * 根据directoryId&pictureType进行图片检索
	 * 
	 * @param directoryId
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	public List<PictureModel> find(String directoryId, Integer pictureType)
			throws MongoException;

	/**
	 * 根据userId&directoryType&pictureType进行图片检索
	 * 
	 * @param userId
	 * @param directoryType
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	public List<PictureModel> find(String userId, Integer directoryType,
			Integer pictureType) throws MongoException;

	/**
	 * 根据userId&directoryType&pictureType进行图片检索，包含图片流
	 * 
	 * @param userId
	 * @param directoryType
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	public List<PictureModel> findContainInputStream(String userId,
			Integer directoryType, Integer pictureType) throws MongoException;

	/**
	 * 根据directoryId&pictureType分页进行图片检索
	 * 
	 * @param directoryId
	 * @param pictureType
	 * @param fromIndex
	 * @param pageSize
	 * @return
	 * @throws MongoException
	 */
	public List<PictureModel> findLimit(String directoryId, Integer pictureType,
			int fromIndex, int pageSize) throws MongoException;

	/**
	 * The paged lookup by userId and directoryType. The overloads are told apart by argument
	 * count. fromIndex and pageSize are primitives and cannot be null.
	 */
	public List<PictureModel> findLimit(String userId, Integer directoryType,
			Integer pictureType, int fromIndex, int pageSize) throws MongoException;

	/**
	 * 根据pictureRsUri检索图片缩略图
	 * 
	 * @param pictureRsUri
	 * @return
	 * @throws MongoException
	 */
	public List<PictureModel> findBreviaryByResource(String pictureRsUri)
			throws MongoException;

	/**
	 * 根据pictureRsUri&pictureType检索缩略图
	 * 
	 * @param pictureRsUri
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	public PictureModel findBreviaryByPictureType(String pictureRsUri,
			Integer pictureType) throws MongoException;

	/**
	 * 根据pictureRsUri&pictureType检索当前图片缩略图对应大图访问地址
	 * 
	 * @param pictureRsUri
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	public String findBreviaryUrlByPictureType(String pictureRsUri, Integer pictureType)
			throws MongoException;

	/**
	 * 获取图片总数量
	 * 
	 * @param directoryId
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	public Integer getCount(String directoryId, int pictureType)
			throws MongoException;

	/**
	 * 取得锁定或解锁状态的图片数量
	 * 
	 * @param userId
	 * @param directoryType
	 * @param pictureType
	 * @return
	 * @throws MongoException
	 */
	public Integer getCount(String userId, Integer directoryType, int pictureType)
			throws MongoException;

	/**
	 * 根据图片资源Id更新图片名称
	 * 
	 * @param pictureRsUri
	 * @throws MongoException
	 */
	public void updatePictureName(String pictureRsUri, String userId,
			String name) throws MongoException;

	/**
	 * 根据图片资源Id更新图片
	 * 
	 * @param picture
	 * @throws MongoException
	 */
	public void updatePicture(PictureModel picture) throws MongoException;

	/**
	 * 根据图片资源Id更新图片目录Id
	 * 
	 * @param picture
	 * @throws MongoException
	 */
	public void updatePicture(PictureModel picture, String pictureRsUri)
			throws MongoException;

	/**
	 * 根据图片资源Id更新图片目录Id
	 * 
	 * @param pictureList
	 * @throws MongoException
	 */
	public void updatePicture(List<PictureModel> pictureList, String pictureRsUri)
			throws MongoException;

	/**
	 * 根据图片resourceUri更新图片目录Id
	 * 
	 * @param userId
	 * @param pictureUri
	 * @throws MongoException
	 */
	public void updatePictureDirectory(String userId, String pictureUri)
			throws MongoException;

	/**
	 * 根据图片Id将图片目录Id更新为默认的图库目录Id
	 * 
	 * @param userId
	 * @throws MongoException
	 */
	public void updatePictureDirectoryByRsUri(String userId, String rsUri)
			throws MongoException;

	/**
	 * 根据用户ID删除该用户全部图片
	 * 
	 * @param userId
	 * @throws MongoException
	 */
	public void deleteAllByUserID(String userId) throws MongoException;

	/**
	 * 根据userId&resourceUri删除全部图片
	 * 
	 * @param userId
	 * @param resourceUri
	 * @throws MongoException
	 */
	public void deleteAllByResourceUri(String userId, String resourceUri)
			throws MongoException;

	/**
	 * 根据图片资源Id删除
	 * 
	 * @param pictureRsUri
	 * @throws MongoException
	 */
	public void delAllByRsUriForLd(String pictureRsUri) throws MongoException;

	/**
	 * 根据图片资源Id和图片类型删除
	 * 
	 * @param userId
	 * @param pictureRsUri
	 * @param type
	 * @throws MongoException
	 */
	public void delete(String userId, String pictureRsUri, Integer type)
			throws MongoException;


	/**
	 * 根据图片资源Id删除缩略图
	 * 
	 * @param userId
	 * @param pictureUri
	 * @throws MongoException
	 */
	public void deleteBreviary(String userId, String pictureUri)
			throws MongoException;
}
