/*
 * Feeds invalid input to the SMS sender, the mail sender and a thumbnail helper, and expects each
 * to throw its own exception type. The senders get a listener that records every callback, and the
 * thumbnail gets a subclass whose three work hooks record their names. An empty record afterwards
 * shows that the checks stop a call before any listener or hook hears of it. The thumbnail test
 * then makes one valid call per method to show the same hooks do run once the arguments pass.
 */
package com.pelmebex;

import static com.pelmebex.BackendTestBase.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.pelmebex.mail.EmailSenderImpl;
import com.pelmebex.mail.exception.MailException;
import com.pelmebex.mail.model.Email;
import com.pelmebex.sms.SmsSenderImpl;
import com.pelmebex.sms.exception.SmsException;
import com.pelmebex.sms.model.Sms;
import com.pelmebex.thumbnail.AbstractThumbnail;
import com.pelmebex.thumbnail.exception.ImageConvertException;

/**
 * The checks that run before any send or image work, and that no listener hears of a refused one.
 */
public class ValidationTest {

	@Test
	public void smsSenderRefusesInvalidSms() throws Exception {
		List<Object> heard = new ArrayList<Object>();
		SmsSenderImpl sender = new SmsSenderImpl();
		sender.addListener(results -> heard.add(results));
		// Each case breaks one rule: a null Sms, no phone list, a number containing a letter, and
		// text that is only spaces.
		for (Sms sms : Arrays.asList(null, sms(null, "text"), sms(Arrays.asList("1390000000a"), "text"),
				sms(Arrays.asList("13900000000"), "  "))) {
			refused(SmsException.class, () -> sender.send(sms));
		}
		assertTrue(heard.isEmpty());
	}

	private static Sms sms(List<String> phones, String text) {
		Sms sms = new Sms();
		sms.setPhone(phones);
		sms.setContext(text);
		sms.setSimple(true);
		return sms;
	}

	@Test
	public void emailSenderRefusesInvalidMail() throws Exception {
		List<Object> heard = new ArrayList<Object>();
		EmailSenderImpl sender = new EmailSenderImpl();
		sender.addListener(result -> heard.add(result));
		// Cases: a null mail, a sender that is not an address, a blank subject, and an empty
		// recipient.
		for (Email mail : Arrays.asList(null, mail("not an address", "subject", "to@site.example"),
				mail("from@site.example", " ", "to@site.example"), mail("from@site.example", "subject", ""))) {
			refused(MailException.class, () -> sender.send(mail));
		}
		assertTrue(heard.isEmpty());
	}

	private static Email mail(String from, String subject, String to) {
		Email mail = new Email();
		mail.setFrom(from);
		mail.setSubject(subject);
		mail.setTo(to);
		return mail;
	}

	@Test
	public void thumbnailArgumentsAreCheckedBeforeTheWork() throws Exception {
		List<String> done = new ArrayList<String>();
		// The hooks replace the real image work and only log their names, so the list shows
		// whether a public method got past its checks.
		AbstractThumbnail thumbnail = new AbstractThumbnail() {
			protected void doThumbnailPic(String uri, int width, int height, int type) {
				done.add("thumbnail");
			}

			protected void doQuality(String uri, double quality) {
				done.add("quality");
			}

			protected void doCrop(String tempUri, String uri, int w, int h, int x, int y, int nw, int nh) {
				done.add("crop");
			}
		};
		// thumbnailPic refuses a blank uri and a zero width or height; quality refuses an empty
		// uri and 101; crop refuses a null target uri, zero sizes and negative offsets.
		refused(ImageConvertException.class, () -> thumbnail.thumbnailPic(" ", 1, 1, 1));
		refused(ImageConvertException.class, () -> thumbnail.thumbnailPic("uri", 0, 1, 1));
		refused(ImageConvertException.class, () -> thumbnail.thumbnailPic("uri", 1, 0, 1));
		refused(ImageConvertException.class, () -> thumbnail.quality("", 50));
		refused(ImageConvertException.class, () -> thumbnail.quality("uri", 101));
		refused(ImageConvertException.class, () -> thumbnail.crop("t", null, 1, 1, 0, 0, 1, 1));
		refused(ImageConvertException.class, () -> thumbnail.crop("t", "uri", 0, 1, 0, 0, 1, 1));
		refused(ImageConvertException.class, () -> thumbnail.crop("t", "uri", 1, 0, 0, 0, 1, 1));
		refused(ImageConvertException.class, () -> thumbnail.crop("t", "uri", 1, 1, -1, 0, 1, 1));
		refused(ImageConvertException.class, () -> thumbnail.crop("t", "uri", 1, 1, 0, -1, 1, 1));
		refused(ImageConvertException.class, () -> thumbnail.crop("t", "uri", 1, 1, 0, 0, 0, 1));
		refused(ImageConvertException.class, () -> thumbnail.crop("t", "uri", 1, 1, 0, 0, 1, 0));
		assertTrue(done.isEmpty());
		// Boundary values pass: sizes of 1, quality 100, offsets of 0 and an empty temp uri for
		// crop, and the hooks log in call order.
		thumbnail.thumbnailPic("uri", 1, 1, 1);
		thumbnail.quality("uri", 100);
		thumbnail.crop("", "uri", 1, 1, 0, 0, 1, 1);
		assertEquals(Arrays.asList("thumbnail", "quality", "crop"), done);
	}
}
