package com.pelmebex.jms;

import com.pelmebex.sms.SmsSender;

/**
 * 
 * @ClassName: JmsSmsSender 
 * @Package com.pelmebex.jms 
 * @Description: sms jms sender 
 */
public interface JmsSmsSender extends SmsSender {
	
}
