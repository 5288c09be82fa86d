/*
 * Sends mail through the emailSender bean and the queue-backed jmsMailSenderClient bean, then
 * reads what the stub mail server in Stubs received and what was written to the p2p_mail_send
 * table. Every address carries the run stamp, a nanosecond value taken per test instance, so
 * messages from earlier runs on the same server are not counted. The cases are a full HTML mail
 * with cc, bcc, an inline image and an attachment; a template body built from a model; a list that
 * stops at a bad entry; a template mail with no type; and a queued list.
 */
package com.pelmebex.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.pelmebex.BackendTestBase;
import com.pelmebex.jms.JmsMailSender;
import com.pelmebex.mail.enums.EmailType;
import com.pelmebex.mail.exception.MailException;
import com.pelmebex.mail.model.Email;
import com.pelmebex.mail.model.P2pMailSend;
import com.pelmebex.mail.service.MailService;
import com.pelmebex.stubs.Stubs;

/**
 * Mail sent plain or from a template, directly or through the queue, each send
 * recorded.
 */
public class MailTest extends BackendTestBase {

	private final String run = Long.toString(System.nanoTime());

	/**
	 * Builds a simple, non-template mail from a fixed sender whose body is "content of " followed
	 * by the subject.
	 */
	private Email mail(String to, String subject) {
		Email mail = new Email();
		mail.setFrom("loan@site.example");
		mail.setTo(to);
		mail.setSubject(subject);
		mail.setContent("content of " + subject);
		mail.setSimple(true);
		return mail;
	}

	private static MimeMessage[] received(String to) {
		return Stubs.mail.getReceivedMessagesForDomain(to);
	}

	@Test
	public void plainMailArrivesWholeAndIsRecorded() throws Exception {
		String to = "plain" + run + "@site.example";
		File inline = File.createTempFile("logo", ".png");
		File attachment = File.createTempFile("contract", ".txt");
		Files.write(attachment.toPath(), "contract text".getBytes("UTF-8"));
		Email mail = mail(to, "合同");
		mail.setCc("cc" + run + "@site.example");
		mail.setBcc("bcc" + run + "@site.example");
		mail.setHtml(true);
		mail.setContent("<img src=\"cid:logo\"/>");
		mail.setMailType(EmailType.FINDPWD);
		mail.setInLineFile(Collections.singletonMap("logo", inline.getPath()));
		mail.setAttachmentFiles(Collections.singletonMap("contract", attachment.getPath()));
		bean("emailSender", EmailSender.class).send(mail);

		MimeMessage got = received(to)[0];
		assertEquals("合同", got.getSubject());
		assertEquals("cc" + run + "@site.example", got.getRecipients(Message.RecipientType.CC)[0].toString());
		// Bcc does not appear in the headers, so the test checks for the stub's user account for
		// that address instead.
		assertNotNull(Stubs.mail.getUserManager().getUserByEmail("bcc" + run + "@site.example"));
		MimeMultipart parts = (MimeMultipart) got.getContent();
		// Part 0 is the HTML body and part 2 is the attachment, named after the temp file rather
		// than the map key "contract"; that leaves part 1 for the inline logo.
		assertEquals(3, parts.getCount());
		assertEquals("<img src=\"cid:logo\"/>", parts.getBodyPart(0).getContent());
		assertEquals(attachment.getName(), parts.getBodyPart(2).getFileName());

		// A FINDPWD mail is recorded under MailService.MAIL_BUSINESS_PASSWORD, and exactly one
		// success row is expected for this address.
		List<P2pMailSend> records = bean("mailService", MailService.class).getMailbyToAddressAndBusinessId(to,
				MailService.MAIL_BUSINESS_PASSWORD);
		assertEquals(1, records.size());
		assertEquals("success", records.get(0).getIsSuccess());
		assertEquals("合同", records.get(0).getSubject());
	}

	@Test
	public void templatedMailCarriesTheTemplateAndModel() throws Exception {
		String to = "tpl" + run + "@site.example";
		Email mail = mail(to, "注册");
		mail.setSimple(false);
		mail.setMailType(EmailType.REGISTER);
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("userName", "张三");
		model.put("activeUrl", "http://site.example/active/1");
		mail.setModel(model);
		bean("emailSender", EmailSender.class).send(mail);
		String body = (String) ((MimeMultipart) received(to)[0].getContent()).getBodyPart(0).getContent();
		// The expected body is the REGISTER template with userName and activeUrl filled in from
		// the model.
		assertEquals("张三，您好：\n感谢您注册，请点击以下链接激活账户：http://site.example/active/1\n", body);
	}

	@Test
	public void listStopsAtTheFirstBadMail() throws Exception {
		Email bad = mail("second" + run + "@site.example", " ");
		try {
			bean("emailSender", EmailSender.class).send(Arrays.asList(mail("first" + run + "@site.example", "1"), bad,
					mail("third" + run + "@site.example", "3")));
			fail("bad mail sent");
		} catch (MailException expected) {
		}
		// The first mail was delivered before the blank subject of the second threw, and the third
		// was never sent.
		assertEquals(1, received("first" + run + "@site.example").length);
		assertEquals(0, received("third" + run + "@site.example").length);
	}

	@Test
	public void templatedMailWithoutTypeFailsAndIsRecorded() throws Exception {
		String to = "notype" + run + "@site.example";
		Email mail = mail(to, "no type");
		mail.setSimple(false);
		try {
			bean("emailSender", EmailSender.class).send(mail);
			fail("sent without a template");
		} catch (MailException expected) {
		}
		assertEquals(0, received(to).length);
		Map<String, Object> record = new JdbcTemplate(bean("dataSource", javax.sql.DataSource.class))
				.queryForMap("SELECT is_success, mail_type, result FROM p2p_mail_send WHERE to_address = ?", to);
		assertEquals("failure", record.get("is_success"));
		// A failed send is still recorded, with failure status, mail type "S" and a result
		// beginning "Email send failed,".
		assertEquals("S", record.get("mail_type"));
		assertTrue(record.get("result").toString().startsWith("Email send failed,"));
	}

	@Test
	public void queuedListIsSentOnTheBackEnd() throws Exception {
		bean("jmsMailSenderClient", JmsMailSender.class).send(Arrays.asList(mail("q1" + run + "@site.example", "q1"),
				mail("q2" + run + "@site.example", "q2")));
		// Delivery through the queue is checked by waiting until each address holds exactly one
		// message.
		await(() -> received("q1" + run + "@site.example").length == 1 && received("q2" + run + "@site.example").length == 1);
	}
}
