/*
 * Sends Email objects over JavaMail: each mail is validated, may have its body rendered from a
 * Freemarker template chosen by its EmailType, is built into a multipart MIME message with inline
 * files and attachments, and its outcome is reported to registered listeners. send(Email) runs
 * validateMail, then doSend, then fireSendEvent, and send(List) repeats that for each mail in
 * turn. The Session set through setSession and the listener list are state shared by every send on
 * this instance.
 */
package com.pelmebex.mail;

import com.pelmebex.core.freemarker.FreemarkerHelper;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mail.enums.EmailType;
import com.pelmebex.mail.exception.MailException;
import com.pelmebex.mail.listener.MailSenderListener;
import com.pelmebex.mail.listener.SendResult;
import com.pelmebex.mail.model.Email;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class EmailSenderImpl implements EmailSender {
	
	/**
	 * Used together with title to build the From header of every message this class sends.
	 */
	private String mailFrom = "service@sender.example";							//发件人地址
	
	/**
	 * Directory handed to FreemarkerHelper along with the EmailType's template file name.
	 */
	private final String EMAIL_TEMP_PATH = "/template/email/"; 				// 邮件模板目录

    /**
     * Display name for the From header, encoded with MimeUtility so non-ASCII text survives in the
     * header.
     */
    private String title = "示例邮件中心";										// 发件人称呼

    private Session session; 												// 邮件session

    private SimpleLogger logger = SimpleLogger
            .getLogger(EmailSenderImpl.class);

    /** 发送邮件事件监听 */
    private List<MailSenderListener> listeners = null; 

    /**
     * 添加一个事件监听
     * @param listener	邮件发送事件监听接口
     */
    public void addListener(MailSenderListener listener) {
        if (listener == null) {
            return;
        }
        // The list is created lazily on the first add, and the same listener can be added twice,
        // in which case it is notified once per entry.
        if (listeners == null) {
            listeners = new ArrayList<MailSenderListener>();
        }
        listeners.add(listener);
    }

    /**
     * 移除一个事件监听
     * @param listener	邮件发送事件监听接口
     */
    public void removeListener(MailSenderListener listener) {
        if (listener == null || listeners == null || listeners.isEmpty()) {
            return;
        }
        // List.remove drops only the first matching entry.
        listeners.remove(listener);
    }

    @Override
    public void send(Email mail) throws MailException {
        // Validation failures are thrown before the try block, so listeners receive no event for
        // them.
        validateMail(mail);
        if (logger.isDebugEnabled()) {
            logger.debug("start send email to: "+mail.getTo());
        }
        try {
            doSend(mail);
            // The success event fires only after Transport.send has returned without an exception.
            fireSendEvent(mail, true, " mail send successed! ");
            if (logger.isDebugEnabled()) {
                logger.debug("send email to: "+mail.getTo()+" successed! ");
            }
        } catch (MailException e) {
            logger.error("Email send failed,MailException:", e);
            // Listeners are told of the failure before the caller is, and the exception thrown
            // next wraps the original one as its cause.
            fireSendEvent(mail, false, "Email send failed," + e.getMessage());
            throw new MailException("Email send failed,MailException:", e);
        }
    }

    /**
	 * 设置邮件服务器session
	 * @param session	邮件服务器session
	 */
    public void setSession(Session session) {
		this.session = session;
	}    

    /**
     * 发送邮件内部操作
     * @param email	要发送的邮件
     * @throws MailException	系统错误异常
     */
    private void doSend(Email email) throws MailException {
        try {
            // The message is created on the injected session, which carries the settings
            // Transport.send uses.
            Message msg = new MimeMessage(session);

            // The header takes the form of a quoted, encoded display name followed by the address
            // in angle brackets.
            msg.setFrom(new InternetAddress("\"" + MimeUtility.encodeText(title)  + "\"<" + mailFrom + ">"));
            // The subject is written as a UTF-8 Base64 encoded-word, so non-ASCII subjects are
            // kept intact.
            msg.setSubject(MimeUtility.encodeText(email.getSubject(), "utf-8", "B"));

            BodyPart bodyPart = new MimeBodyPart();

            // For non-simple mails, template output replaces the content before the body part is
            // filled, and a null or unknown mail type aborts the send.
            if (!email.isSimple()) {
                if (editEmailContext(email) == false) {
                    throw new MailException("mail do not send because can not find a Template for this mail type:" + (email.getMailType() == null ? "null" : email.getMailType().getValue()));
                }
            }
            if (email.isHtml()) {
                bodyPart.setContent(email.getContent(),"text/html;charset=utf-8");
            } else {
                bodyPart.setText(email.getContent());
            }
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(bodyPart);

            // Each key becomes a Content-ID and each value a file path, so HTML content can
            // reference the part as cid:key.
            if (MapUtils.isNotEmpty(email.getInLineFile())) {
                MimeBodyPart inlinePart = null;
                Set<Map.Entry<String, String>> set = email.getInLineFile().entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    inlinePart = new MimeBodyPart();
                    FileDataSource fds = new FileDataSource(entry.getValue());
                    inlinePart.setDataHandler(new DataHandler(fds));
                    inlinePart.setContentID(entry.getKey());
                    mp.addBodyPart(inlinePart);
                }
            }
            
           //添加附件
            if (MapUtils.isNotEmpty(email.getAttachmentFiles())) {
                MimeBodyPart attachmentPart;
                Set<Map.Entry<String, String>> set = email.getAttachmentFiles().entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    try {
                        attachmentPart = new MimeBodyPart();
                        FileDataSource fds = new FileDataSource(entry.getValue());
                        attachmentPart.setDataHandler(new DataHandler(fds));
                        // The attachment name is the file's last path element, so
                        // "/tmp/report.pdf" gives "report.pdf".
                        attachmentPart.setFileName(fds.getName());
                        mp.addBodyPart(attachmentPart);
                    } catch (Exception e) {
                    }
                }
            }

            msg.setContent(mp);

            msg.setSentDate(new Date());
            // The To string is parsed by InternetAddress as a single address.
            msg.addRecipient(MimeMessage.RecipientType.TO, new InternetAddress(email
                    .getTo()));
            
            // Cc and Bcc are optional, and a null or empty string adds no recipient.
            if(email.getCc() != null && !email.getCc().isEmpty()){
            	msg.addRecipient(MimeMessage.RecipientType.CC, new InternetAddress(email
                    .getCc()));
            }
            if(email.getBcc() != null && !email.getBcc().isEmpty()){
            	msg.addRecipient(MimeMessage.RecipientType.BCC, new InternetAddress(email
                    .getBcc()));
            }

            Transport.send(msg);
        } catch (MessagingException e) {
            throw new MailException("mail send MessagingException:", e);
        } catch (Exception e) {
            throw new MailException("mail send Exception", e);
        }
    }

    
    /**
     * 根据模板内容,对邮件的内容进行个性化修改
     * @param email	要修改的邮件内容
     * @return 修改成功 true，否则 false
     */
    private boolean editEmailContext(Email email) {
        if (email.getMailType() == null) {
            return false;
        }
        // Finds the constant whose value equals the mail type's value; for FINDPWD ("2") this
        // renders "findPwdEmail.ftl" from "/template/email/" using the mail's model.
        for (EmailType emailType : EmailType.values()) {
            if (emailType.getValue().equals(email.getMailType().getValue())) {
                email.setContent(FreemarkerHelper.getInstance().getProcessContent(EMAIL_TEMP_PATH,
                          emailType.getCnName(), email.getModel()));
                return true;
            }
        }
        return false;
    }

    /**
     * 验证邮件.
     * @param mail	邮件实体类
     * @throws MailException 系统错误异常
     */
    private void validateMail(Email mail) throws MailException {
        if (mail == null) {
            throw new MailException("mail must not be null");
        }
        if (!isEmailAddress(mail.getFrom())) {
            throw new MailException("mail from address:'" + mail.getFrom()+"' is not a email address");
        }
        // StringUtils.isBlank rejects null, empty and whitespace-only subjects.
        if (StringUtils.isBlank(mail.getSubject())) {
            throw new MailException("mail subject must not be blank");
        }

        if (mail.getTo() == null || mail.getTo().isEmpty()) {
            throw new MailException("mail to address must be exist");
        }
    }
    
	/**
	 * 包括匹配邮箱地址
	 * @param address	要检测的邮箱地址
	 * @return 正确返回 true，否则返回 false
	 */
	private static boolean isEmailAddress(String address) {
        if (address == null)
            return false;
        Pattern p = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(address);
        return m.matches();
    }

    private void fireSendEvent(Email mail, boolean successed, String resultMessage) {
        if (listeners == null) {
            return;
        }
        // One SendResult is shared by all listeners, which are notified in list order; a listener
        // that throws stops the loop, so later listeners are not called.
        SendResult result = new SendResult();
        result.setMail(mail);
        result.setSuccessed(successed);
        result.setResultMessage(resultMessage);
        for (MailSenderListener listener : listeners) {
            listener.onSended(result);
        }
    }

    //convert to InternetAddress str
    InternetAddress[] convertAddress(List<String> mailAddress)
            throws AddressException, MailException {
        List<InternetAddress> toAddress = new ArrayList<InternetAddress>();
        for (String strTo : mailAddress) {
            // Each address is checked with the same pattern before parsing, and the first invalid
            // one aborts the whole conversion.
            if (!isEmailAddress(strTo)) {
                throw new MailException("mail address:'" + strTo+"' is not a email address");
            }
            toAddress.add(new InternetAddress(strTo));
        }
        return toAddress.toArray(new InternetAddress[0]);
    }

    /**
     * 发送邮件列表
     * @param list	要发送的邮件列表
     * @throws MailException	系统错误异常
     */
    @Override
    public void send(List<Email> list) throws MailException {
        if (logger.isDebugEnabled()) {
            logger.debug("start send emaillist.list size is : "+list.size());
        }
        // Mails are sent one at a time, and the first failure throws out of the loop, leaving
        // earlier mails sent and later ones unsent.
        for (Email email : list) {
            this.send(email);
        }
    }

	/**
	 * 设置邮件事件监听
	 * @param listeners		邮件事件监听接口
	 */
	public void setListeners(List<MailSenderListener> listeners) {
		// Replaces the list reference, so later addListener and removeListener calls change the
		// list passed in here.
		this.listeners = listeners;
	}

	/**
	 * 设置邮件发送人
	 * @param mailFrom 邮件发送人
	 */
	public void setMailFrom(String mailFrom) {
		this.mailFrom = mailFrom;
	}
	

}
