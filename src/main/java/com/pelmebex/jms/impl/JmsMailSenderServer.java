/*
 * Receives the JSON messages produced by JmsMailSenderClient and hands the decoded mails to the
 * EmailSender given through setEmailSender. onMessage reads the IS_MULTIP_MAIL flag to choose
 * between a list and a single Email. It then calls this class's own send methods, which pass the
 * mails on unchanged.
 */
package com.pelmebex.jms.impl;

import com.pelmebex.core.common.util.PojoMapper;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.jms.JmsMailSender;
import com.pelmebex.mail.EmailSender;
import com.pelmebex.mail.exception.MailException;
import com.pelmebex.mail.model.Email;

import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.TypeReference;

public class JmsMailSenderServer implements JmsMailSender, MessageListener {
	private SimpleLogger logger = SimpleLogger.getLogger(JmsMailSenderServer.class);
	
	/**
	 * Null until setEmailSender runs, so it must be wired before any message arrives.
	 */
	EmailSender emailSender;
	
	@Override
	public void onMessage(Message msg) {
		// Errors from reading the message or sending the mail are only logged; onMessage returns
		// normally either way.
		try {
			// A message without this property reads as false under JMS property rules, so its body
			// is parsed as a single Email.
			boolean isMultipMail = msg.getBooleanProperty(IS_MULTIP_MAIL);
			String jsonMail = ((TextMessage) msg).getText();
			
			if (isMultipMail) {
				// The TypeReference keeps the element type, so the mapper builds Email objects
				// rather than generic maps.
				List<Email> mails = (List<Email>) PojoMapper.fromJson(jsonMail, TypeFactory.defaultInstance()
						.constructType(
								new TypeReference<List<Email>>() {}
						));
				send(mails);
			} else {
				Email email = (Email) PojoMapper.fromJson(jsonMail, Email.class);
				send(email);
				// Logged only when send returned without throwing.
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("recive a mail send message from jms to mailaddress :").append(email.getTo()).toString());
				}
			}
		} catch (JMSException e) {
			logger.error("Email got from JMS failed", e);
		} catch (MailException e) {
			logger.error("Email send failed", e);
		} 
	}

	@Override
	public void send(Email mail) throws MailException {
		emailSender.send(mail);
	}

	@Override
	public void send(List<Email> mails) throws MailException {
		emailSender.send(mails);		
	}
	
	public void setEmailSender(EmailSender emailSender) {
		this.emailSender = emailSender;
	}
}
