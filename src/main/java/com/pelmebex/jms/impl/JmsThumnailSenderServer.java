/*
 * Receives the operation messages from JmsThumnailSenderClient and carries them out with the
 * Thumbnail given by setThumbnail. onMessage reads the int OPERATOR_TYPE property and calls the
 * matching private do method. That method decodes the JSON body into a map, pulls the arguments
 * out by key and calls this class's public method, which delegates unchanged. An operation code
 * that matches none of the three is ignored without logging.
 */
package com.pelmebex.jms.impl;

import com.pelmebex.core.common.util.PojoMapper;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.jms.JmsThumnailSender;
import com.pelmebex.thumbnail.Thumbnail;
import com.pelmebex.thumbnail.exception.ImageConvertException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class JmsThumnailSenderServer implements JmsThumnailSender, MessageListener {
	private SimpleLogger logger = SimpleLogger.getLogger(JmsThumnailSenderServer.class);

	/**
	 * Null until setThumbnail runs, so it must be wired before any message arrives.
	 */
	Thumbnail thumbnail;
	
	@Override
	public void thumbnailPic(String pictureRsUri, int width, int height,
			int pictureType) throws ImageConvertException {
		thumbnail.thumbnailPic(pictureRsUri, width, height, pictureType);
	}

	@Override
	public void quality(String pictureRsUri, double quality)
			throws ImageConvertException {
		thumbnail.quality(pictureRsUri, quality);
	}

	@Override
	public void crop(String tempUri, String pictureRsUri, int width,
			int height, int x, int y, int newWidth, int newHeight)
			throws ImageConvertException {
		thumbnail.crop(tempUri, pictureRsUri, width, height, x, y, newWidth,
				newHeight);
	}

	@Override
	public void onMessage(Message msg) {
		// Logged on arrival, before the operation code is read, so every delivered message leaves
		// a line.
		logger.info("thumbnail recive a massge");
		try {
			int opType = msg.getIntProperty(OPERATOR_TYPE);
			String msgText = ((TextMessage) msg).getText();
			// These are the constants the client sets; for example, OPERATOR_TYPE_CROP routes the
			// body to doCrop.
			if (opType == OPERATOR_TYPE_THUMBNAIL) {
				doThumbnailPic(msgText);
			} else if (opType == OPERATOR_TYPE_QUALIT) {
				doQuality(msgText);
			} else if (opType == OPERATOR_TYPE_CROP) {
				doCrop(msgText);
			}
		} catch (JMSException e) {
			logger.error("Jms process failed", e);
		} catch (JsonMappingException e) {
			logger.error("Jms message parse failed", e);
		} catch (JsonParseException e) {
			logger.error("Jms message parse failed", e);
		} catch (IOException e) {
			logger.error("Jms message parse failed", e);
		} catch (ImageConvertException e) {
			logger.error("Image process failed", e);
		}
	}

	private void doCrop(String msgText) throws JsonMappingException,
			JsonParseException, IOException, ImageConvertException {
		// Every key must be present, because unboxing a missing value throws NullPointerException,
		// which none of onMessage's clauses catches.
		Map<String, Serializable> map = fromJson(msgText);
		String tempUri = (String) map.get("tempUri");
		String pictureRsUri = (String) map.get("pictureRsUri");
		// These Integer casts depend on the client having put int values under these keys; a
		// number decoded as another type gives ClassCastException.
		int width = (Integer) map.get("width");
		int height = (Integer) map.get("height");
		int x = (Integer) map.get("x");
		int y = (Integer) map.get("y");
		int newWidth = (Integer) map.get("newWidth");
		int newHeight = (Integer) map.get("newHeight");
		crop(tempUri, pictureRsUri, width, height, x, y, newWidth, newHeight);
	}

	private void doQuality(String msgText) throws JsonMappingException,
			JsonParseException, IOException, ImageConvertException {
		Map<String, Serializable> map = fromJson(msgText);
		String pictureRsUri = (String) map.get("pictureRsUri");
		// Unboxed from Double, matching the double the client puts under "quality".
		double quality = (Double) map.get("quality");
		quality(pictureRsUri, quality);
	}

	private void doThumbnailPic(String msgText) throws JsonMappingException,
			JsonParseException, IOException, ImageConvertException {
		Map<String, Serializable> map = fromJson(msgText);
		String pictureRsUri = (String) map.get("pictureRsUri");
		int width = (Integer) map.get("width");
		int height = (Integer) map.get("height");
		int pictureType = (Integer) map.get("pictureType");
		// Goes through the public method rather than the field directly, so message-driven and
		// direct calls share one delegation path.
		thumbnailPic(pictureRsUri, width, height, pictureType);
	}

	private Map<String, Serializable> fromJson(String msgText)
			throws JsonMappingException, JsonParseException, IOException {
		// The raw Map target leaves the value types to the JSON itself, and the cast to
		// Map<String, Serializable> is not checked at runtime.
		return (Map<String, Serializable>) PojoMapper.fromJson(msgText, Map.class);
	}

	public void setThumbnail(Thumbnail thumbnail) {
		this.thumbnail = thumbnail;
	}
}
