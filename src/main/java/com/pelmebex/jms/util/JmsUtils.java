/*
 * Closes JMS producers, sessions and connections from finally blocks: null is skipped and a
 * JMSException from close is dropped, so it cannot replace an exception already on its way out.
 */
package com.pelmebex.jms.util;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * 静默关闭 JMS 资源，参数可为 null
 */
public class JmsUtils {

	public static void closeMessageProducer(MessageProducer producer) {
		if (producer != null) {
			try {
				producer.close();
			} catch (JMSException e) {
			}
		}
	}

	public static void closeSession(Session session) {
		if (session != null) {
			try {
				session.close();
			} catch (JMSException e) {
			}
		}
	}

	public static void closeConnection(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (JMSException e) {
			}
		}
	}
}
