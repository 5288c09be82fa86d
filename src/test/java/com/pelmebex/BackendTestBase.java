package com.pelmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.pelmebex.core.common.util.GeneralProperties;
import com.pelmebex.mongodb.service.MongoPicture;
import com.pelmebex.stubs.Stubs;

/**
 * Starts the stand-ins and the back end's context once for all tests.
 */
public abstract class BackendTestBase {

	protected static ClassPathXmlApplicationContext context;

	/** The folder of the temp images of the watermark and thumbnail work. */
	protected static final File WATER_DIR = new File(GeneralProperties.getProperty("upload.dir"), "waterDir");

	@BeforeClass
	public static void startBackend() throws Exception {
		if (context == null) {
			Stubs.start();
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
		}
	}

	protected static <T> T bean(String name, Class<T> type) {
		return context.getBean(name, type);
	}

	/** Waits up to 30 seconds for work done on the back end's queues. */
	protected static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			try {
				if (done.call()) {
					return;
				}
			} catch (Exception notYet) {
			}
			Thread.sleep(100);
		}
		throw new AssertionError("not done in time");
	}

	/** A width x height PNG picture. */
	protected static InputStream png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/** The width x height of a stored picture. */
	protected static String size(String uri) throws Exception {
		BufferedImage image = ImageIO.read(bean("mongoPicture", MongoPicture.class).find(uri).getInStream());
		return image.getWidth() + "x" + image.getHeight();
	}

	protected interface Call {
		void run() throws Exception;
	}

	/** The call must throw the expected exception. */
	protected static void refused(Class<? extends Exception> expected, Call call) {
		try {
			call.run();
			fail("accepted");
		} catch (Exception e) {
			assertEquals(expected, e.getClass());
		}
	}
}
