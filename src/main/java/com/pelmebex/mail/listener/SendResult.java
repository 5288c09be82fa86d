/*
 * Carries one send attempt's outcome from EmailSenderImpl.fireSendEvent to each listener: the mail
 * itself, whether sending succeeded, and a text message that holds the exception's message on
 * failure.
 */
package com.pelmebex.mail.listener;

import com.pelmebex.mail.model.Email;

/**
 * 邮件发送结果
 */
public class SendResult {

	/** 邮件发送结果描述*/
    private String resultMessage;
  
    /** 发送是否成功*/
    private boolean successed;  
  
    /** 邮件内容实体类*/
    private Email mail;

    /** 获取邮件发送结果描述*/
	public String getResultMessage() {
		return resultMessage;
	}

	/** 设置邮件发送结果描述*/
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	/** 获取邮件发送结果*/
	public boolean isSuccessed() {
		return successed;
	}

	/** 设置邮件发送结果*/
	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}

	/** 获取邮件内容实体类*/
	public Email getMail() {
		return mail;
	}

	/** 设置邮件内容实体类*/
	public void setMail(Email mail) {
		this.mail = mail;
	}
  
}
