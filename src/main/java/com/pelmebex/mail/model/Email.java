/*
 * Plain Serializable bean for one mail request; setters store values with no checks, so any field
 * may stay null.
 */
package com.pelmebex.mail.model;

import com.pelmebex.mail.enums.EmailType;

import java.io.Serializable;
import java.util.Map;

/**
 * 邮件实体类：收发地址、主题、内容、模板类型与模板数据、内嵌文件和附件
 */
public class Email implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -2218790402365411731L;

	private String from; // 发件人地址
	private String to; // 收件人地址
	private String cc; // 抄送地址
	private String bcc; // 秘密抄送地址
	private String subject; // 邮件主题
	private String content; // 邮件内容

	/**
	 * Both flags start false: a new Email counts as plain text that uses a template until
	 * setHtml(true) or setSimple(true) is called, and the queued-mail test sets simple for fixed
	 * content.
	 */
	private boolean isHtml = false; // 是否HTML内容
	private boolean isSimple = false; // 是否不使用模板

	private EmailType mailType; // 邮件模板类型
	/**
	 * The map and its values must themselves be serializable, or serializing the Email fails with
	 * NotSerializableException.
	 */
	private Map<String, Object> model; // 模板数据

	/**
	 * The keys are Content-ID values, which HTML content can point at as cid: references.
	 */
	private Map<String, String> inLineFile; // 内嵌文件：Content-ID 与文件路径
	private Map<String, String> attachmentFiles; // 附件：名称与文件路径

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isHtml() {
		return isHtml;
	}

	public void setHtml(boolean isHtml) {
		this.isHtml = isHtml;
	}

	public boolean isSimple() {
		return isSimple;
	}

	public void setSimple(boolean isSimple) {
		this.isSimple = isSimple;
	}

	public EmailType getMailType() {
		return mailType;
	}

	public void setMailType(EmailType mailType) {
		this.mailType = mailType;
	}

	public Map<String, Object> getModel() {
		return model;
	}

	public void setModel(Map<String, Object> model) {
		this.model = model;
	}

	public Map<String, String> getInLineFile() {
		return inLineFile;
	}

	public void setInLineFile(Map<String, String> inLineFile) {
		this.inLineFile = inLineFile;
	}

	public Map<String, String> getAttachmentFiles() {
		return attachmentFiles;
	}

	public void setAttachmentFiles(Map<String, String> attachmentFiles) {
		this.attachmentFiles = attachmentFiles;
	}
}
