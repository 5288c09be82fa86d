/*
 * Provider-facing contract: send one Sms and report the outcome.
 */
package com.pelmebex.sms.sp;

import com.pelmebex.sms.listener.SmsSendResult;
import com.pelmebex.sms.model.Sms;

/**
 * sp 商接口
 *
 */
public interface SmsSpservice {

	public SmsSendResult sendSms(Sms sms);
}
