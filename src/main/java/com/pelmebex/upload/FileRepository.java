/*
 * Stores uploaded content under an "upload" directory beneath a base directory read from the
 * "upload.dir" property (defaulting to the application's real path), and resolves, deletes and
 * cleans files there. The public store overloads take a lowercase extension, get a generated name
 * from UploadUtils, build the destination under uploadDir and hand off to private store methods,
 * which create the parent directory before writing. retrieve and deleteFile accept a name only if
 * its canonical path lies inside uploadDir. deleteUpload empties four sibling directories, two of
 * which are the videoDir and coverImgDir that VideoConvertImpl writes temporary files into.
 */
package com.pelmebex.upload;

import com.pelmebex.core.AppContext;
import com.pelmebex.core.common.util.GeneralProperties;
import com.pelmebex.core.common.util.UploadUtils;
import com.pelmebex.core.logger.SimpleLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FileRepository implements ServletContextAware {
	
	private SimpleLogger log = SimpleLogger.getLogger( FileRepository.class );
	
	ServletContext ctx;
	
	/**
	 * Read once when the bean is built, so a later change to the property does not move these
	 * directories.
	 */
	String fileTempDir = GeneralProperties.getProperty("upload.dir",AppContext.getRealPath());
	String uploadDir = fileTempDir + File.separator + "upload";
	String watermarkDir = fileTempDir + File.separator + "waterDir";
	String tempVpath = fileTempDir + File.separator + "videoDir";
	String tempImgDir = fileTempDir + File.separator + "coverImgDir";

	/**
	 * The original name supplies only the extension, so "Clip.MP4" gives "mp4" and a name without
	 * a dot gives "". Callers must keep the returned generated name to find the file later.
	 */
	public String store(MultipartFile file) throws IOException, IllegalStateException {

		String origName = file.getOriginalFilename();

		String ext = FilenameUtils.getExtension(origName).toLowerCase(Locale.ENGLISH);

		String filename = UploadUtils.generateFilename(ext);

		File dest = new File(uploadDir + File.separator + filename);

		store(file, dest);
		
		return filename;

	}
	
	/**
	 * fileName supplies only the extension, and the stream is read to its end but never closed
	 * here, so the caller still owns it.
	 */
	public String store(InputStream inputStream, String fileName) throws IOException, IllegalStateException{
		
		String ext = FilenameUtils.getExtension(fileName).toLowerCase(Locale.ENGLISH);
		
		String filename = UploadUtils.generateFilename(ext);
		
		File dest = new File(uploadDir + File.separator + filename);
		
		store(inputStream, dest);
		
		return filename;
		
	}
	
	/**
	 * Gives the path that a name returned by store resolves to; the file need not exist.
	 */
	public String getTempFilePath(String fileName){
		return uploadDir + File.separator + fileName;
	}

	/**
	 * The folder is prefixed with a separator before generateFilename, and the result is still
	 * resolved under uploadDir, so the parent created in the private store may be a subfolder.
	 */
	public String store(MultipartFile file, String fileFolder) throws IOException, IllegalStateException {

		String origName = file.getOriginalFilename();

		String ext = FilenameUtils.getExtension(origName).toLowerCase(Locale.ENGLISH);

		String filename = UploadUtils.generateFilename(File.separator + fileFolder, ext);

		File dest = new File(uploadDir + File.separator + filename);

		store(file, dest);
		
		return filename;

	}

	private void store(MultipartFile file, File dest) throws IOException, IllegalStateException {
		
		try {
			// transferTo needs an existing parent directory, so nested generated names would fail
			// without this.
			UploadUtils.checkDirAndCreate(dest.getParentFile());
			file.transferTo(dest);
		} catch (IOException e) {
			throw e;
		} catch (IllegalStateException e) {
			throw e;
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; the finally block closes the output file
	 * even when a read or write fails.
	 */
	private void store(InputStream inputStream, File dest) throws IOException{
		
		try {
			UploadUtils.checkDirAndCreate(dest.getParentFile());
			
			OutputStream os = null;
			
			try {
				os = new FileOutputStream(dest);
				byte[] buffer = new byte[1024];
				int len = 0;
				while((len = inputStream.read(buffer)) != -1){
					os.write(buffer, 0, len); // 写入文件
				}
				os.flush();
			} catch (Exception e) {
				log.error("store Exception", e); 
				throw e;
			}finally{
				if(os!=null){
					os.close();
				}
			}	
			
		} catch (IOException e) {
			throw e;
		}
		
	}

	/**
	 * The directories are emptied in this order; the first exception skips the rest and is only
	 * logged, not rethrown.
	 */
	public void deleteUpload() {
		try {
		delAllFile(uploadDir);	
		if(log.isDebugEnabled()){
			log.debug("clean upload directory for path:"+uploadDir);
		}
		delAllFile(watermarkDir);
			if(log.isDebugEnabled()){
				log.debug("clean watermark directory for path:"+watermarkDir);
			}
		delAllFile(tempVpath);
			if(log.isDebugEnabled()){
				log.debug("clean tempVpath directory for path:"+tempVpath);
			}
		delAllFile(tempImgDir);
			if(log.isDebugEnabled()){
				log.debug("clean tempImgDir directory for path:"+tempImgDir);
			}
		}
		catch (Exception e) {
			log.error("deleteUpload Exception", e); 
		}
	}

	/**
	 * Returns true only for an existing regular file inside uploadDir; "../x" resolves outside and
	 * gives false. The result of delete itself is ignored.
	 */
	public boolean deleteFile(String fileName) {
		File del = new File(uploadDir+File.separator +fileName);
		
		if(log.isDebugEnabled()){
			log.debug("clean upload file :"+del.getPath());
		}
		
		if (!isInUploadDir(del)) {
			return false;
		}
		
		if (del.exists() && del.isFile()) {
			del.delete();
			return true;
		}
		
		return false;
	}
	
	/**
	 * 删除指定文件夹下所有文件
	 * @param path 文件夹完整绝对路径
	 */
	public boolean delAllFile(String path) {
		// Deletes files recursively but keeps every directory, including subdirectories. With
		// "a.txt" and "sub/" present, a.txt and the files in sub go, sub stays, and true is
		// returned.
		boolean foundDirectory = false;
		File file = new File(path);
		if (!file.exists()) {
			return foundDirectory;
		}
		if (!file.isDirectory()) {
			return foundDirectory;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator when the caller's path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			}
			else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + File.separator + tempList[i]);
				foundDirectory = true;
			}
		}
		return foundDirectory;
	}

	/**
	 * FileUtils.copyFile overwrites an existing target; the source is kept.
	 */
	public void transfer(File source, File target) throws IOException {

		UploadUtils.checkDirAndCreate(target.getParentFile());

		FileUtils.copyFile(source, target);

	}
	
	
	/**
	 * Only the location is checked, not existence; "../other" throws IllegalArgumentException.
	 */
	public File retrieve(String name) {
		File file = new File(uploadDir + File.separator + name);
		if (!isInUploadDir(file)) {
			throw new IllegalArgumentException("file name outside upload directory: " + name);
		}
		return file;
	}
	
	private boolean isInUploadDir(File file) {
		try {
			// The trailing separator keeps a sibling such as "upload2" from passing the prefix
			// test; the upload directory itself also fails. An IOException counts as outside.
			String base = new File(uploadDir).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	

	
	public void setServletContext(ServletContext servletContext) {
		this.ctx = servletContext;
	}
	
}
