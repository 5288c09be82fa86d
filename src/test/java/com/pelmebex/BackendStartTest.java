package com.pelmebex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.pelmebex.jms.JmsMailSender;
import com.pelmebex.jms.JmsSmsSender;
import com.pelmebex.jms.JmsThumnailSender;
import com.pelmebex.mail.model.Email;
import com.pelmebex.mongodb.enums.MongoDirectory;
import com.pelmebex.mongodb.enums.PictureType;
import com.pelmebex.mongodb.model.PictureModel;
import com.pelmebex.mongodb.service.MongoPicture;
import com.pelmebex.sms.model.Sms;
import com.pelmebex.stubs.Stubs;

/**
 * Job 0: the context starts against the stand-ins and the three queues are consumed.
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
		await(() -> Stubs.mail.getReceivedMessagesForDomain("queued@site.example").length == 1);
		assertEquals("queued mail", Stubs.mail.getReceivedMessagesForDomain("queued@site.example")[0].getSubject());
	}

	@Test
	public void queuedSmsReachesTheProviderAndIsRecorded() throws Exception {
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

	@Test
	public void queuedThumbnailRequestMakesTheDerivedPicture() throws Exception {
		MongoPicture mongoPicture = bean("mongoPicture", MongoPicture.class);
		PictureModel original = mongoPicture.savePicture(new PictureModel("start-user", MongoDirectory.TOUXIANG.getValue(),
				"face", PictureType.YUANTU.getValue(), png(300, 200), false, "png"));
		bean("jmsThumnailSenderClient", JmsThumnailSender.class).thumbnailPic(original.getPictureUri(), 60, 40,
				PictureType.TOUXIANGSUOLUE.getValue());
		await(() -> mongoPicture.findBreviaryByPictureType(original.getPictureUri(),
				PictureType.TOUXIANGSUOLUE.getValue()) != null);
		PictureModel thumb = mongoPicture.find(mongoPicture.findBreviaryByPictureType(original.getPictureUri(),
				PictureType.TOUXIANGSUOLUE.getValue()).getPictureUri());
		assertEquals(60, ImageIO.read(thumb.getInStream()).getWidth());
	}
}
