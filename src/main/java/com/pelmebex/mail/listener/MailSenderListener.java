package com.pelmebex.mail.listener;

/**
 * 邮件发送监听
 */
public interface MailSenderListener {
	
	/**
	 * 邮件发送成功 或 跑出异常
	 * @param sendResult	邮件发送结果
	 */
    void onSended(SendResult sendResult);  

}
