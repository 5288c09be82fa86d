/*
 * Publishes email requests to a JMS destination rather than sending them directly. Both send
 * overloads go through sendMail. It opens its own connection, session and producer for each call
 * and writes the payload as JSON text. It also sets the boolean IS_MULTIP_MAIL property so the
 * listener knows whether to parse an array or one object, then closes all three. setDestination
 * and setConnectionFactory must be called before any send.
 */
package com.pelmebex.jms.impl;

import com.pelmebex.core.common.util.PojoMapper;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.jms.JmsMailSender;
import com.pelmebex.jms.util.JmsUtils;
import com.pelmebex.mail.exception.MailException;
import com.pelmebex.mail.model.Email;

import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * 
 * @ClassName: JmsMailSenderClient 
 */
public class JmsMailSenderClient implements JmsMailSender {
	private SimpleLogger logger = SimpleLogger.getLogger(JmsMailSenderClient.class);	
	
	/**
	 * Both stay null until their setters run; a send before setConnectionFactory throws
	 * NullPointerException at createConnection.
	 */
	private Destination destination = null;
    private ConnectionFactory connectionFactory = null;
	
	/**
	 * The recipient line is logged only after sendMail returns, so a failed send throws
	 * MailException without it.
	 */
	public void send(Email mail) throws MailException {
		sendMail(mail);
		if (logger.isDebugEnabled()) {
			logger.info(new StringBuilder("email jms send for:").append(mail.getTo()).toString());
		}
	}

	/**
	 * Takes Object so a single Email and a List of Email share one path; the instanceof check
	 * below picks the flag.
	 */
	private void sendMail(Object mail) throws MailException {
		Connection connection = null;
		Session session = null;
		MessageProducer producer = null;
		try {
			connection = connectionFactory.createConnection();
			// Non-transacted with automatic acknowledgement, so no commit is needed after send.
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			producer = session.createProducer(destination);
			
			TextMessage textMessage = session.createTextMessage();
			String jsonMail = PojoMapper.toJson(mail, false);
			textMessage.setText(jsonMail);
			// Anything that is not an Email is flagged true; for example, a list of three mails
			// becomes one JSON array with the flag true.
			if (mail instanceof Email) {
				textMessage.setBooleanProperty(IS_MULTIP_MAIL, false);
			} else {
				textMessage.setBooleanProperty(IS_MULTIP_MAIL, true);
			}
			
			connection.start();
			producer.send(textMessage);
			logger.info("email jms send finsh...");
		} catch (JMSException e) {
			logger.error("jms failed", e);
			// The JMSException is logged and wrapped, so callers see only MailException, with the
			// cause kept.
			throw new MailException("jms failed", e);
		} finally { 
			// Runs on success and on failure, closing in the reverse order of creation.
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

	@Override
	public void send(List<Email> mails) throws MailException {
		// Unlike the single-mail overload, this writes no recipient log line.
		sendMail(mails);
	}
}
