/*
 * Mutable holder for one picture's fields: the paths and addresses of the picture and its preview,
 * the target directory type, a file path or an input stream, a watermark flag and a message.
 * setInStream also raises the isStream flag, so callers can tell stream input from file-path
 * input. initPrimaryKey fills picUri with a generated key.
 */
package com.pelmebex.mongodb.model;

import com.pelmebex.orm.KeyGenerator;

import java.io.InputStream;

/**
 * 图片的一些属性字段 
 */
public class Picture{


	private String  userId;
	private String picUri;          //图片路径
	private String picUrl;          //图片地址
	private String picName;  //图片名称
	private String pictureRsUri;    //预览图路径
	private String pictureRsUrl;    //预览图地址
	private Integer directoryType;         //目录类型
	private String filePath;        //文件路径
	private InputStream inStream;
	/**
	 * Becomes true only through setInStream and has no setter of its own. Once set, it stays true
	 * even if a null stream is set later.
	 */
	private boolean isStream = Boolean.FALSE;
	/**
	 * Watermarking stays on unless it is turned off with setAddWaterMark(false).
	 */
	private boolean addWaterMark = Boolean.TRUE;
	private String message;
	
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPicName() {
		return picName;
	}
	public void setPicName(String picName) {
		this.picName = picName;
	}
	public String getPicUri() {
		return picUri;
	}
	public void setPicUri(String picUri) {
		this.picUri = picUri;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getPictureRsUrl() {
		return pictureRsUrl;
	}
	public void setPictureRsUrl(String pictureRsUrl) {
		this.pictureRsUrl = pictureRsUrl;
	}
	public String getPictureRsUri() {
		return pictureRsUri;
	}
	public void setPictureRsUri(String pictureRsUri) {
		this.pictureRsUri = pictureRsUri;
	}
	public Integer getDirectoryType() {
		return directoryType;
	}
	public void setDirectoryType(Integer directoryType) {
		this.directoryType = directoryType;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public InputStream getInStream() {
		return inStream;
	}
	public void setInStream(InputStream inStream) {
		this.inStream = inStream;
		this.isStream = Boolean.TRUE;
	}
	public boolean isStream() {
		return isStream;
	}
	public boolean isAddWaterMark() {
		return addWaterMark;
	}

	public void setAddWaterMark(boolean addWaterMark) {
		this.addWaterMark = addWaterMark;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Replaces any picUri already set with a new KeyGenerator.randomSeqNum() value, so each call
	 * assigns the key afresh.
	 */
	public void initPrimaryKey() {
		this.setPicUri(KeyGenerator.randomSeqNum());
	}
	
}
