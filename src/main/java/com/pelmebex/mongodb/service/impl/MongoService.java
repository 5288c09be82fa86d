/*
 * Abstract base for Mongo-backed services that keeps per-user directory records in the
 * file_directory collection and removes their pictures from the file_picture GridFS bucket.
 * Directory types are checked against the MongoDirectory enum before any write. getDirectoryId
 * finds a user's directory of a given type or creates one through saveDirectory. Each write (save,
 * update, remove) is confirmed by reading getLastError on the WriteResult and turning a failed or
 * no-op result into MongoException. Deleting a directory removes its record first and only then
 * cleans up its files.
 */
package com.pelmebex.mongodb.service.impl;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.DirectoryModel;
import com.pelmebex.mongodb.service.mongo.MongodbServer;
import com.pelmebex.mongodb.util.MongoStoreUtil;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.WriteResult;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Mongodb 服务类
 * 
 */
public abstract class MongoService {

    /**
     * Package-visible so subclasses in this package log through the same logger.
     */
    SimpleLogger log = SimpleLogger.getLogger(getClass());

    /**
     * Shared MongodbServer singleton that supplies every collection and GridFS bucket used below.
     */
    MongodbServer dbServer = MongodbServer.getInstance();

    DBObject mapToObj(Map<String, Object> map) {
        BasicDBObject obj = new BasicDBObject();
        obj.putAll(map);
        return obj;
    }

    /**
     * 得到uuid
     * 
     * @return
     * @see com.pelmebex.mongodb.util.MongoStoreUtil#getUuid()
     */
    String getUuid() {
        return MongoStoreUtil.getUuid();
    }

    /**
     * Returns null instead of throwing, both for an unknown directoryType and for any failure
     * while reading or creating, so callers must check the result.
     */
    public String getDirectoryId(String userId, Integer directoryType) {
        if (existDirectoryType(directoryType)) {
            try {
                DBCollection collection = dbServer
                        .getCollection(MongodbServer.dbCollectionEnum.file_directory);
                // Only _id is projected, so the returned object holds nothing but the id read
                // below.
                BasicDBObject obj = (BasicDBObject) collection.findOne(
                        new BasicDBObject("userId",
                                userId).append("directoryType", directoryType),
                        new BasicDBObject("_id", 1));
                if (obj != null) {
                    return obj.getString("_id");
                } else {
                    // No directory of this type exists for the user yet, so one is created on
                    // demand; its name comes from the enum because the type was validated above.
                    DirectoryModel newBean = saveDirectory(new DirectoryModel(
                            getDirectoryName(directoryType), directoryType,
                            userId));
                    return newBean.getDirectoryId();
                }
            } catch (Exception e) {
                log.error("getDirectoryId exception .", e);
            }
        } else {
            log.error("getDirectoryId exception,directoryType is not exist. directoryType is :"
                    + directoryType);
        }
        return null;
    }

    /**
     * The "Mongo Mulu" fallback is returned only when no enum value matches; getDirectoryId never
     * reaches it because it validates the type first.
     */
    String getDirectoryName(Integer directoryType) {
        for (MongoDirectory dt : MongoDirectory.values()) {
            if (dt.getValue().equals(directoryType)) {
                return dt.getName();
            }
        }
        return "Mongo Mulu";
    }

    public List<DirectoryModel> findDirectory(String userId)
            throws MongoException {
        try {
            DBCollection collection = dbServer
                    .getCollection(MongodbServer.dbCollectionEnum.file_directory);
            List<DirectoryModel> directoryList = new ArrayList<DirectoryModel>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", userId);
            DBCursor cur = collection.find(mapToObj(map));
            BasicDBObject obj = null;
            DirectoryModel bean = null;
            while (cur.hasNext()) {
                obj = (BasicDBObject) cur.next();
                // A document missing _id, name or a numeric field fails here, and the error is
                // wrapped in MongoException by the catch below.
                bean = new DirectoryModel(obj.get("_id").toString(),
                        obj.getInt("directoryType"), obj.get("name").toString(),
                        userId,
                        obj.getLong("createTime"),
                        obj.getLong("lastUpdateTime"));
                directoryList.add(bean);
            }
            return directoryList;
        } catch (Exception e) {
            log.error(
                    "findDirectory exception,userId is :" + userId,
                    e);
            throw new MongoException("findDirectory exception.", e);
        }
    }

    public DirectoryModel saveDirectory(DirectoryModel directory)
            throws MongoException {
        if (!existDirectoryType(directory.getDirectoryType())) {
            log.error("save directory exception,directoryType is not exist. directoryType is : "
                    + directory.getDirectoryType());
            throw new MongoException(
                    "saveDirectory exception. directoryType is not exist.");
        }
        try {
            DBCollection collection = dbServer
                    .getCollection(MongodbServer.dbCollectionEnum.file_directory);
            Map<String, Object> map = new HashMap<String, Object>();

            // A fresh uuid always replaces any id already set on the model, so save() writes a new
            // document rather than overwriting an existing one; the caller's model gets the new
            // id.
            directory.setDirectoryId(getUuid());
            map.put("_id", directory.getDirectoryId());
            map.put("name", directory.getDirectoryName());
            map.put("userId", directory.getUserId());
            map.put("directoryType", directory.getDirectoryType());
            map.put("createTime", directory.getCreateTime());
            map.put("lastUpdateTime", directory.getLastUpdateTime());

            WriteResult result = collection.save(mapToObj(map));
            CommandResult command = result.getLastError();
            if (!command.ok()) {
                log.error("save directory exception,userId is : "
                        + directory.getUserId() + ",directoryId is : "
                        + directory.getDirectoryId());
                throw new MongoException("save directory exception ",
                        command.getException());
            }
            return directory;
        } catch (Exception e) {
            log.error("save directory exception.", e);
            throw new MongoException("save directory exception.", e);
        }
    }

    /**
     * The existence check and the update are separate round trips.
     */
    public void updateDirectoryName(String directoryId, String directoryNewName)
            throws MongoException {
        // 判断是否存在
        if (!existDirectory(directoryId)) {
            log.error("updateDirectoryName exception,directoryId is not exist,directoryId is : "
                    + directoryId);
            throw new MongoException(
                    "updateDirectoryName exception,directoryId is not exist");
        }
        DBCollection collection = dbServer
                .getCollection(MongodbServer.dbCollectionEnum.file_directory);

        // new Set
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("$set",
                new BasicDBObject("name", directoryNewName).append(
                        "lastUpdateTime",
                        System.currentTimeMillis()));

        // where
        DBObject whereObj = new BasicDBObject();
        whereObj.put("_id", directoryId);

        WriteResult result = collection.update(whereObj,
                mapToObj(map));

        CommandResult command = result.getLastError();
        // Both ok and updatedExisting must hold. If the record vanished after the existence check,
        // updatedExisting is false and this throws.
        if (!(command.ok() && command.getBoolean("updatedExisting", false))) {
            log.error("update directoryName exception,directoryId is :"
                    + directoryId + ",new directoryName is : "
                    + directoryNewName);
            throw new MongoException("update directoryName exception ",
                    command.getException());
        }

    }

    public void deleteDirectory(String userId, String directoryId)
            throws MongoException {
        // 判断是否存在
        if (!existDirectory(directoryId)) {
            log.error("deleteDirectory exception,directoryId is not exist,directoryId is : "
                    + directoryId);
            throw new MongoException(
                    "deleteDirectory exception,directoryId is not exist");
        }

        DBCollection collection = dbServer
                .getCollection(MongodbServer.dbCollectionEnum.file_directory);

        // The existence check matches _id only, but removal also matches userId. A directory owned
        // by another user passes the check, removes 0 documents, and takes the throw branch.
        WriteResult result = collection.remove(new BasicDBObject("_id",
                directoryId).append("userId", userId));
        CommandResult command = result.getLastError();
        // Files are cleaned up only after the record itself was removed (n > 0).
        if (command.ok() && command.getInt("n") > 0) {
            // 删除该文件夹下的文件
            deleteByDirectoryId(directoryId);
        } else {
            log.error("deleteDirectory exception,directoryId is : "
                    + directoryId);
            throw new MongoException("deleteDirectory exception.",
                    command.getException());
        }
    }

    /**
     * Runs after the directory record is gone; it does not check the WriteResult of either the
     * remove or the per-file saves.
     */
    void deleteByDirectoryId(String directoryId) {
        GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
        // 物理删除
        grid.remove(new BasicDBObject("directoryId", directoryId));
        // 逻辑删除：将剩余文件标记为无效
        List<GridFSDBFile> fsDBFile = grid.find(new BasicDBObject("directoryId",
                directoryId));
        // Any file still matching the directoryId is flagged validity=false with a new
        // lastUpdateTime and saved back.
        Iterator<GridFSDBFile> ite = fsDBFile.iterator();
        while (ite.hasNext()) {
            GridFSDBFile fileBean = ite.next();
            fileBean.put("validity", false);
            fileBean.put("lastUpdateTime", System.currentTimeMillis());
            fileBean.save();
        }

    }

    boolean existDirectory(String directoryId) throws MongoException {
        try {
            // A null id is reported as absent rather than thrown, so callers raise their own "not
            // exist" MongoException.
            if (directoryId == null) {
                log.error(
                        "existDirectory exception. directoryId is null");
                return Boolean.FALSE;
            }
            DBCollection collection = dbServer
                    .getCollection(MongodbServer.dbCollectionEnum.file_directory);
            // The long count is cast to int; only whether it is above zero matters.
            int count = (int) collection.count(new BasicDBObject("_id",
                    directoryId));
            return count > 0 ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            log.error("existDirectory exception : ", e);
            throw new MongoException("existDirectory exception.", e);
        }
    }

    /**
     * A null directoryType matches no enum value, so it returns false.
     */
    boolean existDirectoryType(Integer directoryType) {
        for (MongoDirectory dt : MongoDirectory.values()) {
            if (dt.getValue().equals(directoryType)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

}
