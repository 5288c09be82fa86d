package com.pelmebex.stubs;

import org.apache.activemq.broker.BrokerService;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-ins for the hosts that can't be had on this machine, all on 127.0.0.1: a MongoDB server in
 * memory (27017), a JMS broker (61616), an SMTP server (3025, with POP3 on 3110 to read what
 * arrived) and the SMS provider's HTTP API (8095). Run main to start them for a person; tests call
 * start.
 */
public class Stubs {

	public static GreenMail mail;

	public static SmsProviderStub sms;

	public static synchronized void start() throws Exception {
		if (mail != null) {
			return;
		}
		new MongoServer(new MemoryBackend()).bind("127.0.0.1", 27017);

		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:61616");
		broker.start();

		sms = new SmsProviderStub(8095);

		mail = new GreenMail(new ServerSetup[] { new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(3110, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		mail.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-ins running: MongoDB 27017, JMS 61616, SMTP 3025 / POP3 3110, SMS http://127.0.0.1:8095");
		Thread.currentThread().join();
	}
}
