/*
 * Exercises SMS sending through the SmsSender, SmsSpServiceImpl and queued JmsSmsSender beans
 * against the provider served by Stubs.sms, which keeps every accepted message as
 * "mobiles:content". Each test sends, then checks that list and the P2pSmsSend records read back
 * through SmsService.getPage, matched by phone or by text. Phones carry the run suffix so a query
 * finds only this test's records. The queued send is checked with await, since it reaches the
 * provider later.
 */
package com.pelmebex.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.pelmebex.BackendTestBase;
import com.pelmebex.jms.JmsSmsSender;
import com.pelmebex.orm.page.Page;
import com.pelmebex.sms.enums.SmsType;
import com.pelmebex.sms.listener.SmsSendResult;
import com.pelmebex.sms.model.P2pSmsSend;
import com.pelmebex.sms.model.Sms;
import com.pelmebex.sms.service.SmsService;
import com.pelmebex.sms.sp.SmsSpServiceImpl;
import com.pelmebex.stubs.Stubs;

/**
 * SMS sent plain or from a template, directly or through the queue, each send
 * recorded, and the account registered.
 */
public class SmsTest extends BackendTestBase {

	/**
	 * nanoTime modulo 100000000 leaves up to eight digits, e.g. 123456789012 gives 56789012 and
	 * the phone "156789012", which still matches the provider's digits-only rule.
	 */
	private final String run = Long.toString(System.nanoTime() % 100000000);

	/**
	 * Simple mode sends the text as given; the phones travel as one list.
	 */
	private static Sms sms(String text, String... phones) {
		Sms sms = new Sms();
		sms.setPhone(Arrays.asList(phones));
		sms.setContext(text);
		sms.setSimple(true);
		return sms;
	}

	/**
	 * Records are matched by their phone field, which holds the comma-joined list of one send;
	 * only the first 10 are read.
	 */
	private List<P2pSmsSend> records(String phone) {
		P2pSmsSend example = new P2pSmsSend();
		example.setPhone(phone);
		return bean("smsService", SmsService.class).getPage(example, new Page<P2pSmsSend>(1, 10)).getResult();
	}

	@Test
	public void plainSmsReachesTheProviderAndIsRecorded() throws Exception {
		// Two phones go to the provider as one comma-joined mobile field, and only one record is
		// written for the whole send.
		bean("smsSender", SmsSender.class).send(sms("您好", "1" + run, "2" + run));
		assertTrue(Stubs.sms.sent.contains("1" + run + ",2" + run + ":您好"));
		List<P2pSmsSend> records = records("1" + run + ",2" + run);
		assertEquals(1, records.size());
		assertEquals("1", records.get(0).getIsSuccess());
		// The record keeps the provider's answer text verbatim; a plain send is stored with msg
		// type "S".
		assertEquals("0 成功", records.get(0).getResult());
		assertEquals("S", records.get(0).getMsgType());
		// A send time goes to the provider in its format.
		Sms later = sms("later", "9" + run);
		// The provider accepts only an empty stime or one shaped yyyy-MM-dd HH:mm:ss, and
		// otherwise answers -4 and keeps nothing, so the contains check proves the format.
		later.setSendTime(new Date());
		bean("smsSender", SmsSender.class).send(later);
		assertTrue(Stubs.sms.sent.contains("9" + run + ":later"));
	}

	@Test
	public void templatedSmsArrivesRendered() throws Exception {
		// With simple off and no text, the body comes from the YANZHENGMA template with its "code"
		// value filled in.
		Sms sms = sms(null, "3" + run);
		sms.setSimple(false);
		sms.setSmsType(SmsType.YANZHENGMA);
		sms.put("code", "246810");
		bean("smsSender", SmsSender.class).send(sms);
		assertTrue(Stubs.sms.sent.contains("3" + run + ":您的验证码为246810，请勿泄露。"));
		// Templated sends are recorded with msg type "0" instead of "S".
		assertEquals("0", records("3" + run).get(0).getMsgType());
	}

	@Test
	public void listGoesOnPastABadSms() throws Exception {
		// The first phone holds a letter; the second message must still go out and the first must
		// leave no record, so one failing element does not stop the list.
		bean("smsSender", SmsSender.class).send(Arrays.asList(sms("bad", "4x" + run), sms("good", "5" + run)));
		assertTrue(Stubs.sms.sent.contains("5" + run + ":good"));
		assertTrue(records("4x" + run).isEmpty());
	}

	@Test
	public void refusedSmsIsRecordedAsFailureWithTheProvidersText() throws Exception {
		// An empty phone fails the provider's digit check, so the record is found by its text,
		// which the run suffix keeps unique.
		bean("smsSender", SmsSender.class).send(sms("refused " + run, ""));
		P2pSmsSend example = new P2pSmsSend();
		example.setMsgContext("refused " + run);
		P2pSmsSend record = bean("smsService", SmsService.class).getPage(example, new Page<P2pSmsSend>(1, 10))
				.getResult().get(0);
		assertEquals("0", record.getIsSuccess());
		assertEquals("-2 手机号码格式错误", record.getResult());
	}

	@Test
	public void registerGetsTheProvidersAnswer() {
		// The provider answers "0 成功" only when both sn and pwd arrive non-blank.
		SmsSendResult result = bean("smsSpservice", SmsSpServiceImpl.class).register();
		assertTrue(result.isSuccessed());
		assertEquals("0 成功", result.getResultMessage());
	}

	@Test
	public void getPagePagesThroughTheRecords() throws Exception {
		SmsSender sender = bean("smsSender", SmsSender.class);
		sender.send(sms("page one", "6" + run));
		sender.send(sms("page two", "6" + run));
		P2pSmsSend example = new P2pSmsSend();
		example.setPhone("6" + run);
		SmsService service = bean("smsService", SmsService.class);
		// Both sends share one phone, so with page size 1 pages 1 and 2 each hold exactly one
		// record.
		List<P2pSmsSend> first = service.getPage(example, new Page<P2pSmsSend>(1, 1)).getResult();
		List<P2pSmsSend> second = service.getPage(example, new Page<P2pSmsSend>(2, 1)).getResult();
		assertEquals(1, first.size());
		assertEquals(1, second.size());
		// Both texts seen: the two pages hold different records.
		assertEquals(new HashSet<String>(Arrays.asList("page one", "page two")),
				new HashSet<String>(Arrays.asList(first.get(0).getMsgContext(), second.get(0).getMsgContext())));
	}

	@Test
	public void queuedListIsSentOnTheBackEnd() throws Exception {
		// The client bean only queues the list; the back end delivers it later.
		bean("jmsSmsSenderClient", JmsSmsSender.class).send(Arrays.asList(sms("q1", "7" + run), sms("q2", "8" + run)));
		await(() -> Stubs.sms.sent.contains("7" + run + ":q1") && Stubs.sms.sent.contains("8" + run + ":q2"));
	}
}
