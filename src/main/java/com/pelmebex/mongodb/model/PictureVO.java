/*
 * Carries the values of a picture request: user id, directory type, picture type, the watermark
 * flag, and arrays of picture names and picture URIs, which carry @Length constraints.
 */
package com.pelmebex.mongodb.model;

import com.pelmebex.core.annotation.Length;

public class PictureVO {
	
	private String  userId;
	private Integer directoryType;     //目录类型
	private Integer pictureType;
	private boolean addWaterMark;
	
	/**
	 * The constraint has min 1 and max 20. Its message says the picture title must not be empty
	 * and allows at most 20 characters.
	 */
	@Length(message = "图片标题不能为空，最多可输入 20 字", min = 1, max = 20)
	private String[] picName;
	
	/**
	 * The constraint has min 1 and max 50. Its message says the upload path is generated by the
	 * system and must not be altered.
	 */
	@Length(message = "图片上传路径由系统生成，禁止篡改!", min = 1, max = 50)
	private String[] picUri;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public boolean isAddWaterMark() {
		return addWaterMark;
	}
	public void setAddWaterMark(boolean addWaterMark) {
		this.addWaterMark = addWaterMark;
	}
	public String[] getPicName() {
		return picName;
	}
	public void setPicName(String[] picName) {
		this.picName = picName;
	}
	public String[] getPicUri() {
		return picUri;
	}
	public void setPicUri(String[] picUri) {
		this.picUri = picUri;
	}
	public Integer getDirectoryType() {
		return directoryType;
	}
	public void setDirectoryType(Integer directoryType) {
		this.directoryType = directoryType;
	}
	public Integer getPictureType() {
		return pictureType;
	}
	public void setPictureType(Integer pictureType) {
		this.pictureType = pictureType;
	}
	
}
