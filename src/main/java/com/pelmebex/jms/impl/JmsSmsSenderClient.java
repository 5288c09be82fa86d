/*
 * Publishes SMS requests to a JMS destination as JSON text messages. Both send overloads go
 * through sendSms. It opens a fresh connection, session and producer for each call and sets the
 * boolean IS_MULTIP_SMS property, so JmsSmsSenderServer knows whether the body is a list or one
 * Sms. Everything is closed in finally. Destination and connection factory must be set before the
 * first send.
 */
package com.pelmebex.jms.impl;

import com.pelmebex.core.common.util.PojoMapper;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.jms.JmsSmsSender;
import com.pelmebex.jms.util.JmsUtils;
import com.pelmebex.sms.exception.SmsException;
import com.pelmebex.sms.model.Sms;

import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.springframework.scheduling.annotation.Async;

/**
 * 
 * @ClassName: JmsSmsSenderClient 
 * @Package com.pelmebex.jms.impl 
 * @Description: sms jms client sender
 */
public class JmsSmsSenderClient implements JmsSmsSender {
	private SimpleLogger logger = SimpleLogger.getLogger(JmsSmsSenderClient.class);
	
	/**
	 * Null until the setters run; without a connection factory, sendSms fails with
	 * NullPointerException.
	 */
	private Destination destination = null;
	private ConnectionFactory connectionFactory = null;
	
	/**
	 * When called through a Spring proxy with async support enabled, this returns at once and runs
	 * on another thread, so an SmsException does not reach the caller; a direct call runs
	 * synchronously.
	 */
	@Async
	public void send(Sms sms) throws SmsException {
		sendSms(sms);
	}
	
	@Async
	public void send(List<Sms> smsList) throws SmsException {
		sendSms(smsList);
	}
	
	/**
	 * Accepts Object so that a single Sms and a List of Sms share one path.
	 */
	private void sendSms(Object sms) throws SmsException {
		Connection connection = null;
		Session session = null;
		MessageProducer producer = null;
		try {
			connection = connectionFactory.createConnection();
			// Non-transacted with automatic acknowledgement, so the message needs no commit after
			// send.
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// create producer for this destination of session
			producer = session.createProducer(destination);
			// to create a text message
			TextMessage textMessage = session.createTextMessage();
			String jsonSms = PojoMapper.toJson(sms, false);
			textMessage.setText(jsonSms);
			// set a property for is Multip sms from list 
			if (sms instanceof Sms) {
				textMessage.setBooleanProperty(IS_MULTIP_SMS, false);
			} else {
				// Any argument that is not an Sms is flagged true; for example, a list of two Sms
				// becomes one JSON array with the flag true.
				textMessage.setBooleanProperty(IS_MULTIP_SMS, true);
			}
			// make sure connection started
			connection.start();
			// send message
			producer.send(textMessage);
		} catch (JMSException e) {
			logger.error("jms failed", e);
			// Wrapped so callers see only SmsException, with the JMS cause kept.
			throw new SmsException("jms failed", e);
		} finally { 
			// Closed in reverse order of creation on both success and failure.
			JmsUtils.closeMessageProducer(producer);
        	JmsUtils.closeSession(session);
        	JmsUtils.closeConnection(connection);
		}
	}
	
	// setters for destination and connectionFactory
	public void setDestination(Destination destination) {
		this.destination = destination;
	}
	
	public void setConnectionFactory(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}
}
