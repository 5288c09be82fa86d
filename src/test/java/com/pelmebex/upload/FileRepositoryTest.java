/*
 * One test walks FileRepository through storing a multipart upload, an upload into a subfolder and
 * a raw stream, then retrieving, copying and deleting them and finally clearing the whole upload
 * folder. store returns a path relative to the upload folder that retrieve, getTempFilePath and
 * deleteFile accept. Paths that climb out with ".." are refused: retrieve throws and deleteFile
 * returns false.
 */
package com.pelmebex.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

import com.pelmebex.BackendTestBase;

/**
 * Uploads stored, retrieved, deleted, cleaned and copied inside the upload folder.
 */
public class FileRepositoryTest extends BackendTestBase {

	@Test
	public void storeRetrieveDeleteCleanAndCopy() throws Exception {
		FileRepository files = bean("fileRepository", FileRepository.class);
		String plain = files.store(new MockMultipartFile("file", "Photo.JPG", "image/jpeg", new byte[] { 1, 2 }));
		// The extension comes out lower case: "Photo.JPG" is stored with a name ending ".jpg".
		assertTrue(plain.endsWith(".jpg"));
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(files.retrieve(plain).toPath()));
		String inFolder = files.store(new MockMultipartFile("file", "a.pdf", null, new byte[] { 3 }), "contracts");
		// The folder argument puts the file under separator + "contracts" + separator.
		assertTrue(inFolder.startsWith(File.separator + "contracts" + File.separator));
		assertTrue(files.retrieve(inFolder).isFile());
		String stream = files.store(new ByteArrayInputStream(new byte[] { 4, 5, 6 }), "b.txt");
		assertEquals(3, files.retrieve(stream).length());
		// Canonical paths are compared so that separators or relative parts don't make equal files
		// look different.
		assertEquals(new File(files.getTempFilePath(stream)).getCanonicalPath(), files.retrieve(stream).getCanonicalPath());
		// A stream that breaks while it is copied gives no file name.
		refused(IOException.class, () -> files.store(new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}, "c.txt"));

		File copy = new File(files.retrieve(stream).getParentFile(), "copy/b.txt");
		// The "copy" folder does not exist yet, so transfer must create it for the copy to hold 3
		// bytes.
		files.transfer(files.retrieve(stream), copy);
		assertEquals(3, copy.length());

		assertTrue(files.deleteFile(plain));
		assertFalse(files.retrieve(plain).exists());
		// A file already deleted gives false instead of an error.
		assertFalse(files.deleteFile(plain));
		assertFalse(files.deleteFile("../general.properties"));
		try {
			files.retrieve("../../pom.xml");
			fail("retrieved outside the upload folder");
		} catch (IllegalArgumentException expected) {
		}

		// Clears subfolders and the copy as well as top-level files.
		files.deleteUpload();
		assertFalse(files.retrieve(inFolder).exists());
		assertFalse(copy.exists());
	}
}
