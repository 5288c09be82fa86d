/*
 * Static shortcuts over GeneralProperties that look up keys with fallbacks: empty roots for
 * pictures and documents, and fixed default names for the system user and database when those keys
 * are absent.
 */
package com.pelmebex.mongodb.util;

import com.pelmebex.core.common.util.GeneralProperties;

public class Configuration {
	

    public static String get(String key) {
        return GeneralProperties.getProperty(key);
    }

    public static String get(String key, String defaultValue) {
        return GeneralProperties.getProperty(key, defaultValue);
    }

    public static String getPictureRoot() {
        return get("picture.root", "");
    }
    public static String getDocumentRoot() {
        return get("document.root", "");
    }
    
    public static String getSystemUser() {
        return get("system.user", "mangoadmin");
    }
    
    /**
     * 获取配置中的MongoDBName，不配置则为默认
     */
    public static String getDBName() {
        return get("dbName", "mango_file");
    }
      
}
