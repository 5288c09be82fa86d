/*
 * Generates a 10 second test video with the ffmpeg command line, stores it through FileRepository
 * and runs VideoConvert.processConvert on the stored path. The returned VideoModel is checked
 * against the FLV document in MongoDocument: its header bytes, type, directory and url built from
 * the uri. The business id must pass through unchanged, and the cover frame must be a 320x240
 * JPEG. Two inputs are covered: MP4 with AAC sound, and RM with video only.
 */
package com.pelmebex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.pelmebex.BackendTestBase;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.model.DocumentModel;
import com.pelmebex.mongodb.service.MongoDocument;
import com.pelmebex.upload.FileRepository;
import com.pelmebex.video.enums.VideoType;
import com.pelmebex.video.model.VideoModel;

/**
 * An uploaded video converted to FLV and stored, with a frame of it stored as its cover.
 */
public class VideoConvertTest extends BackendTestBase {

	/** A 10 second test video made by ffmpeg and stored as an upload. */
	private static String upload(String name, String... codecs) throws Exception {
		// The suffix is the wanted extension, from which ffmpeg picks the output format.
		File video = File.createTempFile("video", name);
		// testsrc draws a 320x240 pattern at 15 frames per second for 10 seconds; the caller's
		// options are appended after it and before the output path.
		List<String> command = new java.util.ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
				"-i", "testsrc=duration=10:size=320x240:rate=15"));
		command.addAll(Arrays.asList(codecs));
		command.add(video.getPath());
		// A non-zero exit fails the test; inheritIO shows ffmpeg's errors in the test output.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		return bean("fileRepository", FileRepository.class).store(new FileInputStream(video), name);
	}

	private static void convertAndCheck(String path, VideoType type) throws Exception {
		// nanoTime gives each conversion its own user.
		String user = "video" + System.nanoTime();
		VideoModel video = bean("videoConvertImpl", VideoConvert.class).processConvert(user, "clip", type, path, "loan9");
		DocumentModel flv = bean("mongoDocument", MongoDocument.class).find(video.getVideoUri());
		assertEquals("/document/" + video.getVideoUri(), video.getVideoUrl());
		assertEquals(".flv", flv.getDocumentType());
		assertEquals(MongoDirectory.SHIPINWENJIAN.getValue(), flv.getDirectoryType());
		// An FLV file begins with the bytes "FLV"; ISO-8859-1 maps each byte to one character.
		assertEquals("FLV", new String(IOUtils.toByteArray(flv.getInStream()), 0, 3, "ISO-8859-1"));
		assertEquals("loan9", video.getBusinessId());
		assertTrue(video.getVideoImgName().endsWith(".jpg"));
		assertEquals("320x240", size(video.getVideoImgUri()));
	}

	@Test
	public void mp4WithSoundBecomesFlvAndCover() throws Exception {
		// The extra lavfi input adds a 10 second sine track; -shortest stops at the shorter
		// stream.
		convertAndCheck(upload(".mp4", "-f", "lavfi", "-i", "sine=duration=10", "-c:v", "mpeg4", "-c:a", "aac", "-shortest"),
				VideoType.MP4);
	}

	@Test
	public void rmGoesThroughMencoderFirst() throws Exception {
		// rv10 video with -an, so the RM file has no audio stream.
		convertAndCheck(upload(".rm", "-c:v", "rv10", "-an"), VideoType.RM);
	}
}
