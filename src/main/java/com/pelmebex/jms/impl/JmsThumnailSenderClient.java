/*
 * Turns thumbnail, quality and crop requests into JMS text messages instead of processing images
 * here. Each of the three hooks overridden from AbstractThumbnail packs its arguments into a map
 * under fixed key names. doJmsMessageSend serialises that map to JSON and sets an int
 * OPERATOR_TYPE property naming the operation. It sends the message over a connection it opens and
 * closes for each call. JmsThumnailSenderServer reads the same keys and property back, so the
 * names on both sides must stay in step.
 */
package com.pelmebex.jms.impl;

import com.pelmebex.core.common.util.PojoMapper;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.jms.JmsThumnailSender;
import com.pelmebex.jms.util.JmsUtils;
import com.pelmebex.thumbnail.AbstractThumbnail;
import com.pelmebex.thumbnail.exception.ImageConvertException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * 
 * @ClassName: JmsThumnailSenderClient 
 */
public class JmsThumnailSenderClient extends AbstractThumbnail implements JmsThumnailSender {
	private SimpleLogger logger = SimpleLogger.getLogger(JmsThumnailSenderClient.class);	
	
	/**
	 * Null until the setters run; a request before setConnectionFactory fails with
	 * NullPointerException.
	 */
	private Destination destination = null;
    private ConnectionFactory connectionFactory = null;
	
	@Override
	protected void doThumbnailPic(String pictureRsUri, int width, int height,
			int pictureType) throws ImageConvertException {
		logger.info(new StringBuilder("thumbnail jms sended ").append(pictureRsUri).toString());
		// width, height and pictureType are boxed as Integer, and the server casts these keys back
		// to Integer.
		Map<String, Serializable> map = new HashMap<String, Serializable>();
		map.put("pictureRsUri", pictureRsUri);
		map.put("width", width);
		map.put("height", height);
		map.put("pictureType", pictureType);
		// For example, ("a.jpg", 120, 90, 1) becomes a JSON object with four keys, with
		// OPERATOR_TYPE set to OPERATOR_TYPE_THUMBNAIL.
		doJmsMessageSend(map, OPERATOR_TYPE_THUMBNAIL);
		// Reached only if doJmsMessageSend did not throw, so it marks a delivered request, not a
		// finished image.
		logger.info(new StringBuilder("thumbnail jms sended ").append(pictureRsUri).append(" successed").toString());
	}

	@Override
	protected void doQuality(String pictureRsUri, double quality)
			throws ImageConvertException {
		logger.info(new StringBuilder("quality jms sended ").append(pictureRsUri).toString());
		Map<String, Serializable> map = new HashMap<String, Serializable>();
		map.put("pictureRsUri", pictureRsUri);
		// Boxed as Double, which the server's Double cast for this key expects.
		map.put("quality", quality);
		doJmsMessageSend(map, OPERATOR_TYPE_QUALIT);
		logger.info(new StringBuilder("quality jms sended ").append(pictureRsUri).append(" successed").toString());
		
	}

	@Override
	protected void doCrop(String tempUri, String pictureRsUri, int width,
			int height, int x, int y, int newWidth, int newHeight)
			throws ImageConvertException {
		logger.info(new StringBuilder("crop jms sended ").append(pictureRsUri).toString());
		// All eight keys are read back by name in the server's doCrop, and every one of them must
		// be present there.
		Map<String, Serializable> map = new HashMap<String, Serializable>();
		map.put("tempUri", tempUri);
		map.put("pictureRsUri", pictureRsUri);
		map.put("width", width);
		map.put("height", height);
		map.put("x", x);
		map.put("y", y);
		map.put("newWidth", newWidth);
		map.put("newHeight", newHeight);
		doJmsMessageSend(map, OPERATOR_TYPE_CROP);
		logger.info(new StringBuilder("crop jms sended ").append(pictureRsUri).append(" successed").toString());
	}

	/**
	 * Shared by the three operations; only the map and the operation code differ between them.
	 */
	private void doJmsMessageSend(Map<String, Serializable> messageMap, int operatorType) throws ImageConvertException {
		Connection connection = null;
		Session session = null;
		MessageProducer producer = null;
		try {
			connection = connectionFactory.createConnection();
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			producer = session.createProducer(destination);
			
			TextMessage textMessage = session.createTextMessage();
			textMessage.setText(PojoMapper.toJson(messageMap, false));
			// A message property rather than a JSON field, so the listener can choose the right
			// parser before decoding the body.
			textMessage.setIntProperty(OPERATOR_TYPE, operatorType);
			
			connection.start();
			producer.send(textMessage);
		} catch (JMSException e) {
			logger.error("jms message send failed.", e);
			// Wrapped so the hooks report JMS failures as ImageConvertException, with the cause
			// kept.
			throw new ImageConvertException("jms message send failed.", e);
		} finally { 
			// Closed in reverse order of creation, whether the send succeeded or not.
			JmsUtils.closeMessageProducer(producer);
        	JmsUtils.closeSession(session);
        	JmsUtils.closeConnection(connection);
		}
	}
	
	// setters for destination and connectionfactory
	public void setDestination(Destination destination) {
		this.destination = destination;
	}
	
	public void setConnectionFactory(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

}
