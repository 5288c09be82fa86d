package com.pelmebex.sms.listener;

import java.util.List;

/**
 * 短信发送监听
 * 接口，所有短信单发、批量发送都会执行的方法{onSended}
 * 
 */
public interface SmsSenderListener {

	//对一批短信发送结果进行自定义处理
	public void onSended(List<SmsSendResult> results);	
	
}
