/*
 * Runs one scenario against the Thumbnail bean directly and against the JMS client that queues the
 * same calls, so both paths must give the same results. The scenario stores a 300x200 JPEG of
 * noise through MongoPicture, then asks for a thumbnail, a quality reduction and a crop. Each
 * outcome is polled with await, because the queued path finishes after the call returns. Results
 * are read back as stored bytes and image sizes, and WATER_DIR must end with no temp file named
 * after either picture.
 */
package com.pelmebex.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;

import com.pelmebex.BackendTestBase;
import com.pelmebex.jms.JmsThumnailSender;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.enums.PictureType;
import com.pelmebex.mongodb.model.PictureModel;
import com.pelmebex.mongodb.service.MongoPicture;

/**
 * Thumbnail, quality and crop of a stored picture, directly and through the queue.
 */
public class ThumbnailTest extends BackendTestBase {

	private MongoPicture store;

	@Before
	public void store() {
		store = bean("mongoPicture", MongoPicture.class);
	}

	/** A stored JPEG of noise, so that its size follows the quality. */
	private PictureModel jpeg(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Seed 1 makes the noise the same on each run; noise compresses badly, so a lower quality
		// visibly shrinks the file.
		Random random = new Random(1);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		// nanoTime keeps each stored name distinct; the returned model supplies the uri used
		// afterwards.
		return store.savePicture(new PictureModel("thumb" + System.nanoTime(), MongoDirectory.ZHAOPIAN.getValue(), "noise",
				PictureType.YUANTU.getValue(), new ByteArrayInputStream(out.toByteArray()), false, "jpg"));
	}

	private byte[] content(String uri) throws Exception {
		return IOUtils.toByteArray(store.find(uri).getInStream());
	}

	private void thumbnailQualityAndCrop(Thumbnail thumbnail) throws Exception {
		PictureModel picture = jpeg(300, 200);
		String uri = picture.getPictureUri();
		// A 150x150 bound on 300x200 scales by min(150/300, 150/200) = 0.5, giving the 150x100
		// checked below.
		thumbnail.thumbnailPic(uri, 150, 150, PictureType.ZHANSHISULUETU.getValue());
		await(() -> store.findBreviaryByPictureType(uri, PictureType.ZHANSHISULUETU.getValue()) != null);
		assertEquals("150x100", size(store.findBreviaryByPictureType(uri, PictureType.ZHANSHISULUETU.getValue()).getPictureUri()));

		// Quality and crop make the temp folder when it is missing.
		FileUtils.deleteDirectory(WATER_DIR);
		// Length of the original bytes; the rewrite must bring them under half of this.
		int before = content(uri).length;
		thumbnail.quality(uri, 10);
		await(() -> content(uri).length < before / 2);
		// Quality rewrites the bytes in place but keeps the dimensions.
		assertEquals("300x200", size(uri));

		PictureModel temp = jpeg(300, 200);
		FileUtils.deleteDirectory(WATER_DIR);
		// The crop replaces the picture at uri with a 50x40 image, while the temp picture stays
		// stored.
		thumbnail.crop(temp.getPictureUri(), uri, 100, 80, 20, 10, 50, 40);
		await(() -> "50x40".equals(size(uri)));
		assertTrue(content(temp.getPictureUri()).length > 0);
		// No temp image of these pictures is left behind.
		await(() -> WATER_DIR.list((folder, name) -> name.startsWith(uri) || name.startsWith(temp.getPictureUri())).length == 0);
	}

	@Test
	public void thumbnailQualityAndCropOfAStoredPicture() throws Exception {
		thumbnailQualityAndCrop(bean("thumbnail", Thumbnail.class));
	}

	@Test
	public void imageWorkQueuedToTheBackEnd() throws Exception {
		thumbnailQualityAndCrop(bean("jmsThumnailSenderClient", JmsThumnailSender.class));
	}
}
