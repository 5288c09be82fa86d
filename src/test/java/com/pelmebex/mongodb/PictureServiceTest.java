/*
 * Tests picture saving at two levels: the pictureService bean turning uploaded files into original
 * pictures, and mongoPictureAndThumbnail saving an original with a requested thumbnail type or a
 * crop. Thumbnails are made on the back end, so each test awaits the derived picture before
 * checking its pixel size. The derived picture is found by the original's uri and a PictureType.
 * The user field is unique per test instance.
 */
package com.pelmebex.mongodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.pelmebex.BackendTestBase;
import com.pelmebex.core.common.util.PojoMapper;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.enums.PictureType;
import com.pelmebex.mongodb.model.Picture;
import com.pelmebex.mongodb.model.PictureModel;
import com.pelmebex.mongodb.model.PictureVO;
import com.pelmebex.mongodb.service.MongoPicture;
import com.pelmebex.mongodb.service.MongoPictureAndThumbnail;
import com.pelmebex.mongodb.service.PictureService;
import com.pelmebex.thumbnail.exception.ImageConvertException;
import com.pelmebex.upload.FileRepository;

/**
 * The picture service for uploads, and pictures with their thumbnails, made on the
 * back end through the thumbnail queue.
 */
public class PictureServiceTest extends BackendTestBase {

	private final String user = "user" + System.nanoTime();

	/**
	 * Gives null until a picture of that type derived from the original exists, which is what the
	 * await conditions test.
	 */
	private static PictureModel derived(String original, PictureType type) throws Exception {
		return bean("mongoPicture", MongoPicture.class).findBreviaryByPictureType(original, type.getValue());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void uploadedFilesBecomeOriginalsWithThumbnails() throws Exception {
		FileRepository files = bean("fileRepository", FileRepository.class);
		PictureService service = bean("pictureService", PictureService.class);
		PictureVO vo = new PictureVO();
		vo.setUserId(user);
		vo.setDirectoryType(MongoDirectory.CHELIANGTUPIAN.getValue());
		vo.setPictureType(PictureType.YUANTU.getValue());
		vo.setAddWaterMark(true);
		vo.setPicName(new String[] { "car", "no extension" });
		// Two uploads: a 900x600 png stored as car.png, and a small file stored with no extension;
		// only the first is saved.
		vo.setPicUri(new String[] { files.store(png(900, 600), "car.png"), files.store(png(9, 6), "noext") });
		Map<String, Object> saved = (Map<String, Object>) PojoMapper.fromJson(service.save(vo), Map.class);
		assertEquals(1, saved.get("total"));
		assertEquals(1, saved.get("msgTotal"));
		// The JSON reply counts one saved row in total and one message in msgTotal, and the
		// message names the upload that has no extension.
		assertTrue(saved.get("msgRows").toString().contains("no extension"));

		String uri = (String) ((Map<String, Object>) ((List<Object>) saved.get("rows")).get(0)).get("picUri");
		await(() -> derived(uri, PictureType.ZHANSHISULUETU) != null && derived(uri, PictureType.FENGMIANSULUETU) != null);
		// From a 900x600 original, the ZHANSHISULUETU thumbnail is 660x440 and the FENGMIANSULUETU
		// one is 112x75; both keep the 3:2 ratio, rounded.
		assertEquals("660x440", size(derived(uri, PictureType.ZHANSHISULUETU).getPictureUri()));
		assertEquals("112x75", size(derived(uri, PictureType.FENGMIANSULUETU).getPictureUri()));

		List<Picture> list = service.getPictureList(user, MongoDirectory.CHELIANGTUPIAN.getValue(), PictureType.YUANTU.getValue());
		assertEquals(1, list.size());
		assertEquals("car", list.get(0).getPicName());
		assertEquals(uri, list.get(0).getPicUri());
		Map<String, Object> json = (Map<String, Object>) PojoMapper.fromJson(
				service.getPictureJson(user, MongoDirectory.CHELIANGTUPIAN.getValue(), PictureType.YUANTU.getValue()), Map.class);
		assertEquals(1, json.get("total"));

		// A FENGMIANSULUETU lookup returns a Picture whose resource uri and URL point at the
		// original.
		Picture cover = service.getPicture(uri, PictureType.FENGMIANSULUETU.getValue());
		assertEquals(uri, cover.getPictureRsUri());
		assertEquals("/picture/" + uri, cover.getPictureRsUrl());

		service.deleteAllByResourceUri(user, uri);
		assertTrue(service.getPictureList(user, MongoDirectory.CHELIANGTUPIAN.getValue(), PictureType.YUANTU.getValue()).isEmpty());
	}

	@Test
	public void savePictureWithThumbnailTypeAndCrop() throws Exception {
		MongoPicture store = bean("mongoPicture", MongoPicture.class);
		MongoPictureAndThumbnail pictures = bean("mongoPictureAndThumbnail", MongoPictureAndThumbnail.class);
		PictureModel face = store.savePicture(new PictureModel(user, MongoDirectory.TOUXIANG.getValue(), "face",
				PictureType.YUANTU.getValue(), png(400, 300), false, "png"));
		pictures.savePicture(face, PictureType.TOUXIANGSUOLUE.getValue());
		await(() -> derived(face.getPictureUri(), PictureType.TOUXIANGSUOLUE) != null);
		// A 400x300 original gives a 136x102 TOUXIANGSUOLUE thumbnail, while asking savePicture
		// for ZIDINGYISULUETU throws; that type is produced by crop below.
		assertEquals("136x102", size(derived(face.getPictureUri(), PictureType.TOUXIANGSUOLUE).getPictureUri()));
		try {
			pictures.savePicture(face, PictureType.ZIDINGYISULUETU.getValue());
			fail("unsupported thumbnail type");
		} catch (ImageConvertException expected) {
		}

		PictureModel temp = store.savePicture(new PictureModel(user, MongoDirectory.TOUXIANG.getValue(), "temp",
				PictureType.YUANTU.getValue(), png(400, 300), false, "png"));
		// Crop arguments w,h are 200,150, x,y are 10,10 and nw,nh are 100,75. The face picture
		// then holds a 100x75 image, and its ZIDINGYISULUETU thumbnail comes out 587x440.
		pictures.crop(user, temp.getPictureUri(), face.getPictureUri(), 200, 150, 10, 10, 100, 75);
		await(() -> derived(face.getPictureUri(), PictureType.ZIDINGYISULUETU) != null);
		assertEquals("100x75", size(face.getPictureUri()));
		assertEquals("587x440", size(derived(face.getPictureUri(), PictureType.ZIDINGYISULUETU).getPictureUri()));

		pictures.deletePicture(user, face.getPictureUri());
		// Deleting the face original also removes its TOUXIANGSUOLUE thumbnail.
		assertTrue(store.find(user, MongoDirectory.TOUXIANG.getValue(), PictureType.TOUXIANGSUOLUE.getValue()).isEmpty());
	}
}
