package com.pelmebex.sms;

import com.pelmebex.sms.exception.SmsException;
import com.pelmebex.sms.model.Sms;

import java.util.List;

/**
 * <pre>
 * sms发送器接口
 * 使用示例：
 *  try{
 *  	smsSender.send(sms1);
 *  }
 *  catch (SmsException e) {
 *  	//发送失败的操作
 *  }
 * </pre>
 * 
 */
public interface SmsSender {
	/**
	 * 批量短信信息发送，单条发送失败不影响其余短信的发送。
	 * @param smsList
	 */
	public void send(List<Sms> smsList) throws SmsException;

	/**
	 * 发送单条短信，发送前校验sms
	 * @param sms
	 * @throws SmsException
	 */
	public void send(Sms sms) throws SmsException;
	/**
	 * 是否需要循环发送短信
	 */
	static final String IS_MULTIP_SMS="isMultipSms";
}
