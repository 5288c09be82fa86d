/*
 * Gallery directory record with two constructors: one builds a new directory with no id, stamping
 * create and update time with the same epoch-millisecond value, and the other rebuilds a stored
 * directory from all its values.
 */
package com.pelmebex.mongodb.model;

/**
 * 图库目录
 */
public class DirectoryModel {

	/**
	 * Null for a new directory until setDirectoryId, the only setter, supplies the stored id.
	 */
	private String directoryId;
	private String directoryName; // 目录名称
	private Integer directoryType; // 目录类型
	private String userId; // 用户id
	private Long createTime;
	private Long lastUpdateTime;

	/**
	 * 新建目录，创建与更新时间为当前时间
	 */
	public DirectoryModel(String name, Integer directoryType, String userId) {
		this.directoryName = name;
		this.directoryType = directoryType;
		this.userId = userId;
		this.createTime = System.currentTimeMillis();
		this.lastUpdateTime = this.createTime;
	}

	/**
	 * 从库中读出的目录
	 */
	public DirectoryModel(String directoryId, Integer directoryType, String name, String userId, Long createTime,
			Long lastUpdateTime) {
		// Argument order differs from the three-argument constructor: here the type comes before
		// the name.
		this.directoryId = directoryId;
		this.directoryType = directoryType;
		this.directoryName = name;
		this.userId = userId;
		this.createTime = createTime;
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getDirectoryId() {
		return directoryId;
	}

	public void setDirectoryId(String directoryId) {
		this.directoryId = directoryId;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public Integer getDirectoryType() {
		return directoryType;
	}

	public String getUserId() {
		return userId;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}
}
