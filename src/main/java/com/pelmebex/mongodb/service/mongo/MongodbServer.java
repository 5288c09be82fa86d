/*
 * Holds one MongoClient for the whole program, built from the address list MongodbConfig parsed.
 * It hands out collections and GridFS buckets from the database named by Configuration.getDBName.
 * The eagerly created instance connects and then authenticates in its constructor, and connection
 * or login errors are only logged.
 */
package com.pelmebex.mongodb.service.mongo;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mongodb.util.Configuration;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;
import com.mongodb.gridfs.GridFS;

/**
 * MongoDB服务管理工具
 *
 */
public class MongodbServer{
	
	/**
	 * Constant names are used as collection names through toString().
	 */
	public static enum dbCollectionEnum{
		file_directory
	}
	public static enum fsBucketEnum{
		file_picture,
		file_document
	}
	
	private static SimpleLogger log = SimpleLogger.getLogger(MongodbServer.class);
	private static MongodbConfig configServer = MongodbConfig.getMongodbConfigInstance();//文件配置
	private static MongodbStruct struct = configServer.getStructBean(); //服务器结构方式
	private static String dbName = Configuration.getDBName();
	/**
	 * This must stay below struct and dbName, because static fields initialize in textual order
	 * and the constructor reads both.
	 */
	private static MongodbServer instance  =  new MongodbServer(); 

	private MongoClient mongo;//数据库服务
	
	private MongodbServer(){
		initMongo();
		// Runs after initMongo because it needs the client; if the client failed, the resulting
		// exception is caught and logged.
		initAuthenticate();
	}
	
	//单例模式
	public static MongodbServer getInstance(){
		return instance;
	}
	
	public String getDBName(){
		return dbName;
	}
	
	private Mongo getMongo(){
		return mongo;
	}
	
	public MongodbStruct getStruct(){
		return struct;
	}
	
	
	//初始化mongo 通过服务器方式
	private void initMongo(){
		try{
			System.setProperty("MONGO.POOLSIZE","500");
			mongo  = new MongoClient(getStruct().getAddressList());
			ReadPreference.secondaryPreferred();
			log.info("initialize Mongo Sucessful.");
		}catch(Exception e){
			log.error("initialize Mongo Error.",e);
		}
	}

	//权限认证
	private void initAuthenticate(){
		try{
			DB db =  getMongo().getDB(getDBName()); 
			// Logs in only when the config asks for it and the DB handle is not yet authenticated;
			// a failed login is logged, not thrown.
			if(getStruct().isAuthType()&&!db.isAuthenticated()){//判断是否需要进行权限认证
				boolean auth = db.authenticate(struct.getUserName(), struct.getPassWord().toCharArray());
				if( !auth )
					log.error("Mongo authenticated failse for use name : "+struct.getUserName());
			}
		}catch(Exception e){
			log.error("Mongo authenticated exception : ",e);
		}
	}
	
	//根据传过来的数据库name获取数据库表DBCollection
	public DBCollection getCollection(dbCollectionEnum collectionName){
		return getCollection(collectionName.toString());
	}
	
	public DBCollection getCollection(String collectionName){
		DB db =  getMongo().getDB(getDBName());
		return db.getCollection(collectionName);
	}
	
	//根据传过来的数据库name获取数据库表GridFS
	public GridFS getGridFS(fsBucketEnum bucketName){
		DB db =  getMongo().getDB(getDBName());
		return new GridFS(db, bucketName.toString());
	}

}
