/*
 * Consumes the messages produced by JmsSmsSenderClient. It decodes the JSON body into a List of
 * Sms or a single Sms according to the IS_MULTIP_SMS property. It then forwards them through its
 * own send methods to the SmsSender given by setSmsSender. JMS and sending failures are logged and
 * not rethrown.
 */
package com.pelmebex.jms.impl;

import com.pelmebex.core.common.util.PojoMapper;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.jms.JmsSmsSender;
import com.pelmebex.sms.SmsSender;
import com.pelmebex.sms.exception.SmsException;
import com.pelmebex.sms.model.Sms;

import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.TypeReference;

/**
 * 
 * @ClassName: JmsSmsSenderServer 
 * @Package com.pelmebex.jms.impl 
 * @Description: sms jms server sender
 */
public class JmsSmsSenderServer implements JmsSmsSender, MessageListener {
	
	private SimpleLogger logger = SimpleLogger.getLogger(JmsSmsSenderServer.class);
	
	/**
	 * Null until setSmsSender runs, so it must be wired before messages arrive.
	 */
	SmsSender smsSender;
	
	public void send(Sms sms) throws SmsException {
		smsSender.send(sms);
	}
	
	public void send(List<Sms> smsList) throws SmsException {
		smsSender.send(smsList);
	}
	
	@Override
	public void onMessage(Message msg) {
		// The exceptions caught below are only logged; onMessage returns normally in every caught
		// case.
		try {
			// A message without this property reads as false, which routes it to the single-Sms
			// branch.
			boolean isMultipSms = msg.getBooleanProperty(IS_MULTIP_SMS);
			String jsonSms = ((TextMessage) msg).getText();
			
			if (isMultipSms) {
				// The TypeReference keeps the element type, so the list holds Sms objects.
				List<Sms> smss = (List<Sms>) PojoMapper.fromJson(jsonSms, TypeFactory.defaultInstance()
						.constructType(
								new TypeReference<List<Sms>>() {}
						));
				send(smss);
			} else {
				if (logger.isDebugEnabled()) {
					// Logs the raw JSON before parsing, so the payload is visible even if decoding
					// fails.
					logger.debug(new StringBuilder("smssend message = ").append(jsonSms).toString());
				}
				Sms sms = (Sms) PojoMapper.fromJson(jsonSms, Sms.class);
				// The phone numbers are read before sending and appear in the log only if send
				// returns without throwing.
				String phones = sms.getPhones();
				send(sms);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("recive a sms send message from jms to phone numbers:").append(phones).toString());
				}
			}
		} catch (JMSException e) {
			logger.error("sms got from JMS failed", e);
		} catch (SmsException e) {
			logger.error("sms send failed", e);
		} 
	}

	public void setSmsSender(SmsSender smsSender) {
		this.smsSender = smsSender;
	}
}
