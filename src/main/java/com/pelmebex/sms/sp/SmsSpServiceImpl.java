/*
 * Sends SMS messages and registers the account with an SMS provider through HTTP form POSTs to
 * paths under a base URL. sendSms and register follow the same path: they build the form fields,
 * post them, read the XML reply as UTF-8 and pass it to parseResult, which sets the message and
 * success flag on an SmsSendResult. Each call creates and closes its own HTTP client, so calls
 * share no connection state. Every exception is logged, not thrown, so on failure the caller still
 * gets a result that parseResult never marked successful.
 */
package com.pelmebex.sms.sp;

import com.pelmebex.core.common.util.GeneralProperties;
import com.pelmebex.core.common.util.XmlUtils;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.sms.listener.SmsSendResult;
import com.pelmebex.sms.model.Sms;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class SmsSpServiceImpl implements SmsSpservice {

	SimpleLogger logger = SimpleLogger.getLogger(SmsSpServiceImpl.class);
	String spSn = "YOUR_SP_SN";
	String pwd = "YOUR_SP_PASSWORD";

	/**
	 * Read once from the "smsurl" property when the object is built; setSpUrl replaces it, and
	 * "/SendSMS" or "/Register" is appended per call.
	 */
	String spUrl = GeneralProperties.getProperty("smsurl");

	@Override
	public SmsSendResult sendSms(Sms sms) {

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder(" begin send sms to sp,phone number is : ").append(sms.getPhones()).toString());
		}

		HttpPost httpPost = new HttpPost(spUrl + "/SendSMS");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sn", spSn));
		nvps.add(new BasicNameValuePair("pwd", pwd));
		// Recipients travel as one comma-joined string, empty when the message has no numbers.
		nvps.add(new BasicNameValuePair("mobile", sms.getPhones()));
		nvps.add(new BasicNameValuePair("content", sms.getContext()));
		nvps.add(new BasicNameValuePair("ext", ""));
		// No send time means now and is sent empty; a set one goes as yyyy-MM-dd HH:mm:ss.
		nvps.add(new BasicNameValuePair("stime", sms.getSendTime() == null ? ""
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sms.getSendTime())));
		nvps.add(new BasicNameValuePair("rrid", ""));

		CloseableHttpClient httpclient = HttpClients.createDefault();
		CloseableHttpResponse response = null;
		SmsSendResult res = new SmsSendResult();
		res.setSms(sms);
		try {
			// The form is encoded as GB2312 so that Chinese content reaches the provider in that
			// charset; the reply is decoded separately as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, Charset.forName("GB2312")));

			response = httpclient.execute(httpPost);
			if (logger.isDebugEnabled())
				logger.debug(new StringBuilder(" sms send status is: ").append(response.getStatusLine()).toString());

			// The HTTP status is only logged; the body is parsed whatever the status.
			HttpEntity entity = response.getEntity();
			String resultXml = EntityUtils.toString(entity, "UTF-8");
			if (logger.isDebugEnabled())
				logger.debug(new StringBuilder(" sms send result is: ").append(resultXml).toString());
			EntityUtils.consume(entity);
			parseResult(res, resultXml);

			if (logger.isDebugEnabled()) {
				logger.debug(" send complete ....");
			}

		} catch (Exception e) {

			logger.error(" sms send to sp Exception:", e);
		} finally {
			try {
				// Stays null when execute failed; the client is closed either way.
				if (response != null) {
					response.close();
				}
				httpclient.close();
			} catch (IOException e) {
				logger.error(" sms send to sp Exception:", e);
			}
		}
		return res;
	}

	/**
	 * Same request flow as sendSms, but posts fixed account and company details to "/Register",
	 * and the result carries no sms. It is public but not declared in SmsSpservice, so callers
	 * need this class type to reach it.
	 */
	public SmsSendResult register() {

		if (logger.isDebugEnabled()) {
			logger.debug(" register sn to sp");
		}

		HttpPost httpPost = new HttpPost(spUrl + "/Register");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sn", spSn));
		nvps.add(new BasicNameValuePair("pwd", pwd));
		nvps.add(new BasicNameValuePair("province", "北京"));
		nvps.add(new BasicNameValuePair("city", "北京市"));
		nvps.add(new BasicNameValuePair("trade", "互联网"));
		nvps.add(new BasicNameValuePair("entname", "示例企业"));
		nvps.add(new BasicNameValuePair("linkman", "示例联系人"));
		nvps.add(new BasicNameValuePair("phone", "000-00000000"));
		nvps.add(new BasicNameValuePair("mobile", "00000000000"));
		nvps.add(new BasicNameValuePair("email", "contact@sms.example"));
		nvps.add(new BasicNameValuePair("fax", "000-00000000"));
		nvps.add(new BasicNameValuePair("address", "示例地址"));
		nvps.add(new BasicNameValuePair("postcode", "000000"));
		nvps.add(new BasicNameValuePair("sign", ""));

		CloseableHttpClient httpclient = HttpClients.createDefault();
		CloseableHttpResponse response = null;

		SmsSendResult res = new SmsSendResult();

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			response = httpclient.execute(httpPost);

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder(" register status is: ").append(response.getStatusLine()).toString());
			}

			HttpEntity entity = response.getEntity();
			String resultXml = EntityUtils.toString(entity, "UTF-8");
			if (logger.isDebugEnabled())
				logger.debug(new StringBuilder(" register result is: ").append(resultXml).toString());
			EntityUtils.consume(entity);
			// An unparseable or empty reply leaves the result without a message.
			parseResult(res, resultXml);
		} catch (Exception e) {

			logger.error(" register to sp Exception:", e);
		} finally {
			try {
				if (response != null) {
					response.close();
				}
				httpclient.close();
			} catch (IOException e) {
				logger.error(" register to sp Exception:", e);
			}
		}

		return res;
	}

	public void setSpUrl(String spUrl) {
		this.spUrl = spUrl;
	}

	/**
	 * Parses the reply and uses the root element's text as the result message. Only text exactly
	 * equal to "0 成功" sets the success flag; any other text is kept as the message with the flag
	 * untouched. A null document or a DocumentException leaves the result unchanged. The same
	 * object is returned, and both callers ignore the return.
	 */
	private SmsSendResult parseResult(SmsSendResult res, String xmlresult) {
		try {
			Document doc = XmlUtils.parseStringDoc(xmlresult);
			if (doc == null)
				return res;
			Element root = doc.getRootElement();
			String result = root.getText();
			if ("0 成功".equals(result)) {
				res.setSuccessed(true);
			}
			res.setResultMessage(result);
		} catch (DocumentException e) {
			logger.error("parseResult DocumentException:", e);
		}

		return res;
	}

}
