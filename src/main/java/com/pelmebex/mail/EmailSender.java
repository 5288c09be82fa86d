package com.pelmebex.mail;

import com.pelmebex.mail.exception.MailException;
import com.pelmebex.mail.model.Email;

import java.util.List;

/**
 * 邮件发送接口
 */
public interface EmailSender {
	
	/**是否是群发邮件的值*/
	public static final String IS_MULTIP_MAIL = "isMultipMail";
 
	/**
	 * 发送单个邮件
	 * @param email
	 * @throws MailException
	 */
	void send(Email email) throws MailException;
	
	/**
	 * 发送邮件list
	 * @param list
	 * @throws MailException
	 */
	void send(List<Email> list) throws MailException;

}
