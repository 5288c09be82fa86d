/*
 * Loads a MongoDB server layout from a classpath XML resource into one MongodbConfig, built once
 * on the first getMongodbConfigInstance call. The constructor parses the document, then initValue
 * does the rest. The root's structure attribute picks the enum value and the child element to
 * read. Auth properties are copied from that element, and each mongod entry becomes a
 * ServerAddress. Parse and I/O failures are only logged, so getStructBean returns null when the
 * document could not be built.
 */
package com.pelmebex.mongodb.service.mongo;

import com.pelmebex.core.logger.SimpleLogger;
import com.mongodb.ServerAddress;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 数据库服务器配置文件
 *
 */
public class MongodbConfig {
	private static SimpleLogger log = SimpleLogger.getLogger(MongodbConfig.class);
	
	private static String serverConfig = "mongodbServer.xml";//服务器配置
	
	/**
	 * The JVM runs this holder's initializer once, and only on the first getMongodbConfigInstance
	 * call, so the single instance needs no locking.
	 */
	static class SingletonHolder
	  { 
	    static MongodbConfig mongodbServer = new MongodbConfig(); 
	  } 
	 
	public static  MongodbConfig getMongodbConfigInstance(){ 
		return SingletonHolder.mongodbServer; 
	}

	/**
	 * Assigned only inside initValue, so it stays null if parsing the resource threw.
	 */
	private MongodbStruct structBean;//Mongodb配置文件的基本属性
	
	public MongodbStruct getStructBean() {
		return structBean;
	}

	private MongodbConfig(){
		init();
	}
	
	//初始化服务文件
	private void init(){
		try {
			Document doc  = initDocument();//得到xml文档 
			initValue(doc);//初始化配置值
		} catch (JDOMException e) {
			log.error("init Mongodb is error.serverConfig :"+serverConfig,e);
		} catch (IOException e) {
			log.error("init Mongodb is error.serverConfig :"+serverConfig,e);
		}
	}
	
	//加载服务配置文件
	private Document initDocument() throws JDOMException, IOException{
		InputStream in  = MongodbConfig.class.getClassLoader().getResourceAsStream(serverConfig);//读取xml文件
        SAXBuilder sb = new SAXBuilder();
        // 不解析外部实体和外部DTD
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return sb.build(in);//得到xml文档
	}
	
	//初始化配置值
	private void initValue(Document doc){
		structBean = new MongodbStruct();//基本配置配置对象
		Element root = doc.getRootElement();//得到根节点
		
		// One attribute value chooses both the enum constant and the child element read below;
		// e.g. structure="replset" makes root.getChild look for a <replset> element.
		String structure = root.getAttributeValue("structure");//获取服务器结构方式
		structBean.setMongodStructType(initStructEnum(structure));//服务器结构方式
		
		Element struct = root.getChild(structure);//结构的的子节点
		
		@SuppressWarnings("unchecked")
		Iterator<Element> propertityite = struct.getChildren("propertity").iterator();
		while(propertityite.hasNext()){
			Element propertity = propertityite.next();
			// Names match case-insensitively, and a later duplicate overwrites an earlier one; new
			// Boolean gives true only for the text "true" in any case, so any other value turns
			// authorization off.
			if(propertity.getAttributeValue("name").equalsIgnoreCase("authorized"))
				structBean.setAuthType(new Boolean(propertity.getText()));
			if(propertity.getAttributeValue("name").equalsIgnoreCase("userName"))
				structBean.setUserName(propertity.getText());
			if(propertity.getAttributeValue("name").equalsIgnoreCase("password"))
				structBean.setPassWord(propertity.getText());
		}
		List<ServerAddress> addressList = new ArrayList<ServerAddress>(); 
		@SuppressWarnings("unchecked")
		Iterator<Element> mongodite = struct.getChildren("mongod").iterator();
		while(mongodite.hasNext()){
			try {
				// These defaults are reset for each mongod, so a missing ip leaves the host empty
				// and a missing port leaves 0.
				int port = 0;
				String host = "";
				Element mongod = mongodite.next();
				@SuppressWarnings("unchecked")
				Iterator<Element> mongodPropertityite = mongod.getChildren("propertity").iterator();
				while(mongodPropertityite.hasNext()){
					Element mongodPropertity = mongodPropertityite.next();
					if(mongodPropertity.getAttributeValue("name").equalsIgnoreCase("ip"))
						host = mongodPropertity.getText();
					if(mongodPropertity.getAttributeValue("name").equalsIgnoreCase("port"))
						port = new Integer(mongodPropertity.getText());
				}
				ServerAddress address = new ServerAddress(host, port);
				addressList.add(address);
			} catch (UnknownHostException e) {
				log.error(" mongo init UnknownHostException", e);
			}
		}
		
		structBean.setAddressList(addressList);
		
	}
	
	//初始化Mongo Struct Enum
	private MongodbStruct.MongodStructEnum initStructEnum(String structure){
		// Each constant's toString() is compared case-insensitively; a null or unmatched value
		// falls through to null, and that null is stored as the struct type.
		if(MongodbStruct.MongodStructEnum.MONGODB.toString().equalsIgnoreCase(structure))
			return MongodbStruct.MongodStructEnum.MONGODB;
		if(MongodbStruct.MongodStructEnum.MASTER_SLAVE.toString().equalsIgnoreCase(structure))
			return MongodbStruct.MongodStructEnum.MASTER_SLAVE;
		if(MongodbStruct.MongodStructEnum.REPLSET.toString().equalsIgnoreCase(structure))
			return MongodbStruct.MongodStructEnum.REPLSET;
		if(MongodbStruct.MongodStructEnum.SHARDING.toString().equalsIgnoreCase(structure))
			return MongodbStruct.MongodStructEnum.SHARDING;
		log.error("Mongo-server.xml.structureEnum is not available.");
		return null;
	}

}
