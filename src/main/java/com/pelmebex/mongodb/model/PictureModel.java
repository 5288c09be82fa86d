/*
 * Holds one picture's metadata and content stream for mapping to MongoDB. The first constructor is
 * for a new picture whose directory id is looked up through the "mongoPicture" Spring bean. The
 * second is for a new picture whose directory id the caller already has. The third rebuilds a
 * picture from stored values, including its URIs and timestamps. Both new-picture constructors
 * mark the picture valid, stamp the current time and lowercase the suffix, while the no-argument
 * constructor leaves every field at its default so setters can fill it.
 */
package com.pelmebex.mongodb.model;

import com.pelmebex.core.spring.SpringContextHelper;
import com.pelmebex.mongodb.service.MongoPicture;

import java.io.InputStream;

/**
 * 该类为mongoDB实体类映射的类
 */

public class PictureModel {
	
	private String pictureUri;
	private String pictureName;
	private String userId;    //用户id
	private String directoryId;
	private Integer directoryType;   //目录类型
    private Integer pictureType;
    private String pictureRsUri;
    private String pictureUrl;
    private String pictureSuffix;
    /**
     * Only the two new-picture constructors or the setter assign this, so the rebuild and
     * no-argument constructors leave it false.
     */
    private boolean addWaterMark;
    private InputStream inStream;
    private boolean validity;
    private Long createTime;
    private Long lastUpdateTime;
    
/**
 * 构造方法，目录id按用户和目录类型查询得到
 */
	public PictureModel(String userId, Integer directoryType, String pictureName, Integer pictureType,
			InputStream inStream, boolean addWaterMark, String pictureSuffix) {
		super();
		this.userId = userId;
		this.directoryType = directoryType;
		// The lookup uses the constructor arguments, so its place among the assignments does not
		// matter. If the bean lookup returns null, directoryId is null.
		this.directoryId = loadDirectoryId(userId, directoryType);
		this.pictureName = pictureName;
		this.pictureType = pictureType;
		this.inStream = inStream;
		this.validity = true;
		this.addWaterMark = addWaterMark;
		// A null suffix stays null instead of failing on toLowerCase, and "JPG" becomes "jpg".
		// setPictureSuffix does not lowercase, so values set through it keep their case.
		this.pictureSuffix = (pictureSuffix == null ? pictureSuffix : pictureSuffix.toLowerCase());
		// These are separate clock reads, so the two timestamps may differ by a millisecond.
		this.createTime = System.currentTimeMillis();
		this.lastUpdateTime = System.currentTimeMillis();
	}
/**
 * 构造方法
 */
	public PictureModel(String userId, String directoryId,Integer directoryType, String pictureName, Integer pictureType,
			InputStream inStream, boolean addWaterMark, String pictureSuffix) {
		super();
		this.userId = userId;
		// directoryId is stored as given with no lookup, so it is not checked against
		// directoryType.
		this.directoryId = directoryId;
		this.directoryType = directoryType;
		this.pictureName = pictureName;
		this.pictureType = pictureType;
		this.inStream = inStream;
		this.validity = true;
		this.addWaterMark = addWaterMark;
		this.pictureSuffix = (pictureSuffix == null ? pictureSuffix : pictureSuffix.toLowerCase());
		this.createTime = System.currentTimeMillis();
		this.lastUpdateTime = System.currentTimeMillis();
	}
	
/**
 * 构造方法
 */
	public PictureModel(String directoryId,Integer directoryType, String userId, 
	 String pictureName, String pictureUri, String pictureRsUri, Integer pictureType,
	  Long createTime, Long lastUpdateTime) {
		// This rebuild sets no stream, suffix or picture URL. addWaterMark stays false, and
		// validity is set to true.
		super();
		this.directoryType = directoryType;
		this.directoryId = directoryId;
		this.userId = userId;
		this.pictureType = pictureType;
		this.pictureName = pictureName;
		this.pictureUri = pictureUri;
		this.pictureRsUri = pictureRsUri;
		this.createTime = createTime;
		this.lastUpdateTime = lastUpdateTime;
		this.validity = true;
	}


	/**
	 * 构造方法
	 */
	public PictureModel() {
		// Every field starts at its default: null for references, and false for validity and
		// addWaterMark.
		super();
	}
	public String getPictureUri() {
		return pictureUri;
	}
	public void setPictureUri(String pictureUri) {
		this.pictureUri = pictureUri;
	}
	public String getPictureName() {
		return pictureName;
	}
	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDirectoryId() {
		return directoryId;
	}
	public void setDirectoryId(String directoryId) {
		this.directoryId = directoryId;
	}
	public Integer getPictureType() {
		return pictureType;
	}
	public void setPictureType(Integer pictureType) {
		this.pictureType = pictureType;
	}
	public String getPictureRsUri() {
		return pictureRsUri;
	}
	public void setPictureRsUri(String pictureRsUri) {
		this.pictureRsUri = pictureRsUri;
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
	public Integer getDirectoryType() {
		return directoryType;
	}
	public void setDirectoryType(Integer directoryType) {
		this.directoryType = directoryType;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	
	public final String getPictureSuffix() {
		return pictureSuffix;
	}
	/**
	 * Stores the suffix unchanged, unlike the constructors, which lowercase it. Being final, it
	 * cannot be overridden by a subclass.
	 */
	public final void setPictureSuffix(String pictureSuffix) {
		this.pictureSuffix = pictureSuffix;
	}
	
	public boolean isAddWaterMark() {
		return addWaterMark;
	}
	public void setAddWaterMark(boolean addWaterMark) {
		this.addWaterMark = addWaterMark;
	}

	/**
	 * Returns null when the "mongoPicture" bean lookup yields null. Otherwise it returns the
	 * service's directory id for this user and directory type.
	 */
	private String loadDirectoryId(String userId,Integer directoryType){
		MongoPicture mongoPicture = (MongoPicture) SpringContextHelper.getBean("mongoPicture");
		if(mongoPicture == null)
			return null;
		return mongoPicture.getDirectoryId(userId, directoryType);
	}

}
