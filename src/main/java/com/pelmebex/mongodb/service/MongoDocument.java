package com.pelmebex.mongodb.service;

import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.DocumentModel;

import java.util.List;

/**
 * Two overloads of find take two arguments and differ only in the second type (String or Integer),
 * so a call like find("x", null) will not compile without a cast.
 */
public interface MongoDocument {
	/**
	 * 
	 * 通过类别获取目录Id
	 * 
	 * @param userId
	 * @param directoryType
	 * @return
	 */
	public String getDirectoryId(String userId, Integer directoryType);

	/**
	 * 
	 * 保存单个document
	 * 
	 * @param document
	 * @return
	 * @throws MongoException
	 */
	public DocumentModel saveDocument(DocumentModel document)
			throws MongoException;

	/**
	 * 通过ID检索document
	 * 
	 * @param documentId
	 * @return
	 * @throws MongoException
	 */
	public DocumentModel find(String documentId) throws MongoException;

	/**
	 * Both ids are matched together, and only files marked valid are returned. The directory must
	 * exist, or a MongoException is thrown.
	 */
	public List<DocumentModel> find(String userId, String directoryId)
			throws MongoException;

	/**
	 * Results are matched on businessId and type only, not on userId.
	 */
	public List<DocumentModel> find(String businessId,
			Integer directoryTypeId) throws MongoException;

	/**
	 * 通过userId&businessId获取文档列表
	 * 
	 * @param userId
	 * @param businessId
	 * @return
	 * @throws MongoException
	 */
	public List<DocumentModel> findList(String userId, String businessId)
			throws MongoException;

	/**
	 * 根据userId删除document
	 * 
	 * @param userId
	 */
	public void deleteAll(String userId);

	/**
	 * 根据businessId删除document
	 * 
	 * @param userId
	 * @param businessId
	 */
	public void deleteAll(String userId, String businessId);

	/**
	 * 根据document唯一标识删除
	 * 
	 * @param documentId
	 */
	public void deleteOne(String documentId);
}
