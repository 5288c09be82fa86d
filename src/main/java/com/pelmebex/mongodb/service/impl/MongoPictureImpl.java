/*
 * Stores pictures as files in the GridFS bucket file_picture and describes each one with metadata
 * fields on its file record: owner, directory, directory type, picture type, validity flag,
 * timestamps and suffix. An original picture stores its own id in rsId, and each derived picture
 * stores the original's id there, so one rsId value groups an original with everything made from
 * it. Every save first passes the inherited directory and directory-type checks, then writes the
 * stream and metadata and returns the generated id as the picture URI. Reads turn the metadata
 * back into PictureModel objects. Deletes remove derived pictures outright but only mark originals
 * invalid, and updates replace a stored file under its old id.
 */
package com.pelmebex.mongodb.service.impl;

import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.enums.PictureType;
import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.PictureModel;
import com.pelmebex.mongodb.service.MongoPicture;
import com.pelmebex.mongodb.service.mongo.MongodbServer;
import com.pelmebex.mongodb.util.MongoStoreUtil;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSFile;
import com.mongodb.gridfs.GridFSInputFile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;

/**
 * dbServer, log, existDirectory, existDirectoryType, getDirectoryId and mapToObj are not declared
 * in this class and come from its supertypes; every method here goes through dbServer to the same
 * file_picture bucket.
 */
public class MongoPictureImpl extends MongoService implements MongoPicture {

	/**
	 * Suffix written to the suffix field whenever the model's own suffix is null, in every save
	 * and update method.
	 */
	private String defaultSubfix = "jpg";

	/**
	 * Builds the public URL from a picture id; save and find methods call it right after the URI
	 * is known so the model always carries both.
	 */
	private String getPictureUrl(String pictureUri) {
		return MongoStoreUtil.getPictureUrl(pictureUri);
	}

	/**
	 * Matches only records still marked valid, so an original already soft-deleted counts as
	 * missing. A pictureUri that is not a valid ObjectId hex string makes the ObjectId constructor
	 * throw; the catch turns that into a MongoException rather than a false result.
	 */
	private boolean existPicture(String pictureUri) throws MongoException {
		try {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			GridFSDBFile fsFile = grid.findOne(new BasicDBObject("_id", new ObjectId(pictureUri)).append("validity",
					Boolean.TRUE));
			return fsFile == null ? Boolean.FALSE : Boolean.TRUE;
		} catch (Exception e) {
			log.error("existPicture exception,pictureUri is : " + pictureUri, e);
			throw new MongoException("existPicture exception.", e);
		}
	}

	/**
	 * Same as the single-argument check, but the record must also belong to userId; the rename,
	 * update and per-user delete methods use it to make sure the caller owns the original.
	 */
	private boolean existPicture(String pictureUri, String userId) throws MongoException {
		try {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			GridFSDBFile fsFile = grid.findOne(new BasicDBObject("_id", new ObjectId(pictureUri)).append("userId",
					userId).append("validity", true));
			return fsFile == null ? Boolean.FALSE : Boolean.TRUE;
		} catch (Exception e) {
			log.error("existPicture exception,pictureUri is : " + pictureUri + " ,userId is : " + userId, e);
			throw new MongoException("existPicture exception.", e);
		}
	}

	/**
	 * Looks for any record of this type that already hangs off the given original for this user,
	 * with no validity filter. The save methods call it to allow at most one derived picture per
	 * type, original and user.
	 */
	private boolean existBreviewPicture(String pictureRsUri, String userId, Integer pictureType) throws MongoException {
		try {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			GridFSDBFile fsFile = grid.findOne(new BasicDBObject("rsId", pictureRsUri).append("userId", userId).append(
					"type", pictureType));
			return fsFile == null ? Boolean.FALSE : Boolean.TRUE;
		} catch (Exception e) {
			log.error("existBreviewPicture exception,pictureUri is : " + pictureRsUri + " ,userId is : " + userId
					+ " ,pictureType is : " + pictureType, e);
			throw new MongoException("existBreviewPicture exception.", e);
		}
	}

	/**
	 * True only when pictureUri is itself the derived picture of that type of the original and user.
	 */
	private boolean existBreviewPicture(String pictureUri, String pictureRsUri, String userId, Integer pictureType)
			throws MongoException {
		try {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			// No validity filter here, so a record still counts while it is marked invalid; a
			// malformed pictureUri is reported as a MongoException by the catch below.
			return grid.findOne(new BasicDBObject("_id", new ObjectId(pictureUri)).append("rsId", pictureRsUri)
					.append("userId", userId).append("type", pictureType)) != null;
		} catch (Exception e) {
			log.error("existBreviewPicture exception,pictureUri is : " + pictureUri, e);
			throw new MongoException("existBreviewPicture exception.", e);
		}
	}

	/**
	 * Saves an original picture. The directory type is checked before the directory, and the
	 * watermark is applied before the stream is handed to GridFS, since createFile consumes that
	 * stream. The passed model is filled with its new URI, URL and rsUri and is returned as is.
	 */
	public PictureModel savePicture(PictureModel picture) throws MongoException {
		if (existDirectoryType(picture.getDirectoryType()) == false) {
			log.error("savePicture exception,directoryType is not exist. directoryType is : "
					+ picture.getDirectoryType());
			throw new MongoException("savePicture exception. directoryType is not exist");
		}
		if (existDirectory(picture.getDirectoryId())) {
			// A watermark failure is only logged; the save goes on with whatever stream the model
			// holds at that point.
			if (picture.isAddWaterMark()) {
				try {
					MongoStoreUtil.addWatermark(picture);
				} catch (Exception e) {
					log.error("addWatermark exception.", e);
				}
			}
			try {
				GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
				// GridFS assigns the ObjectId when the input file is created, before anything is
				// written, which is what lets the URI be copied into the model and into rsId ahead
				// of save.
				GridFSInputFile inputFile = grid.createFile(picture.getInStream());

				picture.setPictureUri(inputFile.getId().toString());
				picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
				// Setting rsUri to the picture's own URI marks this record as an original; the
				// derived-picture queries and the deletes rely on that self-reference.
				picture.setPictureRsUri(picture.getPictureUri());

				inputFile.put("userId", picture.getUserId());
				inputFile.put("filename", picture.getPictureName());
				inputFile.put("directoryId", picture.getDirectoryId());
				inputFile.put("directoryType", picture.getDirectoryType());
				inputFile.put("type", picture.getPictureType());
				inputFile.put("rsId", picture.getPictureUri());

				// Every new record starts valid. createTime and lastUpdateTime come from two
				// separate clock reads, so they can differ by a millisecond.
				inputFile.put("validity", true);
				inputFile.put("createTime", System.currentTimeMillis());
				inputFile.put("lastUpdateTime", System.currentTimeMillis());
				inputFile.put("contentType", "image");
				// A null suffix falls back to defaultSubfix; an empty string is stored as given.
				inputFile.put("suffix",
						(picture.getPictureSuffix() == null) ? this.defaultSubfix : picture.getPictureSuffix());
				// Nothing reaches the database before this call; any failure up to and including
				// it is wrapped in the MongoException below.
				inputFile.save();
				return picture;
			} catch (Exception e) {
				log.error("save rsPictureUri exception.", e);
				throw new MongoException("save rsPictureUri exception.", e);
			}
		} else {
			log.error("save rsPictureUri exception,directoryId is not exist,userId is : " + picture.getUserId()
					+ ",directoryId is : " + picture.getDirectoryId());
			throw new MongoException("save rsPictureUri exception,directoryId is not exist");
		}
	}

	/**
	 * Saves a list of originals one at a time with no transaction. A failed check throws midway
	 * and leaves the earlier pictures saved. Unlike the single save, this sets only the URI and
	 * URL on each model, not pictureRsUri. Exceptions from createFile and save propagate
	 * unwrapped.
	 */
	public void savePicture(List<PictureModel> list) throws MongoException {
		// Fetched once and reused for every item of the list.
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
		Iterator<PictureModel> ite = list.iterator();
		while (ite.hasNext()) {
			PictureModel picture = ite.next();
			if (existDirectoryType(picture.getDirectoryType()) == false) {
				log.error("savePicture exception,directoryType is not exist. directoryType is : "
						+ picture.getDirectoryType());
				throw new MongoException("savePicture exception. directoryType is not exist");
			} else if (existDirectory(picture.getDirectoryId()) == false) {
				log.error("savePicture exception,directoryId is not exist,userId is : " + picture.getUserId()
						+ ",directoryId is : " + picture.getDirectoryId());
				throw new MongoException("savePicture exception,directoryId is not exist");
			}
			if (picture.isAddWaterMark()) {
				try {
					MongoStoreUtil.addWatermark(picture);
				} catch (Exception e) {
					log.error("addWatermark exception.", e);
				}
			}
			// Created only after both checks pass, so a rejected item writes nothing.
			GridFSInputFile inputFile = grid.createFile(picture.getInStream());
			picture.setPictureUri(inputFile.getId().toString());
			picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
			inputFile.put("userId", picture.getUserId());
			inputFile.put("filename", picture.getPictureName());
			inputFile.put("directoryId", picture.getDirectoryId());
			inputFile.put("directoryType", picture.getDirectoryType());
			inputFile.put("type", picture.getPictureType());
			// The record's rsId is its own id, which marks it as an original even though the
			// model's pictureRsUri is left untouched.
			inputFile.put("rsId", picture.getPictureUri());

			inputFile.put("validity", true);
			inputFile.put("createTime", System.currentTimeMillis());
			inputFile.put("lastUpdateTime", System.currentTimeMillis());
			inputFile.put("contentType", "image");
			inputFile.put("suffix",
					(picture.getPictureSuffix() == null) ? this.defaultSubfix : picture.getPictureSuffix());
			inputFile.save();
		}
	}

	/**
	 * Saves a derived picture of an existing original. The checks run in this order: the directory
	 * exists, the directory type exists, no picture of this type yet hangs off the original for
	 * this user, and the original exists and is still valid. The first failure throws.
	 */
	public PictureModel savePicture(PictureModel picture, String pictureRsUri) throws MongoException {
		if (existDirectory(picture.getDirectoryId())) {
			if (!existDirectoryType(picture.getDirectoryType())) {
				log.error("savePicture exception,directoryType is not exist. directoryType is : "
						+ picture.getDirectoryType());
				throw new MongoException("savePicture exception.directoryType is not exist.");
			}
			// Rejects a second derived picture of the same type; the lookup ignores validity, so
			// even a record marked invalid still blocks.
			if (existBreviewPicture(pictureRsUri, picture.getUserId(), picture.getPictureType())) {
				log.error("save picture exception,the breview picture of the rsPicture is exist,rsPictureUri is : "
						+ pictureRsUri + ",picture type is : " + picture.getPictureType());
				throw new MongoException("save picture exception,the breview picture of the rsPicture is exist");
			}
			// The original must be valid; it is looked up by id only, so it may belong to a
			// different user than the model.
			if (existPicture(pictureRsUri)) {
				try {
					GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);

					GridFSInputFile inputFile = grid.createFile(picture.getInStream());

					// rsUri points at the original while the URI is this record's new id, so the
					// two differ for a derived picture.
					picture.setPictureRsUri(pictureRsUri);
					picture.setPictureUri(inputFile.getId().toString());
					picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));

					inputFile.put("userId", picture.getUserId());
					inputFile.put("filename", picture.getPictureName());
					inputFile.put("directoryId", picture.getDirectoryId());
					inputFile.put("directoryType", picture.getDirectoryType());
					inputFile.put("type", picture.getPictureType());
					// Uses the argument rather than the model's own field, so whatever
					// pictureRsUri the caller passed in the model is overwritten by the one set
					// above.
					inputFile.put("rsId", pictureRsUri);

					inputFile.put("validity", true);
					inputFile.put("createTime", System.currentTimeMillis());
					inputFile.put("lastUpdateTime", System.currentTimeMillis());
					inputFile.put("contentType", "image");
					inputFile.put("suffix",
							(picture.getPictureSuffix() == null) ? this.defaultSubfix : picture.getPictureSuffix());
					inputFile.save();

					return picture;
				} catch (Exception e) {
					log.error("save picture exception.", e);
					throw new MongoException("save picture exception.", e);
				}
			} else {
				log.error("save picture exception,rsPictureUri is not exist,userId is : " + picture.getUserId()
						+ ",rsPictureUri is : " + pictureRsUri);
				throw new MongoException("save picture exception,rsPictureUri is not exist");
			}
		} else {
			log.error("save picture exception,directoryId is not exist,userId is : " + picture.getUserId()
					+ ",directoryId is : " + picture.getDirectoryId());
			throw new MongoException("save pictureUri exception,directoryId is not exist");
		}
	}

	/**
	 * Batch form of the derived save. The original is checked once, before the loop; each item is
	 * then checked for directory type, duplicate type and directory, in that order, and the first
	 * failure throws and leaves the earlier items saved.
	 */
	public void savePicture(List<PictureModel> list, String pictureRsUri) throws MongoException {
		if (existPicture(pictureRsUri)) {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);

			Iterator<PictureModel> ite = list.iterator();
			while (ite.hasNext()) {
				PictureModel picture = ite.next();
				if (!existDirectoryType(picture.getDirectoryType())) {
					log.error("savePicture exception,directoryType is not exist. directoryType is : "
							+ picture.getDirectoryType());
					throw new MongoException("savePicture exception. directoryType is not exist.");
				}
				// This check also sees items saved earlier in the same loop. With two list items
				// of type 2 for one user, the first is saved and the second throws here.
				if (existBreviewPicture(pictureRsUri, picture.getUserId(), picture.getPictureType()) == true) {
					log.error("save picture exception,the breview picture of the rsPicture is exist,rsPictureUri is : "
							+ pictureRsUri + ",picture type is : " + picture.getPictureType());
					throw new MongoException("save picture exception,the breview picture of the rsPicture is exist");
				}
				if (existDirectory(picture.getDirectoryId())) {

					// As in the other list save, GridFS exceptions here propagate unwrapped, since
					// this loop has no try block.
					GridFSInputFile inputFile = grid.createFile(picture.getInStream());
					picture.setPictureUri(inputFile.getId().toString());
					picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
					inputFile.put("userId", picture.getUserId());
					inputFile.put("filename", picture.getPictureName());
					inputFile.put("directoryId", picture.getDirectoryId());
					inputFile.put("directoryType", picture.getDirectoryType());
					inputFile.put("type", picture.getPictureType());
					// Written from the argument; the model's pictureRsUri is not set in this
					// method.
					inputFile.put("rsId", pictureRsUri);

					inputFile.put("validity", true);
					inputFile.put("createTime", System.currentTimeMillis());
					inputFile.put("lastUpdateTime", System.currentTimeMillis());
					inputFile.put("contentType", "image");
					inputFile.put("suffix",
							(picture.getPictureSuffix() == null) ? this.defaultSubfix : picture.getPictureSuffix());
					inputFile.save();
				} else {
					log.error("save pictureUri exception,directoryId is not exist,userId is : " + picture.getUserId()
							+ ",directoryId is {}" + picture.getDirectoryId());
					throw new MongoException("save pictureUri exception,directoryId is not exist");
				}
			}
		} else {
			log.error("save picture exception,rsPictureUri is not exist,rsPictureUri is : " + pictureRsUri);
			throw new MongoException("save picture exception,rsPictureUri is not exist");
		}
	}

	/**
	 * Returns a valid picture with its content stream attached, so the caller can read the bytes.
	 * A missing or invalid record and a lookup failure both end in a MongoException, but with
	 * different messages.
	 */
	public PictureModel find(String pictureUri) throws MongoException {
		GridFSDBFile fsDBFile = null;
		try {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			// The validity filter makes a soft-deleted original unreachable here, although it is
			// still stored.
			fsDBFile = grid.findOne(new BasicDBObject("_id", new ObjectId(pictureUri)).append("validity", true));
		} catch (Exception e) {
			log.error("find picture exception.", e);
			throw new MongoException("find picture exception.", e);
		}
		if (fsDBFile == null) {
			log.error("find picture exception,picture is not exist,pictureUri is : " + pictureUri);
			throw new MongoException("find picture exception,picture is not exist");
		} else {
			// directoryType goes through Double so that both "2" and "2.0" become 2; type,
			// createTime and lastUpdateTime are parsed straight from their text. Any missing field
			// makes toString throw a NullPointerException.
			PictureModel picture = new PictureModel(fsDBFile.get("directoryId").toString(), Integer
					.valueOf((int) Double.parseDouble(fsDBFile.get("directoryType").toString())), fsDBFile
					.get("userId").toString(), fsDBFile.get("filename").toString(), fsDBFile.get("_id").toString(),
					fsDBFile.get("rsId").toString(), new Integer(fsDBFile.get("type").toString()), new Long(fsDBFile
							.get("createTime").toString()), new Long(fsDBFile.get("lastUpdateTime").toString()));
			picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
			// The stream comes from the found GridFS file, and the caller reads it.
			picture.setInStream(fsDBFile.getInputStream());
			// Appending to a StringBuilder turns a missing suffix into the four-letter text null
			// instead of a null reference.
			picture.setPictureSuffix(new StringBuilder().append(fsDBFile.get("suffix")).toString());
			return picture;
		}
	}

	/**
	 * Lists the valid pictures of one type in a directory as metadata only, with no content
	 * streams. An unknown directory throws before any query runs, and an empty result gives an
	 * empty list.
	 */
	public List<PictureModel> find(String directoryId, Integer pictureType) throws MongoException {
		if (this.existDirectory(directoryId)) {
			List<PictureModel> pictureList;
			try {
				GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
				Map<String, Object> whereMap = new HashMap<String, Object>();
				whereMap.put("directoryId", directoryId);
				whereMap.put("type", pictureType);
				whereMap.put("validity", true);
				// grid.find loads every matching file record into a list at once, with no paging.
				List<GridFSDBFile> fsFile = grid.find(mapToObj(whereMap));
				pictureList = new ArrayList<PictureModel>();
				Iterator<GridFSDBFile> ite = fsFile.iterator();
				while (ite.hasNext()) {
					GridFSDBFile fsDBFile = ite.next();
					PictureModel picture = new PictureModel(fsDBFile.get("directoryId").toString(), Integer
							.valueOf((int) Double.parseDouble(fsDBFile.get("directoryType").toString())), fsDBFile
							.get("userId").toString(), fsDBFile.get("filename").toString(), fsDBFile.get("_id")
							.toString(), fsDBFile.get("rsId").toString(),
							new Integer(fsDBFile.get("type").toString()), new Long(fsDBFile.get("createTime").toString()
									), new Long(fsDBFile.get("lastUpdateTime").toString()));
					picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
					picture.setPictureSuffix(new StringBuilder().append(fsDBFile.get("suffix")).toString());
					pictureList.add(picture);
				}
			} catch (Exception e) {
				log.error("save rsPictureUri exception.", e);
				throw new MongoException("save rsPictureUri exception.", e);
			}
			return pictureList;
		} else {
			log.error("find Picture exception,directoryId is not exist,directoryId is : " + directoryId);
			throw new MongoException("save rsPictureUri exception,directoryId is not exist");
		}
	}

	/**
	 * Lists valid pictures by owner, directory type and picture type, as metadata only. It reads
	 * through the file-list cursor, so it can also be combined with skip and limit like the paged
	 * variants below.
	 */
	public List<PictureModel> find(String userId, Integer directoryType, Integer pictureType) throws MongoException {
		if (existDirectoryType(directoryType)) {
			GridFS grid;
			try {
				grid = this.dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
				Map whereMap = new HashMap();
				whereMap.put("userId", userId);
				whereMap.put("directoryType", directoryType);
				whereMap.put("type", pictureType);
				whereMap.put("validity", true);
				List<PictureModel> pictureList = new ArrayList();

				// The query map goes through the inherited mapToObj to become the filter document.
				DBCursor cur = grid.getFileList(mapToObj(whereMap));
				while (cur.hasNext()) {
					// The cast relies on the cursor returned by getFileList yielding GridFS file
					// objects.
					GridFSDBFile fsDBFile = (GridFSDBFile) cur.next();
					PictureModel picture = new PictureModel(fsDBFile.get("directoryId").toString(), Integer
							.valueOf((int) Double.parseDouble(fsDBFile.get("directoryType").toString())), fsDBFile
							.get("userId").toString(), fsDBFile.get("filename").toString(), fsDBFile.get("_id")
							.toString(), fsDBFile.get("rsId").toString(),
							new Integer(fsDBFile.get("type").toString()), new Long(fsDBFile.get("createTime").toString()
									), new Long(fsDBFile.get("lastUpdateTime").toString()));
					picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
					picture.setPictureSuffix(new StringBuilder().append(fsDBFile.get("suffix")).toString());
					pictureList.add(picture);
				}

				return pictureList;
			} catch (Exception e) {
				log.error("find Picture exception.", e);
				throw new MongoException("find Picture exception.", e);
			}

		} else {
			log.error("find Picture exception,directoryType is not exist,directoryType is : " + directoryType);
			throw new MongoException("find Picture exception,directoryType is not exist.");
		}
	}

	/**
	 * Same query as find(userId, directoryType, pictureType), but each model also carries a
	 * content stream, which needs the reflective step below.
	 */
	public List<PictureModel> findContainInputStream(String userId, Integer directoryType, Integer pictureType)
			throws MongoException {
		if (existDirectoryType(directoryType)) {
			GridFS grid;
			try {
				grid = this.dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
				Map whereMap = new HashMap();
				whereMap.put("userId", userId);
				whereMap.put("directoryType", directoryType);
				whereMap.put("type", pictureType);
				whereMap.put("validity", true);
				List<PictureModel> pictureList = new ArrayList();

				DBCursor cur = grid.getFileList(mapToObj(whereMap));
				// files read through the cursor have no GridFS attached, so set it to be able to read their content
				Field _fs = GridFSFile.class.getDeclaredField("_fs");
				// A missing field or a refused access throws here, inside the try, and is wrapped
				// as a MongoException like any other failure.
				_fs.setAccessible(true);
				while (cur.hasNext()) {
					GridFSDBFile fsDBFile = (GridFSDBFile) cur.next();
					// Must run before getInputStream on each file of the loop, so that the stream
					// is read from this bucket.
					_fs.set(fsDBFile, grid);
					PictureModel picture = new PictureModel(fsDBFile.get("directoryId").toString(), Integer
							.valueOf((int) Double.parseDouble(fsDBFile.get("directoryType").toString())), fsDBFile
							.get("userId").toString(), fsDBFile.get("filename").toString(), fsDBFile.get("_id")
							.toString(), fsDBFile.get("rsId").toString(),
							new Integer(fsDBFile.get("type").toString()), new Long(fsDBFile.get("createTime").toString()
									), new Long(fsDBFile.get("lastUpdateTime").toString()));
					// Each model gets its own open stream, so the whole result list holds one
					// stream per picture.
					picture.setInStream(fsDBFile.getInputStream());
					picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
					picture.setPictureSuffix(new StringBuilder().append(fsDBFile.get("suffix")).toString());
					pictureList.add(picture);
				}

				return pictureList;
			} catch (Exception e) {
				log.error("find Picture exception.", e);
				throw new MongoException("find Picture exception.", e);
			}

		} else {
			log.error("find Picture exception,directoryType is not exist,directoryType is : " + directoryType);
			throw new MongoException("find Picture exception,directoryType is not exist.");
		}
	}

	/**
	 * Paged listing for one directory and type. The cursor skips begin records and returns at most
	 * pageSize: begin 20 and pageSize 10 give the 21st to 30th matches. No sort is set, so pages
	 * follow the database's natural order, and by Mongo's rule a pageSize of 0 means no limit.
	 */
	public List<PictureModel> findLimit(String directoryId, Integer pictureType, int begin, int pageSize)
			throws MongoException {
		if (existDirectory(directoryId)) {
			GridFS grid;
			try {
				grid = this.dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
				Map whereMap = new HashMap();
				whereMap.put("directoryId", directoryId);
				whereMap.put("type", pictureType);
				whereMap.put("validity", true);
				List<PictureModel> pictureList = new ArrayList();

				// Skip and limit are applied on the server, so only the requested page is read.
				DBCursor cur = grid.getFileList(mapToObj(whereMap)).skip(begin).limit(pageSize);
				while (cur.hasNext()) {
					GridFSDBFile fsDBFile = (GridFSDBFile) cur.next();
					PictureModel picture = new PictureModel(fsDBFile.get("directoryId").toString(), Integer
							.valueOf((int) Double.parseDouble(fsDBFile.get("directoryType").toString())), fsDBFile
							.get("userId").toString(), fsDBFile.get("filename").toString(), fsDBFile.get("_id")
							.toString(), fsDBFile.get("rsId").toString(),
							new Integer(fsDBFile.get("type").toString()), new Long(fsDBFile.get("createTime").toString()
									), new Long(fsDBFile.get("lastUpdateTime").toString()));
					picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
					picture.setPictureSuffix(new StringBuilder().append(fsDBFile.get("suffix")).toString());

					pictureList.add(picture);
				}

				return pictureList;
			} catch (Exception e) {
				log.error("findLimit Picture exception.", e);
				throw new MongoException("findLimit Picture exception.", e);
			}

		} else {
			log.error("findLimit Picture exception,directoryId is not exist,directoryId is : " + directoryId);
			throw new MongoException("findLimit Picture exception,directoryId is not exist");
		}
	}

	/**
	 * Paged form of the user, directory-type and picture-type listing, with the same skip and
	 * limit rules as the directory variant: begin 0 and pageSize 5 return the first five matches.
	 */
	public List<PictureModel> findLimit(String userId, Integer directoryType, Integer pictureType, int begin,
			int pageSize) throws MongoException {
		if (existDirectoryType(directoryType)) {
			GridFS grid;
			try {
				grid = this.dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
				Map whereMap = new HashMap();
				whereMap.put("userId", userId);
				whereMap.put("directoryType", directoryType);
				whereMap.put("type", pictureType);
				whereMap.put("validity", true);
				List<PictureModel> pictureList = new ArrayList();

				DBCursor cur = grid.getFileList(mapToObj(whereMap)).skip(begin).limit(pageSize);
				while (cur.hasNext()) {
					GridFSDBFile fsDBFile = (GridFSDBFile) cur.next();
					PictureModel picture = new PictureModel(fsDBFile.get("directoryId").toString(), Integer
							.valueOf((int) Double.parseDouble(fsDBFile.get("directoryType").toString())), fsDBFile
							.get("userId").toString(), fsDBFile.get("filename").toString(), fsDBFile.get("_id")
							.toString(), fsDBFile.get("rsId").toString(),
							new Integer(fsDBFile.get("type").toString()), new Long(fsDBFile.get("createTime").toString()
									), new Long(fsDBFile.get("lastUpdateTime").toString()));
					picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
					picture.setPictureSuffix(new StringBuilder().append(fsDBFile.get("suffix")).toString());

					pictureList.add(picture);
				}

				return pictureList;
			} catch (Exception e) {
				log.error("findLimit Picture exception.", e);
				throw new MongoException("findLimit Picture exception.", e);
			}

		} else {
			log.error("findLimit Picture exception,directoryType is not exist,directoryType is : " + directoryType);
			throw new MongoException("findLimit Picture exception,directoryType is not exist");
		}
	}

	/**
	 * Lists every picture derived from a valid original. The query filters only on rsId and type,
	 * so it includes records of any owner and records marked invalid.
	 */
	public List<PictureModel> findBreviaryByResource(String pictureRsUri) throws MongoException {
		if (existPicture(pictureRsUri)) {
			List<PictureModel> pictureList;
			try {
				GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
				Map<String, Object> whereMap = new HashMap<String, Object>();
				pictureList = new ArrayList<PictureModel>();

				whereMap.put("rsId", pictureRsUri);
				// Without the not-equal filter the original itself would be returned, since its
				// rsId equals its own id.
				whereMap.put("type", new BasicDBObject("$ne", PictureType.YUANTU.getValue()));

				List<GridFSDBFile> fsFile = grid.find(mapToObj(whereMap));

				Iterator<GridFSDBFile> ite = fsFile.iterator();
				while (ite.hasNext()) {
					GridFSDBFile fsDBFile = ite.next();
					PictureModel picture = new PictureModel(fsDBFile.get("directoryId").toString(), Integer
							.valueOf((int) Double.parseDouble(fsDBFile.get("directoryType").toString())), fsDBFile
							.get("userId").toString(), fsDBFile.get("filename").toString(), fsDBFile.get("_id")
							.toString(), fsDBFile.get("rsId").toString(),
							new Integer(fsDBFile.get("type").toString()), new Long(fsDBFile.get("createTime").toString()
									), new Long(fsDBFile.get("lastUpdateTime").toString()));
					picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
					picture.setPictureSuffix(new StringBuilder().append(fsDBFile.get("suffix")).toString());

					pictureList.add(picture);
				}
			} catch (Exception e) {
				log.error("find Breviary Picture exception.", e);
				throw new MongoException("find Breviary Picture exception.", e);
			}

			return pictureList;
		} else {
			log.error("find Breviary Picture exception,pictureRsUri is not exist,pictureRsUri is : " + pictureRsUri);
			throw new MongoException("find picture exception,pictureRsUri is not exist");
		}
	}

	/**
	 * Finds the one picture of a given type derived from a valid original. There is no validity or
	 * owner filter, and passing the YUANTU value returns the original itself, because its rsId
	 * matches its own id.
	 */
	public PictureModel findBreviaryByPictureType(String pictureRsUri, Integer pictureType) throws MongoException {
		if (existPicture(pictureRsUri) == false) {
			log.error("find Breviary Picture exception,pictureRsUri is not exist,pictureRsUri is : " + pictureRsUri);
			throw new MongoException("find picture exception,pictureRsUri is not exist");
		}
		try {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			Map whereMap = new HashMap();
			whereMap.put("rsId", pictureRsUri);
			whereMap.put("type", pictureType);
			// If several records match, findOne returns just one of them.
			GridFSDBFile fsDBFile = grid.findOne(mapToObj(whereMap));

			// A missing derived picture is reported as an exception, never as a null return.
			if (fsDBFile == null) {
				log.error("find Breviary Picture exception,the breview of pictureRsUri is not exist,pictureRsUri is : "
						+ pictureRsUri + ",pictureType is :" + pictureType);
				throw new MongoException("find Breviary Picture exception,the breview of pictureRsUri is not exist");
			}

			PictureModel picture = new PictureModel(fsDBFile.get("directoryId").toString(), Integer
					.valueOf((int) Double.parseDouble(fsDBFile.get("directoryType").toString())),
					fsDBFile.get("userId").toString(), fsDBFile.get("filename").toString(), fsDBFile.get("_id")
							.toString(), fsDBFile.get("rsId").toString(), new Integer(fsDBFile.get("type").toString()),
					new Long(fsDBFile.get("createTime").toString()),
					new Long(fsDBFile.get("lastUpdateTime").toString()));
			picture.setPictureUrl(getPictureUrl(picture.getPictureUri()));
			picture.setPictureSuffix(new StringBuilder().append(fsDBFile.get("suffix")).toString());
			return picture;
		} catch (Exception e) {
			log.error("find Breviary Picture exception.", e);
			throw new MongoException("find Breviary Picture exception.", e);
		}
	}

	/**
	 * Inherits every check and exception of findBreviaryByPictureType and returns only the URL.
	 */
	public String findBreviaryUrlByPictureType(String pictureRsUri, Integer pictureType) throws MongoException {
		return findBreviaryByPictureType(pictureRsUri, pictureType).getPictureUrl();
	}

	/**
	 * Counts the valid pictures of one type in a directory; an unknown directory throws instead of
	 * returning zero.
	 */
	public Integer getCount(String directoryId, int pictureType) throws MongoException {
		if (existDirectory(directoryId) == false) {
			log.error("getCount exception,directoryId is not exist,directoryId is: " + directoryId);
			throw new MongoException("getCount exception,directoryId is not exist");
		}
		try {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			Map<String, Object> whereMap = new HashMap<String, Object>();
			whereMap.put("directoryId", directoryId);
			whereMap.put("type", pictureType);
			whereMap.put("validity", true);

			// Counts on the server through the cursor, without loading the file records.
			return grid.getFileList(mapToObj(whereMap)).count();
		} catch (Exception e) {
			log.error("getCount exception.", e);
			throw new MongoException("getCount exception.", e);
		}

	}

	/**
	 * Counts by owner, directory type and picture type with the same filters as the matching find,
	 * so its result fits the paging of findLimit.
	 */
	public Integer getCount(String userId, Integer directoryType, int pictureType) throws MongoException {
		if (existDirectoryType(directoryType) == false) {
			log.error("getCount exception,directoryType is not exist,directoryType is : " + directoryType);
			throw new MongoException("getCount exception,directoryType is not exist");
		}
		try {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			Map<String, Object> whereMap = new HashMap<String, Object>();
			whereMap.put("userId", userId);
			whereMap.put("directoryType", directoryType);
			whereMap.put("type", pictureType);
			whereMap.put("validity", true);

			return grid.getFileList(mapToObj(whereMap)).count();
		} catch (Exception e) {
			log.error("getCount exception.", e);
			throw new MongoException("getCount exception.", e);
		}

	}

	/**
	 * Renames a whole group: after checking that the user owns a valid original, it gives the new
	 * name and timestamp to every record whose rsId matches, the original and each derived
	 * picture.
	 */
	public void updatePictureName(String pictureRsUri, String userId, String pictureNewName) throws MongoException {
		if (!existPicture(pictureRsUri, userId)) {
			log.error("updatePictureName exception,pictureRsUri is not exist,pictureRsUri is :" + pictureRsUri);
			throw new MongoException("updatePictureName exception,pictureRsUri is not exist");
		} else {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			// The match is on rsId alone, with no owner or validity filter.
			List<GridFSDBFile> fsDBFile = grid.find(new BasicDBObject("rsId", pictureRsUri));

			Iterator<GridFSDBFile> ite = fsDBFile.iterator();
			while (ite.hasNext()) {
				GridFSDBFile fileBean = ite.next();
				fileBean.put("filename", pictureNewName);
				fileBean.put("lastUpdateTime", System.currentTimeMillis());
				// Each record is saved on its own, so a failure partway leaves some renamed and
				// some not.
				fileBean.save();
			}
		}
	}

	/**
	 * Replaces the content and metadata of a valid picture while keeping its id. It removes the
	 * old file and then writes a new one, so a failure between the two leaves no record under that
	 * id. None of these GridFS steps are wrapped, so their exceptions propagate unchanged.
	 */
	public void updatePicture(PictureModel picture) throws MongoException {
		if (existDirectoryType(picture.getDirectoryType()) == false) {
			log.error("updatePicture exception,directoryType is not exist. directoryType is : "
					+ picture.getDirectoryType());
			throw new MongoException("updatePicture exception. directoryType is not exist");
		}
		if (existPicture(picture.getPictureUri()) == false) {
			log.error("updatePicture exception,pictureUri is not exist,pictureUri is : " + picture.getPictureUri());
			throw new MongoException("updatePicture exception,pictureUri is not exist");
		} else {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			// The removal has to come first, because the new file is written with the same _id.
			grid.remove(new BasicDBObject("_id", new ObjectId(picture.getPictureUri())));

			GridFSInputFile inputFile = grid.createFile(picture.getInStream());

			// Overrides the id generated by createFile, so the URI and URL held by callers stay
			// the same.
			inputFile.put("_id", new ObjectId(picture.getPictureUri()));
			inputFile.put("userId", picture.getUserId());
			inputFile.put("filename", picture.getPictureName());
			inputFile.put("directoryId", picture.getDirectoryId());
			inputFile.put("directoryType", picture.getDirectoryType());
			inputFile.put("type", picture.getPictureType());
			inputFile.put("rsId", picture.getPictureRsUri());

			inputFile.put("validity", true);
			// createTime comes from the model, so the caller must pass the value it read;
			// lastUpdateTime is refreshed.
			inputFile.put("createTime", picture.getCreateTime());
			inputFile.put("lastUpdateTime", System.currentTimeMillis());
			inputFile.put("contentType", "image");

			inputFile.put("suffix",
					(picture.getPictureSuffix() == null) ? this.defaultSubfix : picture.getPictureSuffix());
			inputFile.save();
		}
	}

	/**
	 * Replaces a derived picture under its old id. The user must own a valid original named by
	 * pictureRsUri, and the model's URI must already be registered as that original's derived
	 * picture of the same type; then the same remove-and-rewrite as the single-argument update
	 * follows.
	 */
	public void updatePicture(PictureModel picture, String pictureRsUri) throws MongoException {
		if (existDirectoryType(picture.getDirectoryType()) == false) {
			log.error("updatePicture exception,directoryType is not exist. directoryType is : "
					+ picture.getDirectoryType());
			throw new MongoException("updatePicture exception. directoryType is not exist");
		}
		if (existPicture(pictureRsUri, picture.getUserId()) == false) {
			log.error("updatePicture exception,rsPictureUri is not exist,rsPictureUri is : " + pictureRsUri);
			throw new MongoException("updatePicture exception,rsPictureUri is not exist");
		}
		// The model's pictureUri must be the derived picture of its type of this original and user,
		// since the removal and rewrite below use it. The rsId written below is taken from the
		// model, not from the pictureRsUri argument.
		if (existBreviewPicture(picture.getPictureUri(), pictureRsUri, picture.getUserId(),
				picture.getPictureType()) == false) {
			log.error("updatePicture exception,pictureUri is not exist,pictureUri is : " + picture.getPictureUri());
			throw new MongoException("updatePicture exception,pictureUri is not exist");
		} else {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
			// Runs only after all three checks have passed, so a rejected update removes nothing.
			grid.remove(new BasicDBObject("_id", new ObjectId(picture.getPictureUri())));

			GridFSInputFile inputFile = grid.createFile(picture.getInStream());

			inputFile.put("_id", new ObjectId(picture.getPictureUri()));
			inputFile.put("userId", picture.getUserId());
			inputFile.put("filename", picture.getPictureName());
			inputFile.put("directoryId", picture.getDirectoryId());
			inputFile.put("directoryType", picture.getDirectoryType());
			inputFile.put("type", picture.getPictureType());
			inputFile.put("rsId", picture.getPictureRsUri());

			inputFile.put("validity", true);
			inputFile.put("createTime", picture.getCreateTime());
			inputFile.put("lastUpdateTime", System.currentTimeMillis());
			inputFile.put("contentType", "image");
			inputFile.put("suffix",
					(picture.getPictureSuffix() == null) ? this.defaultSubfix : picture.getPictureSuffix());
			inputFile.save();
		}
	}

	/**
	 * Batch replacement of derived pictures of one valid original. Each item is checked and then
	 * replaced before the next is looked at, so a failing item throws and leaves the earlier ones
	 * replaced.
	 */
	public void updatePicture(List<PictureModel> list, String pictureRsUri) throws MongoException {
		if (existPicture(pictureRsUri) == false) {
			log.error("updatePicture exception,rsPictureUri is not exist,rsPictureUri is :" + pictureRsUri);
			throw new MongoException("updatePicture exception,rsPictureUri is not exist");
		} else {
			GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);

			Iterator<PictureModel> ite = list.iterator();
			while (ite.hasNext()) {
				PictureModel picture = ite.next();
				if (existDirectoryType(picture.getDirectoryType()) == false) {
					log.error("updatePicture exception,directoryType is not exist. directoryType is :"
							+ picture.getDirectoryType());
					throw new MongoException("updatePicture exception. directoryType is not exist.");
				}
				if (existBreviewPicture(picture.getPictureUri(), pictureRsUri, picture.getUserId(),
						picture.getPictureType()) == false) {
					log.error("updatePicture exception,pictureUri is not exist,pictureUri is : "
							+ picture.getPictureUri());
					throw new MongoException("updatePicture exception,pictureUri is not exist");
				}
				// Removed and rewritten with the same id as in the single update; rsId again comes
				// from the item model, not from the argument.
				grid.remove(new BasicDBObject("_id", new ObjectId(picture.getPictureUri())));

				GridFSInputFile inputFile = grid.createFile(picture.getInStream());

				inputFile.put("_id", new ObjectId(picture.getPictureUri()));
				inputFile.put("userId", picture.getUserId());
				inputFile.put("filename", picture.getPictureName());
				inputFile.put("directoryId", picture.getDirectoryId());
				inputFile.put("directoryType", picture.getDirectoryType());
				inputFile.put("type", picture.getPictureType());
				inputFile.put("rsId", picture.getPictureRsUri());

				inputFile.put("validity", true);
				inputFile.put("createTime", picture.getCreateTime());
				inputFile.put("lastUpdateTime", System.currentTimeMillis());
				inputFile.put("contentType", "image");
				inputFile.put("suffix",
						(picture.getPictureSuffix() == null) ? this.defaultSubfix : picture.getPictureSuffix());
				inputFile.save();
			}
		}
	}

	/**
	 * Clears everything a user owns: derived pictures are removed outright, while originals are
	 * only marked invalid, so they stay stored but drop out of every query that filters on
	 * validity.
	 */
	public void deleteAllByUserID(String userId) {
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
		// One removal covers every non-original record of the user, whatever its validity or
		// directory.
		grid.remove(new BasicDBObject("userId", userId).append("type",
				new BasicDBObject("$ne", PictureType.YUANTU.getValue())));

		// Matches originals already marked invalid as well, and gives them a fresh lastUpdateTime.
		List<GridFSDBFile> fsDBFile = grid.find(new BasicDBObject("userId", userId).append("type", PictureType.YUANTU
				.getValue()));

		Iterator<GridFSDBFile> ite = fsDBFile.iterator();
		while (ite.hasNext()) {
			GridFSDBFile fileBean = ite.next();
			fileBean.put("validity", false);
			fileBean.put("lastUpdateTime", System.currentTimeMillis());
			fileBean.save();
		}
	}

	/**
	 * Deletes one group for a user: derived pictures of that original owned by the user are
	 * removed, and the original is marked invalid rather than removed.
	 */
	public void deleteAllByResourceUri(String userId, String pictureRsUri) throws MongoException {
		if (existPicture(pictureRsUri, userId) == false) {
			log.error("deleteAllByResourceUri picture exception,pictureRsUri is not exist,pictureRsUri is : "
					+ pictureRsUri);
			throw new MongoException("deleteAllByResourceUri picture exception,pictureRsUri is not exist");
		}
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);

		// The type filter keeps the original out of this removal, although it matches the rsId.
		grid.remove(new BasicDBObject("rsId", pictureRsUri).append("userId", userId).append("type",
				new BasicDBObject("$ne", PictureType.YUANTU.getValue())));

		// The ownership check above found this record valid, so the lookup by id is expected to
		// return it.
		GridFSDBFile fsDBFile = grid.findOne(new BasicDBObject("_id", new ObjectId(pictureRsUri)));

		fsDBFile.put("validity", false);
		fsDBFile.put("lastUpdateTime", System.currentTimeMillis());
		fsDBFile.save();
	}

	/**
	 * Same as deleteAllByResourceUri but without any owner check or filter: the original only has
	 * to be valid, and derived pictures of every user are removed.
	 */
	public void delAllByRsUriForLd(String pictureRsUri) throws MongoException {
		if (existPicture(pictureRsUri) == false) {
			log.error("deleteAllByResourceUri picture exception,pictureRsUri is not exist,pictureRsUri is : "
					+ pictureRsUri);
			throw new MongoException("deleteAllByResourceUri picture exception,pictureRsUri is not exist");
		}
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);

		grid.remove(new BasicDBObject("rsId", pictureRsUri).append("type", new BasicDBObject("$ne", PictureType.YUANTU
				.getValue())));

		GridFSDBFile fsDBFile = grid.findOne(new BasicDBObject("_id", new ObjectId(pictureRsUri)));

		fsDBFile.put("validity", false);
		fsDBFile.put("lastUpdateTime", System.currentTimeMillis());
		fsDBFile.save();
	}

	/**
	 * Removes the derived pictures of one type for a user. The original's own type is refused up
	 * front, and the original must still be valid; if nothing matches, nothing is removed and no
	 * error is raised.
	 */
	public void delete(String userId, String pictureRsUri, Integer pictureType) throws MongoException {
		// Compared from the enum's side, so a null pictureType passes this check.
		if (PictureType.YUANTU.getValue().equals(pictureType)) {
			log.error("delete picture exception,pictureType can't be equal to RsPictureType,pictureType is : "
					+ pictureType);
			throw new MongoException("delete picture exception,pictureType is error");
		}
		if (existPicture(pictureRsUri) == false) {
			log.error("delete picture exception,pictureRsUri is not exist,pictureRsUri is : " + pictureRsUri);
			throw new MongoException("delete picture exception,pictureRsUri is not exist");
		}

		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);

		// Removes by original, owner and type, so other users' pictures of the same original are
		// kept.
		grid.remove(new BasicDBObject("rsId", pictureRsUri).append("userId", userId).append("type", pictureType));
	}

	/**
	 * Removes one derived picture without checking first; the type filter makes an original's id
	 * match nothing, and a malformed pictureUri throws IllegalArgumentException from ObjectId,
	 * unwrapped.
	 */
	public void deleteBreviary(String userId, String pictureUri) throws MongoException {
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
		grid.remove(new BasicDBObject("_id", new ObjectId(pictureUri)).append("userId", userId).append("type",
				new BasicDBObject("$ne", PictureType.YUANTU.getValue())));
	}

	/**
	 * Moves a picture's whole group into the user's delete directory. Any member can be passed:
	 * for an original rsId is its own id, for a derived picture it is the original's, so both give
	 * the same group.
	 */
	public void updatePictureDirectory(String userId, String pictureUri) throws MongoException {
		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
		// No validity filter, so a picture already marked invalid can still be moved.
		GridFSDBFile fsDBFile = grid.findOne(new BasicDBObject("_id", new ObjectId(pictureUri)));
		if (fsDBFile == null) {
			log.error("updatePictureDirectory exception. picture is not exist. pictureUri is : " + pictureUri);
			throw new MongoException("updatePictureDirectory exception. picture is not exist.");
		}

		// Reading rsId is what widens the move from one record to its whole group.
		String pictureRsUri = fsDBFile.get("rsId").toString();

		updatePictureDirectoryByRsUri(userId, pictureRsUri);
	}

	/**
	 * Moves every record of the group owned by userId into the directory that getDirectoryId
	 * returns for the delete type, and sets directoryType to match. Validity is left as it is, so
	 * moved pictures still appear in valid-only queries under their new directory.
	 */
	public void updatePictureDirectoryByRsUri(String userId, String pictureRsUri) throws MongoException {
		// Looked up once before the loop, so every record in the group gets the same directory id.
		String deleteDirectoryId = getDirectoryId(userId, MongoDirectory.DELETETYPE.getValue());

		GridFS grid = dbServer.getGridFS(MongodbServer.fsBucketEnum.file_picture);
		// The owner filter leaves other users' pictures that share this rsId in their old
		// directories.
		List<GridFSDBFile> fsDBFile = grid.find(new BasicDBObject("rsId", pictureRsUri).append("userId", userId));
		Iterator<GridFSDBFile> ite = fsDBFile.iterator();
		while (ite.hasNext()) {
			GridFSDBFile fileBean = ite.next();
			fileBean.put("directoryId", deleteDirectoryId);
			fileBean.put("directoryType", MongoDirectory.DELETETYPE.getValue());
			fileBean.put("lastUpdateTime", System.currentTimeMillis());
			fileBean.save();
		}
	}
}
