/*
 * Bean of MongoDB connection settings filled through its setters, with no defaults beyond authType
 * false and null fields.
 */
package com.pelmebex.mongodb.service.mongo;

import com.mongodb.ServerAddress;

import java.util.List;

/**
 * mongodbServer.xml 中的服务器结构、认证与地址
 */
public class MongodbStruct {

	/**
	 * The kinds of server layout the settings can describe, among them replica sets and sharded
	 * clusters.
	 */
	public static enum MongodStructEnum {
		MONGODB, MASTER_SLAVE, REPLSET, SHARDING
	}

	private MongodStructEnum mongodStructType; // 服务器结构方式
	private boolean authType; // 是否需要认证
	private String userName;
	private String passWord;
	private List<ServerAddress> addressList; // mongod 地址

	public void setMongodStructType(MongodStructEnum mongodStructType) {
		this.mongodStructType = mongodStructType;
	}

	public boolean isAuthType() {
		return authType;
	}

	public void setAuthType(boolean authType) {
		this.authType = authType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public List<ServerAddress> getAddressList() {
		return addressList;
	}

	/**
	 * Stored as passed in, so later changes to the caller's list show through here.
	 */
	public void setAddressList(List<ServerAddress> addressList) {
		this.addressList = addressList;
	}
}
