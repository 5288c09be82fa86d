/*
 * Sends a mail and an SMS through the JMS sender beans and polls with await until the back end has
 * handled each: the mail must appear in Stubs.mail under its recipient, and the SMS must be in
 * Stubs.sms and saved as a successful row.
 */
package com.pelmebex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.pelmebex.jms.JmsMailSender;
import com.pelmebex.jms.JmsSmsSender;
import com.pelmebex.mail.model.Email;
import com.pelmebex.sms.model.Sms;
import com.pelmebex.stubs.Stubs;

/**
 * The back end starts: the context loads against the stand-ins and the queues are consumed (the
 * thumbnail queue in ThumbnailTest.imageWorkQueuedToTheBackEnd).
 */
public class BackendStartTest extends BackendTestBase {

	@Test
	public void queuedMailArrivesAtTheSmtpServer() throws Exception {
		Email mail = new Email();
		mail.setFrom("loan@site.example");
		mail.setTo("queued@site.example");
		mail.setSubject("queued mail");
		mail.setContent("sent through the queue");
		mail.setSimple(true);
		bean("jmsMailSenderClient", JmsMailSender.class).send(mail);
		// Delivery goes through the queue asynchronously, so the test polls instead of asserting
		// right after send.
		await(() -> Stubs.mail.getReceivedMessagesForDomain("queued@site.example").length == 1);
		assertEquals("queued mail", Stubs.mail.getReceivedMessagesForDomain("queued@site.example")[0].getSubject());
	}

	@Test
	public void queuedSmsReachesTheProviderAndIsRecorded() throws Exception {
		// nanoTime gives a phone value unlikely to match rows from earlier runs, so the count of
		// exactly 1 refers to this send.
		String phone = Long.toString(System.nanoTime());
		Sms sms = new Sms();
		sms.setPhone(Arrays.asList(phone));
		sms.setContext("queued sms");
		sms.setSimple(true);
		bean("jmsSmsSenderClient", JmsSmsSender.class).send(sms);
		JdbcTemplate db = new JdbcTemplate(bean("dataSource", javax.sql.DataSource.class));
		await(() -> db.queryForObject("SELECT COUNT(*) FROM p2p_sms_send WHERE phone = ? AND is_success = '1'",
				Integer.class, phone) == 1);
		assertEquals(true, Stubs.sms.sent.contains(phone + ":queued sms"));
	}
}
