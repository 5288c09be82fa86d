/*
 * Drives the mongoPicture store directly: directories per user and type, saving originals and
 * pictures derived from them, lookups and counts, updates that reach derived pictures, and
 * deletes. Originals are 40x30 PNGs of type YUANTU. Derived pictures are 4x3 and are tied to an
 * original by passing its uri to savePicture. The store is fetched again before each test, and
 * each test has its own user, so counts start from zero. One test saves 32 watermarked pictures at
 * once from separate threads to show that each keeps its own image and that no temp files are left
 * in WATER_DIR.
 */
package com.pelmebex.mongodb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;

import com.pelmebex.BackendTestBase;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.enums.PictureType;
import com.pelmebex.mongodb.exception.MongoException;
import com.pelmebex.mongodb.model.DirectoryModel;
import com.pelmebex.mongodb.model.PictureModel;
import com.pelmebex.mongodb.service.MongoPicture;

/**
 * Picture directories, and storing, finding, updating and deleting pictures.
 */
public class PictureStoreTest extends BackendTestBase {

	private final String user = "user" + System.nanoTime();

	private final Integer dir = MongoDirectory.ZHAOPIAN.getValue();

	private MongoPicture store;

	@Before
	public void store() {
		store = bean("mongoPicture", MongoPicture.class);
	}

	private PictureModel original(String name) throws Exception {
		return store.savePicture(new PictureModel(user, dir, name, PictureType.YUANTU.getValue(), png(40, 30), false, "PNG"));
	}

	/**
	 * The derived model takes the original's directory id and its own type, and is saved with the
	 * original's uri as its resource.
	 */
	private PictureModel derived(PictureModel original, PictureType type) throws Exception {
		return store.savePicture(new PictureModel(user, original.getDirectoryId(), dir, "small", type.getValue(), png(4, 3), false,
				"png"), original.getPictureUri());
	}

	@Test
	public void directories() throws Exception {
		// The second call returns the same id, and findDirectory later lists this directory under
		// its default name, so the first call created it.
		String id = store.getDirectoryId(user, dir);
		assertEquals(id, store.getDirectoryId(user, dir));
		String other = store.saveDirectory(new DirectoryModel("mine", MongoDirectory.OTHERTYPE.getValue(), user)).getDirectoryId();
		store.updateDirectoryName(other, "renamed");
		List<DirectoryModel> dirs = store.findDirectory(user);
		// The renamed OTHERTYPE directory and the one from getDirectoryId are told apart by id, so
		// the test does not rely on their order.
		assertEquals(2, dirs.size());
		DirectoryModel renamed = dirs.get(0).getDirectoryId().equals(other) ? dirs.get(0) : dirs.get(1);
		assertEquals("renamed", renamed.getDirectoryName());
		assertEquals("用户真实照片", (dirs.get(0) == renamed ? dirs.get(1) : dirs.get(0)).getDirectoryName());

		PictureModel picture = original("in dir");
		// Deleting a directory removes its pictures too, so finding one afterwards throws.
		store.deleteDirectory(user, id);
		assertEquals(1, store.findDirectory(user).size());
		try {
			store.find(picture.getPictureUri());
			fail("picture kept");
		} catch (MongoException expected) {
		}
		try {
			// An unknown directory type, 999, and an unknown directory id are both refused with
			// MongoException.
			store.saveDirectory(new DirectoryModel("bad", 999, user));
			fail("unknown type saved");
		} catch (MongoException expected) {
		}
		try {
			store.updateDirectoryName("no-such-dir", "x");
			fail("renamed a missing directory");
		} catch (MongoException expected) {
		}
	}

	@Test
	public void storeAndFindPictures() throws Exception {
		byte[] plain = IOUtils.toByteArray(png(200, 100));
		PictureModel watermarked = store.savePicture(new PictureModel(user, dir, "marked", PictureType.YUANTU.getValue(),
				new ByteArrayInputStream(plain), true, "png"));
		byte[] marked = IOUtils.toByteArray(store.find(watermarked.getPictureUri()).getInStream());
		// Watermarking changes the stored bytes but keeps the width of 200.
		assertFalse("the watermark step rewrites the picture", Arrays.equals(plain, marked));
		assertEquals(200, ImageIO.read(new ByteArrayInputStream(marked)).getWidth());

		PictureModel original = original("original");
		// For an original, the resource uri is its own uri, and the URL is "/picture/" followed by
		// that uri.
		assertEquals(original.getPictureUri(), original.getPictureRsUri());
		assertEquals("/picture/" + original.getPictureUri(), original.getPictureUrl());
		PictureModel cover = derived(original, PictureType.FENGMIANSULUETU);
		derived(original, PictureType.ZHANSHISULUETU);
		try {
			// Only one derived picture of each type may belong to an original, so a second
			// ZHANSHISULUETU save throws.
			derived(original, PictureType.ZHANSHISULUETU);
			fail("second derived picture of one type");
		} catch (MongoException expected) {
		}

		PictureModel found = store.find(original.getPictureUri());
		assertEquals("original", found.getPictureName());
		assertEquals("png", found.getPictureSuffix());
		assertEquals(40, ImageIO.read(found.getInStream()).getWidth());
		String dirId = original.getDirectoryId();
		// The two YUANTU pictures are the watermarked one and the original.
		assertEquals(2, store.find(dirId, PictureType.YUANTU.getValue()).size());
		assertEquals(2, ((MongoPicture) store).find(user, dir, PictureType.YUANTU.getValue()).size());
		List<PictureModel> withContent = store.findContainInputStream(user, dir, PictureType.YUANTU.getValue());
		assertEquals(2, withContent.size());
		assertTrue(IOUtils.toByteArray(withContent.get(0).getInStream()).length > 0);
		// With two originals, findLimit returns one row both for the arguments 1, 5 and for 0, 1.
		assertEquals(1, store.findLimit(dirId, PictureType.YUANTU.getValue(), 1, 5).size());
		assertEquals(1, store.findLimit(user, dir, PictureType.YUANTU.getValue(), 0, 1).size());
		assertEquals(2, store.findBreviaryByResource(original.getPictureUri()).size());
		assertEquals(cover.getPictureUri(),
				store.findBreviaryByPictureType(original.getPictureUri(), PictureType.FENGMIANSULUETU.getValue()).getPictureUri());
		assertEquals("/picture/" + cover.getPictureUri(),
				store.findBreviaryUrlByPictureType(original.getPictureUri(), PictureType.FENGMIANSULUETU.getValue()));
		assertEquals(Integer.valueOf(2), store.getCount(dirId, PictureType.YUANTU.getValue()));
		assertEquals(Integer.valueOf(1), store.getCount(user, dir, PictureType.ZHANSHISULUETU.getValue()));
	}

	@Test
	public void watermarkedPicturesKeepTheirOwnContent() throws Exception {
		WATER_DIR.mkdirs();
		List<String> tempImages = Arrays.asList(WATER_DIR.list());
		List<PictureModel> pictures = new ArrayList<PictureModel>();
		for (int i = 0; i < 32; i++) {
			pictures.add(new PictureModel(user, dir, "marked", PictureType.YUANTU.getValue(), png(100 + i, 50), true, "png"));
		}
		// Saved all at once, each picture keeps its own image.
		ExecutorService threads = Executors.newFixedThreadPool(pictures.size());
		// The barrier holds each thread until all 32 are ready, so the saves overlap; widths 100
		// to 131 tell the results apart.
		CyclicBarrier together = new CyclicBarrier(pictures.size());
		List<Future<PictureModel>> saved = new ArrayList<Future<PictureModel>>();
		for (PictureModel picture : pictures) {
			saved.add(threads.submit(() -> {
				together.await();
				return store.savePicture(picture);
			}));
		}
		for (int i = 0; i < saved.size(); i++) {
			// Futures are read in submission order, so result i must be (100+i)x50; for example,
			// i=5 gives 105x50.
			assertEquals((100 + i) + "x50", size(saved.get(i).get().getPictureUri()));
		}
		threads.shutdown();
		// A picture that the watermark step can't read is saved as it came.
		PictureModel unreadable = store.savePicture(new PictureModel(user, dir, "raw", PictureType.YUANTU.getValue(),
				new ByteArrayInputStream(new byte[] { 1, 2, 3 }), true, "png"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, IOUtils.toByteArray(store.find(unreadable.getPictureUri()).getInStream()));
		// Every file now in WATER_DIR was there before the test, so the saves left no temp images
		// behind.
		assertTrue("temp images left behind", tempImages.containsAll(Arrays.asList(WATER_DIR.list())));
	}

	@Test
	public void updatePictures() throws Exception {
		PictureModel original = original("old name");
		PictureModel cover = derived(original, PictureType.FENGMIANSULUETU);
		// Renaming the original also renames its derived cover.
		store.updatePictureName(original.getPictureUri(), user, "new name");
		assertEquals("new name", store.find(cover.getPictureUri()).getPictureName());

		PictureModel replaced = store.find(original.getPictureUri());
		replaced.setInStream(png(70, 10));
		// updatePicture rewrites the stored content under the same uri, now 70 pixels wide.
		store.updatePicture(replaced);
		assertEquals(70, ImageIO.read(store.find(original.getPictureUri()).getInStream()).getWidth());

		PictureModel moved = store.find(original.getPictureUri());
		String otherDir = store.getDirectoryId(user, MongoDirectory.OTHERTYPE.getValue());
		moved.setDirectoryId(otherDir);
		moved.setInStream(png(70, 10));
		// Called with the original's own uri, the two-argument form updates it in place, here
		// moving it to the OTHERTYPE directory.
		store.updatePicture(moved, original.getPictureUri());
		assertEquals(otherDir, store.find(original.getPictureUri()).getDirectoryId());

		PictureModel newCover = store.find(cover.getPictureUri());
		newCover.setInStream(png(9, 9));
		// The list form rewrites derived pictures of the original; the cover becomes 9x9.
		store.updatePicture(Arrays.asList(newCover), original.getPictureUri());
		assertEquals("9x9", size(cover.getPictureUri()));
		// A model that names a picture other than the original's derived one of its type is refused.
		PictureModel other = original("other");
		PictureModel wrong = store.find(other.getPictureUri());
		wrong.setPictureType(PictureType.FENGMIANSULUETU.getValue());
		wrong.setInStream(png(5, 5));
		refused(MongoException.class, () -> store.updatePicture(wrong, original.getPictureUri()));
		refused(MongoException.class, () -> store.updatePicture(Arrays.asList(wrong), original.getPictureUri()));
		// The refused updates left the other original at its 40x30 size.
		assertEquals("40x30", size(other.getPictureUri()));

		// Given a derived uri, updatePictureDirectory moves both that picture and its original
		// into the DELETETYPE directory.
		store.updatePictureDirectory(user, cover.getPictureUri());
		String deleteDir = store.getDirectoryId(user, MongoDirectory.DELETETYPE.getValue());
		assertEquals(deleteDir, store.find(original.getPictureUri()).getDirectoryId());
		assertEquals(deleteDir, store.find(cover.getPictureUri()).getDirectoryId());
	}

	@Test
	public void deletePictures() throws Exception {
		PictureModel first = original("first");
		derived(first, PictureType.FENGMIANSULUETU);
		PictureModel show = derived(first, PictureType.ZHANSHISULUETU);
		try {
			// Passing YUANTU as the type throws, while the FENGMIANSULUETU type on the next line
			// removes that derived picture.
			store.delete(user, first.getPictureUri(), PictureType.YUANTU.getValue());
			fail("original deleted as a derived type");
		} catch (MongoException expected) {
		}
		store.delete(user, first.getPictureUri(), PictureType.FENGMIANSULUETU.getValue());
		// deleteBreviary with the original's uri leaves the ZHANSHISULUETU picture in place;
		// called with that picture's own uri, it removes it.
		store.deleteBreviary(user, first.getPictureUri());
		assertEquals(Arrays.asList(show.getPictureUri()), uris(store.findBreviaryByResource(first.getPictureUri())));
		store.deleteBreviary(user, show.getPictureUri());
		assertTrue(store.findBreviaryByResource(first.getPictureUri()).isEmpty());

		PictureModel second = original("second");
		derived(second, PictureType.FENGMIANSULUETU);
		// deleteAllByResourceUri, and delAllByRsUriForLd below, each remove the original, so find
		// then refuses it.
		store.deleteAllByResourceUri(user, second.getPictureUri());
		assertGone(second);
		PictureModel third = original("third");
		derived(third, PictureType.FENGMIANSULUETU);
		store.delAllByRsUriForLd(third.getPictureUri());
		assertGone(third);

		PictureModel fourth = original("fourth");
		derived(fourth, PictureType.FENGMIANSULUETU);
		// deleteAllByUserID removes every picture of this user, including the first original from
		// above, and no cover remains.
		store.deleteAllByUserID(user);
		assertGone(fourth);
		assertGone(first);
		assertTrue(store.find(user, dir, PictureType.FENGMIANSULUETU.getValue()).isEmpty());
	}

	/**
	 * find throws MongoException for a removed uri rather than returning null, so this helper
	 * expects the throw.
	 */
	private void assertGone(PictureModel original) {
		try {
			store.find(original.getPictureUri());
			fail("original still valid");
		} catch (MongoException expected) {
		}
	}

	private static List<String> uris(List<PictureModel> pictures) {
		String[] uris = new String[pictures.size()];
		for (int i = 0; i < uris.length; i++) {
			uris[i] = pictures.get(i).getPictureUri();
		}
		return Arrays.asList(uris);
	}
}
