/*
 * Holds one stored document's metadata and its content stream for mapping to MongoDB. The first
 * constructor is for a new document: it stamps both timestamps, marks it valid, and looks up the
 * directory id for the user and directory type through the "mongoDocument" Spring bean. The second
 * rebuilds a document from values the caller already has and does no lookup. The remaining methods
 * are plain accessors, and nothing here reads or closes the stream.
 */
package com.pelmebex.mongodb.model;

import com.pelmebex.core.spring.SpringContextHelper;
import com.pelmebex.mongodb.service.MongoDocument;

import java.io.InputStream;

/**
 * 该类为mongoDB实体类映射的类
 */

public class DocumentModel {

	private String userId; // 用户id
	private String documentUri;
	private String documentName;
	private String directoryId;
	private String businessId;
	private Integer directoryType; // 目录类型
	private String documentType;
	private String documentUrl;
	private InputStream inStream;
	private boolean validity;
	private Long createTime;
	private Long lastUpdateTime;

	/**
	 * The directory id is filled only when a running Spring context holds "mongoDocument" and its
	 * lookup returns a value; otherwise directoryId stays null. documentUri and documentUrl are
	 * left null for later assignment.
	 */
	public DocumentModel(String userId, String documentType, String documentName, Integer directoryType, String businessId, InputStream inStream) {
		super();
		this.userId = userId;
		this.documentType = documentType;
		this.documentName = documentName;
		this.directoryId = loadDirectoryId(userId, directoryType);
		this.directoryType = directoryType;
		this.businessId = businessId;
		// These are two separate clock reads, so createTime and lastUpdateTime can differ by a
		// millisecond.
		this.createTime = System.currentTimeMillis();
		this.lastUpdateTime = System.currentTimeMillis();
		this.inStream = inStream;
		this.validity = Boolean.TRUE;
	}

	/**
	 * directoryId is taken as given, so no bean lookup happens. validity is not assigned and keeps
	 * its default of false, and documentUrl stays null.
	 */
	public DocumentModel(String userId, String documentUri, String documentType, String documentName, Integer directoryType, String directoryId,
			String businessId, Long createTime, Long lastUpdateTime, InputStream inStream) {
		super();
		this.userId = userId;
		this.documentUri = documentUri;
		this.documentType = documentType;
		this.documentName = documentName;
		this.directoryId = directoryId;
		this.directoryType = directoryType;
		this.businessId = businessId;
		this.createTime = createTime;
		this.lastUpdateTime = lastUpdateTime;
		this.inStream = inStream;
	}

	public String getDocumentUri() {
		return documentUri;
	}

	public void setDocumentUri(String documentUri) {
		this.documentUri = documentUri;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public void setInStream(InputStream inStream) {
		this.inStream = inStream;
	}

	public boolean isValidity() {
		return validity;
	}

	public void setValidity(boolean validity) {
		this.validity = validity;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getDocumentUrl() {
		return documentUrl;
	}

	public void setDocumentUrl(String documentUrl) {
		this.documentUrl = documentUrl;
	}

	public String getDirectoryId() {
		return directoryId;
	}

	public void setDirectoryId(String directoryId) {
		this.directoryId = directoryId;
	}

	public Integer getDirectoryType() {
		return directoryType;
	}

	public void setDirectoryType(Integer directoryType) {
		this.directoryType = directoryType;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	/**
	 * Works from its parameters rather than fields, so it can run before directoryType is assigned
	 * in the constructor. Returns null when the bean lookup gives null.
	 */
	private String loadDirectoryId(String userId, Integer directoryType) {
		MongoDocument mongoDocument = (MongoDocument) SpringContextHelper.getBean("mongoDocument");
		if (mongoDocument != null) {
			return mongoDocument.getDirectoryId(userId, directoryType);
		}
		return null;
	}

}
