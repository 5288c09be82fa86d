/*
 * Records each send outcome by copying the mail's fields and the result into a P2pMailSend and
 * saving it through MailService. It is meant to be registered on EmailSenderImpl, which calls
 * onSended after every send attempt.
 */
package com.pelmebex.mail.listener;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mail.model.Email;
import com.pelmebex.mail.model.P2pMailSend;
import com.pelmebex.mail.service.MailService;

import java.util.Date;

/**
 * 邮件发送监听实现
 */
public class P2pMailSenderListener implements MailSenderListener {  
    
    private   MailService mailServcie;
    
    private SimpleLogger log = SimpleLogger.getLogger(P2pMailSenderListener.class);
  
    /**
	 * 邮件发送成功 或 跑出异常
	 * @param result	邮件发送结果
	 */
    @Override
    public void onSended(SendResult result) {
        if (log.isDebugEnabled()) {
            log.debug("catch a mail sender event");
        }
        P2pMailSend p2pMailSend = new P2pMailSend();
        p2pMailSend.setSendTime(new Date());
        Email mail = result.getMail();
        p2pMailSend.setSubject(mail.getSubject());
        // The success flag is stored as the text "success" or "failure".
        p2pMailSend.setIsSuccess(result.isSuccessed() ? "success" : "failure");
        p2pMailSend.setResult(result.getResultMessage());
        p2pMailSend.setFormAddress(mail.getFrom());
        p2pMailSend.setToAddress(mail.getTo());
        // Cc and Bcc are copied only when they are non-empty, so otherwise those fields keep their
        // defaults.
        if(mail.getCc() != null && !mail.getCc().isEmpty()){
        	p2pMailSend.setCcAddress(mail.getCc());
        }
        if(mail.getBcc() != null && !mail.getBcc().isEmpty()){
        	p2pMailSend.setBccAddress(mail.getBcc());
        }
        // A mail with no EmailType is recorded with the type "S"; otherwise the code string is
        // stored, for example "1" for REGISTER.
        p2pMailSend.setMailType(mail.getMailType() == null ? "S" : mail.getMailType().getValue());
        // setMailServcie must be called first, since this call goes through that field.
        mailServcie.saveSendResult(p2pMailSend);
    }

	/** 设置邮件服务接口*/
	public void setMailServcie(MailService mailServcie) {
		this.mailServcie = mailServcie;
	}  
}
