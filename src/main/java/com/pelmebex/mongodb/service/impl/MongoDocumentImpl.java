/*
 * Stores documents as files in the file_document GridFS bucket and reads them back as
 * DocumentModel objects, keeping the user, directory, business and timestamp fields as file
 * metadata. Before writing, both saves check the directory type and the directory through the
 * inherited existDirectoryType and existDirectory. Both saves set validity true, and every lookup
 * filters on it, while the delete methods remove matching files whatever their validity. Each
 * lookup builds its model the same way and attaches a URL from MongoStoreUtil.
 */
package com.pelmebex.mongodb.service.impl;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.DocumentModel;
import com.pelmebex.mongodb.service.MongoDocument;
import com.pelmebex.mongodb.service.mongo.MongodbServer;
import com.pelmebex.mongodb.util.MongoStoreUtil;
import com.mongodb.BasicDBObject;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSInputFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bson.types.ObjectId;
import org.springframework.stereotype.Service;

@Service("mongoDocument")
public class MongoDocumentImpl extends MongoService implements MongoDocument {
	private SimpleLogger log = SimpleLogger
			.getLogger(MongoDocumentImpl.class);
	/**
	 * A shared server singleton; each method asks it for the GridFS bucket afresh rather than
	 * keeping one.
	 */
	private MongodbServer dbServer = MongodbServer.getInstance();

	/**
	 * 
	 * 封装URL
	 * 
	 * @param documentUri
	 * @return
	 */
	private String getDocumentUrl(String documentUri) {
		// Models from the single save and from every lookup get their URL through here.
		return MongoStoreUtil.getDocumentUrl(documentUri);
	}

	/**
	 * 
	 * 检索document是否存在
	 * 
	 * @param documentUri
	 * @return
	 */
	boolean existDocument(String documentUri) {
		// The id string goes through new ObjectId, which throws IllegalArgumentException for
		// anything that is not a valid hex object id before any query runs; a file whose validity
		// is not true counts as absent.
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
		GridFSDBFile fsFile = grid.findOne(new BasicDBObject("_id", new ObjectId(
				documentUri)).append("validity", true));
		if (fsFile == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * 保存至mongodb
	 */
	@Override
	public DocumentModel saveDocument(DocumentModel document)
			throws MongoException {
		// 检索directoryType是否存在
		if (existDirectoryType(document.getDirectoryType()) == false) {
			log
					.error("saveDocument exception,directoryType is not exist. directoryType is : "
							+ document.getDirectoryType());
			throw new MongoException("saveDocument exception. directoryType is not exist");
		}
		// 检索directoryId是否存在对应的目录
		if (existDirectory(document.getDirectoryId())) {
			// The directory type is checked first, so a document failing both checks reports the
			// type error; any exception while writing the file is logged and rewrapped as
			// MongoException.
			try {
				GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
				GridFSInputFile inputFile = grid.createFile(document.getInStream());
				// The id already exists on the GridFS input file before save, so the uri and URL
				// are set on the model first; if save then fails, the model still carries an id
				// that was never stored.
				document.setDocumentUri(inputFile.getId().toString());
				document.setDocumentUrl(getDocumentUrl(document.getDocumentUri()));
				inputFile.put("userId", document.getUserId());
				inputFile.put("filename", document.getDocumentName());
				inputFile.put("directoryId", document.getDirectoryId());
				inputFile.put("directoryType", document.getDirectoryType());
				inputFile.put("businessId", document.getBusinessId());
				inputFile.put("documentType", document.getDocumentType());
				inputFile.put("validity", true);
				// createTime and lastUpdateTime come from two separate clock reads and can differ
				// by a millisecond.
				inputFile.put("createTime", System.currentTimeMillis());
				inputFile.put("lastUpdateTime", System.currentTimeMillis());
				inputFile.put("contentType", "document");
				inputFile.save();
				return document;
			} catch (Exception e) {
				log.error("saveDocument exception.", e);
				throw new MongoException("saveDocument exception.", e);
			}
		} 	else {
			log
					.error("saveDocument exception,directoryId is not exist,userId is : "
							+ document.getUserId()
							+ ",directoryId is : "
							+ document.getDirectoryId());
			throw new MongoException("saveDocument exception,directoryId is not exist");
		}
	}
	/**
	 * The batch form is not part of MongoDocument. A document with an unknown type or directory is
	 * logged and left out of the result rather than failing the batch, so the returned list can be
	 * shorter than the input. An exception on any document ends the loop, and files already saved
	 * stay stored. Unlike the single save, it sets no document URL.
	 */
	public List<DocumentModel> saveDocument(List<DocumentModel> documentList)
			throws MongoException {
		List<DocumentModel> docReturn = new ArrayList<DocumentModel>();
		try {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
			Iterator<DocumentModel> ite = documentList.iterator();
			while(ite.hasNext()){
			DocumentModel document = ite.next();
			
				// 检索directoryType是否存在
				if (existDirectoryType(document.getDirectoryType()) == false) {
					log
							.error("saveDocument exception,directoryType is not exist. directoryType is : "
									+ document.getDirectoryType());
				} else{
				// 检索directoryId是否存在对应的目录
					if (existDirectory(document.getDirectoryId())) {
						GridFSInputFile inputFile = grid.createFile(document.getInStream());
						document.setDocumentUri(inputFile.getId().toString());
						inputFile.put("userId", document.getUserId());
						inputFile.put("filename", document.getDocumentName());
						inputFile.put("directoryId", document.getDirectoryId());
						inputFile.put("directoryType", document.getDirectoryType());
						inputFile.put("businessId", document.getBusinessId());
						inputFile.put("documentType", document.getDocumentType());
						inputFile.put("validity", true);
						inputFile.put("createTime", System.currentTimeMillis());
						inputFile.put("lastUpdateTime", System.currentTimeMillis());
						inputFile.put("contentType", "document");
						inputFile.save();
						docReturn.add(document);
						
					} 	else {
						log
								.error("saveDocument exception,directoryId is not exist,userId is : "
										+ document.getUserId()
										+ ",directoryId is : "
										+ document.getDirectoryId());
					}
				}
			}
			return docReturn;
		} catch (Exception e) {
			log.error("saveDocument List exception.", e);
			throw new MongoException("saveDocument List exception.", e);
		}
	}

	/**
	 * 检索文档Model
	 */
	@Override
	public DocumentModel find(String documentUri)
			throws MongoException {

		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
		// Only a file with this id and validity true is found; a missing or invalid one raises
		// MongoException, and a malformed id raises IllegalArgumentException from ObjectId.
		GridFSDBFile fileBean = grid.findOne(new BasicDBObject("_id",
				new ObjectId(documentUri)).append("validity", true));
		if (fileBean == null) {
			log
					.error("find Document exception,documentUri is not exist,documentUri is : "
							+ documentUri);
			throw new MongoException("find Document exception,documentUri is not exist");
		}
		// Each metadata field is read through toString, so a stored file lacking any of them fails
		// with NullPointerException. directoryType and the two times are parsed back from their
		// text, and the content comes from the GridFS file's input stream.
		DocumentModel document = new DocumentModel(fileBean.get("userId")
				.toString(), fileBean.get("_id").toString(), fileBean.get(
				"documentType").toString(), fileBean.get("filename").toString(),
				new Integer(fileBean.get("directoryType").toString()), fileBean.get(
						"directoryId").toString(), fileBean.get("businessId")
						.toString(), new Long(fileBean.get("createTime")
						.toString()), new Long(fileBean.get("lastUpdateTime")
						.toString()), fileBean.getInputStream());

		document.setDocumentUrl(this.getDocumentUrl(document.getDocumentUri()));
		return document;
	}

	/**
	 * 检索文档列表
	 */
	@Override
	public List<DocumentModel> findList(String userId, String businessId)
			throws MongoException {
		List<DocumentModel> list = new ArrayList<DocumentModel>();
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
		// The GridFS find returns a raw list, hence the unchecked suppression; no match gives an
		// empty list.
		@SuppressWarnings("unchecked")
		List<GridFSDBFile> fsDBFile = grid.find(new BasicDBObject("userId",
				userId).append("businessId", businessId).append("validity", true));
		Iterator<GridFSDBFile> ite = fsDBFile.iterator();
		while (ite.hasNext()) {
			GridFSDBFile fileBean = ite.next();
			DocumentModel document = new DocumentModel(fileBean.get("userId")
					.toString(), fileBean.get("_id").toString(), fileBean.get(
					"documentType").toString(), fileBean.get("filename")
					.toString(), new Integer(fileBean.get("directoryType")
					.toString()), fileBean.get("directoryId").toString(),
					fileBean.get("businessId").toString(), new Long(fileBean.get(
							"createTime").toString()), new Long(fileBean.get(
							"lastUpdateTime").toString()),
							fileBean.getInputStream());
			document.setDocumentUrl(this.getDocumentUrl(document.getDocumentUri()));
			list.add(document);
		}

		return list;
	}
	@Override
	public List<DocumentModel> find(String businessId,Integer directoryTypeId) throws MongoException {
		// An unknown directory type raises MongoException before any query runs; the query then
		// matches directoryType against the Integer as given.
		if (existDirectoryType(directoryTypeId) == false) {
			log
					.error("find document exception,directoryId is : "
							+ directoryTypeId);
			throw new MongoException("find document exception,directoryId  is not exist");
		}
		List<DocumentModel> list = new ArrayList<DocumentModel>();
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
		@SuppressWarnings("unchecked")
		List<GridFSDBFile> fsDBFile = grid.find(new BasicDBObject("businessId",
				businessId).append("directoryType", directoryTypeId).append("validity", true));
		Iterator<GridFSDBFile> ite = fsDBFile.iterator();
		while (ite.hasNext()) {
			GridFSDBFile fileBean = ite.next();
			DocumentModel document = new DocumentModel(fileBean.get("userId")
					.toString(), fileBean.get("_id").toString(), fileBean.get(
					"documentType").toString(), fileBean.get("filename")
					.toString(), new Integer(fileBean.get("directoryType")
					.toString()), fileBean.get("directoryId").toString(),
					fileBean.get("businessId").toString(), new Long(fileBean.get(
							"createTime").toString()), new Long(fileBean.get(
							"lastUpdateTime").toString()),
							fileBean.getInputStream());
			document.setDocumentUrl(this.getDocumentUrl(document.getDocumentUri()));
			list.add(document);
		}

		return list;
	}

	/**
	 * 检索目录下的文档
	 */
	@Override
	public List<DocumentModel> find(String userId, String directoryId) throws MongoException {
		List<DocumentModel> list = new ArrayList<DocumentModel>();
		// A directory that does not exist raises MongoException, while an existing directory with
		// no valid documents for this user gives an empty list.
		if (existDirectory(directoryId)) {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
			@SuppressWarnings("unchecked")
			List<GridFSDBFile> fsDBFile = grid.find(new BasicDBObject("userId",
					userId).append("directoryId", directoryId).append("validity", true));
			Iterator<GridFSDBFile> ite = fsDBFile.iterator();
			while (ite.hasNext()) {
				GridFSDBFile fileBean = ite.next();
				DocumentModel document = new DocumentModel(fileBean.get("userId")
						.toString(), fileBean.get("_id").toString(), fileBean.get(
						"documentType").toString(), fileBean.get("filename")
						.toString(), new Integer(fileBean.get("directoryType")
						.toString()), fileBean.get("directoryId").toString(),
						fileBean.get("businessId").toString(), new Long(fileBean.get(
								"createTime").toString()), new Long(fileBean.get(
								"lastUpdateTime").toString()),
								fileBean.getInputStream());
				document.setDocumentUrl(this.getDocumentUrl(document.getDocumentUri()));
				list.add(document);
			}
		} else {
			log
					.error("find exception,directoryId is not exist,userId is : "
							+ userId
							+ ",directoryId is : "
							+ directoryId);
			throw new MongoException("saveDocument exception,directoryId is not exist");
		}

		return list;
	}
	
	
	@Override
	public void deleteAll(String userId) {
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
		// Removes every file of the user, valid or not, with no existence check; when nothing
		// matches, nothing is removed.
		grid.remove(new BasicDBObject("userId", userId));
	}
	@Override
	public void deleteAll(String userId, String businessId) {
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
		// Removes only files that match both userId and businessId, whatever their validity.
		grid.remove(new BasicDBObject("userId", userId).append(
				"businessId", businessId));
	}

	@Override
	public void deleteOne(String documentUri) {
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_document);
		// A malformed id throws IllegalArgumentException from ObjectId; a well-formed id with no
		// file removes nothing.
		grid.remove(new BasicDBObject("_id", new ObjectId(
				documentUri)));
	}
}
