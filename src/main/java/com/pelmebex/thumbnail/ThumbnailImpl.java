/*
 * Resizes, re-encodes and crops pictures held in MongoPicture, working through files on disk. Each
 * operation loads a picture model and copies its stream into a timestamped file under tempDir. It
 * then runs an ImageUtils conversion on that file into a sibling result file, and puts a stream of
 * the result back into a model to save or update it. Both files are deleted after the save. The
 * three do* methods override methods of AbstractThumbnail and share tempDir and the mongoPicture
 * injected by setMongoPicture, which must be set before any of them runs. I/O, process and
 * database failures are logged and rethrown as ImageConvertException carrying the cause.
 */
package com.pelmebex.thumbnail;

import com.pelmebex.core.AppContext;
import com.pelmebex.core.common.util.GeneralProperties;
import com.pelmebex.core.common.util.UploadUtils;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mongodb.enums.PictureType;
import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.PictureModel;
import com.pelmebex.mongodb.service.MongoPicture;
import com.pelmebex.thumbnail.exception.ImageConvertException;
import com.pelmebex.thumbnail.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.im4java.core.IM4JavaException;

public class ThumbnailImpl extends AbstractThumbnail implements Thumbnail{
	
	/**
	 * Markers put before the extension to name each result file next to its copy, so "abc1234.png"
	 * gives "abc1234_scale.png".
	 */
	private static final String SUFFIX_SCALE ="_scale";
    private static final String SUFFIX_QUALITY ="_quality";
    private static final String SUFFIX_CROP ="_crop";
	/**
	 * Picture store for reading source models and writing results; it is only assigned through
	 * setMongoPicture, and every do* method calls it first.
	 */
	private MongoPicture mongoPicture;
    private SimpleLogger logger = SimpleLogger.getLogger(ThumbnailImpl.class);
    
    private String fileTempDir = GeneralProperties.getProperty("upload.dir", AppContext.getRealPath());
    /**
     * Working folder for copied and result images; the path is fixed when the instance is built,
     * and each operation creates the folder if absent before writing.
     */
    private String tempDir = fileTempDir + File.separator + "waterDir";
    /**
     * Extension used when a picture has no usable suffix; the leading dot is added later.
     */
    private String defaultSubfix = "jpg";
    
	@Override
	protected void doThumbnailPic(String pictureRsUri, int width, int height,
			int pictureType) throws ImageConvertException {
		if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("thumbnail process for pictureRsUri: ").append(pictureRsUri).toString());
        }
        // The folder must exist before FileOutputStream opens a file inside it.
        UploadUtils.checkDirAndCreate(new File(tempDir));
        try {
        	// The found model is reused as the result: its stream and picture type are replaced
        	// and it is saved again under the same uri.
        	PictureModel findRs = mongoPicture.find(pictureRsUri);
        	
        	InputStream in = findRs.getInStream();
            String subfix = findRs.getPictureSuffix();
            // Suffix rule shared by all three operations: null, empty, or containing "null" at an
            // index above zero falls back to "jpg"; a dot is then prefixed if none is present, so
            // "png" becomes ".png" and null becomes ".jpg".
            if (subfix == null || "".equals(subfix) || subfix.indexOf("null") >0) {
            	subfix = defaultSubfix;
            }
            if(subfix.indexOf(".") == -1) {
            	subfix = new StringBuilder(".").append(subfix).toString();
            }
            // Uri plus current millis keeps repeated runs on one picture apart, e.g. uri "abc" at
            // 1234 gives "<tempDir>/abc1234", to which the marker and suffix are appended.
            String tempFileName = new StringBuilder(tempDir).append(File.separator).append(pictureRsUri).append(System.currentTimeMillis()).toString();
            writeTempImage(new StringBuilder(tempFileName).append(subfix).toString(), in);
            IOUtils.closeQuietly(in);
            
			String scaleImagePath = new StringBuilder(tempFileName).append(SUFFIX_SCALE).append(subfix).toString();
			// The picture type picks the mode string passed to ImageUtils.thumbnail: "!" for
			// TOUXIANGSUOLUE, "^" for every other type.
			if(PictureType.TOUXIANGSUOLUE.getValue().equals(pictureType)){
				ImageUtils.thumbnail(new StringBuilder(tempFileName).append(subfix).toString(), scaleImagePath, width, height, "!");
			}else{
				ImageUtils.thumbnail(new StringBuilder(tempFileName).append(subfix).toString(), scaleImagePath, width, height, "^");
			}
            // The result stream stays open until the save has read it; closing it earlier would
            // hand the store a closed stream.
            InputStream input = new FileInputStream(scaleImagePath);
            findRs.setInStream(input);
            findRs.setPictureType(pictureType);
            
            // The finally closes the result stream and deletes both temp files whether the save
            // succeeds or throws.
            try {
            	mongoPicture.savePicture(findRs, pictureRsUri);
            } finally {
            	removeTempImages(input, new StringBuilder(tempFileName).append(subfix).toString(), scaleImagePath);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("thumbnail process successed for pictureRsUri: ").append(pictureRsUri).toString());
            }
		} catch (IOException e) {
			// Each checked failure is logged and wrapped with its cause, so callers see only
			// ImageConvertException.
			logger.error("image scale error, thumbnail operator failed",e);
			throw new ImageConvertException("image scale error, thumbnail operator failed",e);
		} catch (InterruptedException e) {
			logger.error("image scale error, thumbnail operator failed",e);
			throw new ImageConvertException("image scale error, thumbnail operator failed",e);
		} catch (IM4JavaException e) {
			logger.error("image scale error, thumbnail operator failed",e);
			throw new ImageConvertException("image scale error, thumbnail operator failed",e);
		} catch (MongoException e) {
            logger.error("image scale error, MongoDB operator failed",e);
            throw new ImageConvertException("image scale error, MongoDB operator failed",e);
        }
	}	
	
	/**
	 * Re-encodes the stored picture at the given quality and writes it back with updatePicture,
	 * keeping its picture type; copying, suffix handling and cleanup follow the same steps as
	 * doThumbnailPic.
	 */
	@Override
	protected void doQuality(String pictureRsUri,double quality) throws ImageConvertException {
		if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("quality process for pictureRsUri: ").append(pictureRsUri).toString());
        }
        UploadUtils.checkDirAndCreate(new File(tempDir));
        try {
        	PictureModel findRs = mongoPicture.find(pictureRsUri);
        	
        	InputStream in = findRs.getInStream();
            String subfix = findRs.getPictureSuffix();
            if (subfix == null || "".equals(subfix) || subfix.indexOf("null") >0) {
            	subfix = defaultSubfix;
            }
            if(subfix.indexOf(".") == -1) {
            	subfix = new StringBuilder(".").append(subfix).toString();
            }
            String tempFileName = new StringBuilder(tempDir).append(File.separator).append(pictureRsUri).append(System.currentTimeMillis()).toString();
            writeTempImage(new StringBuilder(tempFileName).append(subfix).toString(), in);
            IOUtils.closeQuietly(in);
            
    		String qualityImagePath = new StringBuilder(tempFileName).append(SUFFIX_QUALITY).append(subfix).toString();
    		// The double is boxed to Double for ImageUtils.quality; the result goes to a
    		// "_quality" sibling of the copy.
    		ImageUtils.quality(new StringBuilder(tempFileName).append(subfix).toString(), qualityImagePath, quality);
    		InputStream input = new FileInputStream(qualityImagePath);
            findRs.setInStream(input);
            
            try {
            	// The target uri is read from the found model, not taken from the pictureRsUri
            	// argument.
            	mongoPicture.updatePicture(findRs, findRs.getPictureRsUri());
            } finally {
            	removeTempImages(input, new StringBuilder(tempFileName).append(subfix).toString(), qualityImagePath);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("quaility process successed for pictureRsUri: ").append(pictureRsUri).toString());
            }
		} catch (IOException e) {
			logger.error("image quality error, GraphicsMagic operator failed",e);
			throw new ImageConvertException("image quality error, GraphicsMagic operator failed",e);
		} catch (InterruptedException e) {
			logger.error("image quality error, GraphicsMagic operator failed",e);
			throw new ImageConvertException("image quality error, GraphicsMagic operator failed",e);
		} catch (IM4JavaException e) {
			logger.error("image quality error, GraphicsMagic operator failed",e);
			throw new ImageConvertException("image quality error, GraphicsMagic operator failed",e);
		} catch (MongoException e) {
            logger.error("image quality error, MongoDB operator failed",e);
            throw new ImageConvertException("image quality error, MongoDB operator failed",e);
        }
	}
	
	/**
	 * Takes pixels from the picture at tempUri, crops and scales them, then stores the result in
	 * the model found at pictureRsUri, which keeps its own metadata but receives the new stream.
	 */
	@Override
	protected void doCrop(String tempUri,String pictureRsUri, int width, int height,
			int x, int y, int newWidth, int newHeight) throws ImageConvertException {
	    if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("crop process for tempUri: ").append(tempUri).toString());
            logger.debug(new StringBuilder("crop process for pictureRsUri: ").append(pictureRsUri).toString());
        }
        UploadUtils.checkDirAndCreate(new File(tempDir));
        try {
        	PictureModel temp = mongoPicture.find(tempUri);
        	PictureModel rs = mongoPicture.find(pictureRsUri);
        	
        	InputStream in = temp.getInStream();
            // Suffix and temp name come from the tempUri picture, so the result file carries the
            // source's extension.
            String subfix = temp.getPictureSuffix();
            if (subfix == null || "".equals(subfix) || subfix.indexOf("null") >0) {
            	subfix = defaultSubfix;
            }
            if(subfix.indexOf(".") == -1) {
            	subfix = new StringBuilder(".").append(subfix).toString();
            }
            String tempFileName = new StringBuilder(tempDir).append(File.separator).append(tempUri).append(System.currentTimeMillis()).toString();
            writeTempImage(new StringBuilder(tempFileName).append(subfix).toString(), in);
            IOUtils.closeQuietly(in);
            
    		String cropImagePath = new StringBuilder(tempFileName).append(SUFFIX_CROP).append(subfix).toString();
    		// width, height, x and y pick the source region, and newWidth and newHeight size the
    		// result; (400,300,50,20,200,150) cuts 400x300 at offset 50,20 and scales it to
    		// 200x150.
    		ImageUtils.crop(new StringBuilder(tempFileName).append(subfix).toString(), cropImagePath, width, height, x, y, newWidth, newHeight);
    		InputStream input = new FileInputStream(cropImagePath);

            rs.setInStream(input);
            
            try {
            	mongoPicture.updatePicture(rs, rs.getPictureRsUri());
            } finally {
            	removeTempImages(input, new StringBuilder(tempFileName).append(subfix).toString(), cropImagePath);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("crop process successed for pictureRsUri: ").append(pictureRsUri).toString());
            }
		 } catch (IOException e) {
			logger.error("image crop error, GraphicsMagic operator failed",e);
			throw new ImageConvertException("image crop  error, GraphicsMagic operator failed",e);
		} catch (InterruptedException e) {
			logger.error("image crop error, GraphicsMagic operator failed",e);
			throw new ImageConvertException("image crop  error, GraphicsMagic operator failed",e);
		} catch (IM4JavaException e) {
			logger.error("image crop error, GraphicsMagic operator failed",e);
			throw new ImageConvertException("image crop  error, GraphicsMagic operator failed",e);
		} catch (MongoException e) {
            logger.error("image crop error, MongoDB operator failed",e);
            throw new ImageConvertException("image crop  error, MongoDB operator failed",e);
        }
	}
	
	/**
	 * Copies the whole stream into the given file and returns the same path. The output and the
	 * input are closed in finally, even when the copy fails.
	 */
	private String writeTempImage(String tempFileName, InputStream in)throws ImageConvertException{
		// Declared outside the try so finally can close it even when FileOutputStream fails;
		// closeQuietly ignores null.
		OutputStream out = null;
		try{
    		if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("writeTempImage for :").append(tempFileName).toString());
        	}
        out = 	new FileOutputStream(tempFileName);
        // IOUtils.copy reads to end of stream, so the whole picture is on disk before any
        // conversion runs.
        IOUtils.copy(in, out);
		}catch(IOException e){
			logger.error("picture copy error", e);
			throw new ImageConvertException("picture copy error", e);
		}finally{
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(in);
		}
		return tempFileName;
	}

	/**
	 * Closes the result stream and removes the copied and the result image, once the save has read
	 * the result.
	 */
	private void removeTempImages(InputStream input, String copyPath, String resultPath) {
		// The stream is closed before deletion so the result file is no longer held open;
		// deleteQuietly ignores missing files and delete failures.
		IOUtils.closeQuietly(input);
		FileUtils.deleteQuietly(new File(copyPath));
		FileUtils.deleteQuietly(new File(resultPath));
	}
	/**
	 * Must be called before any operation, because the do* methods use the field without a null
	 * check.
	 */
	public void setMongoPicture(MongoPicture mongoPicture) {
		this.mongoPicture = mongoPicture;
	}
	
	
}
