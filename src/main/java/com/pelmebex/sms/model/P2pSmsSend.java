/*
 * Serializable bean for one SMS send record; nothing is set until a setter or initPrimaryKey runs.
 */
package com.pelmebex.sms.model;

import com.pelmebex.orm.KeyGenerator;

import java.io.Serializable;
import java.util.Date;

/**
 * 短信发送记录
 */
public class P2pSmsSend implements Serializable {

	private static final long serialVersionUID = -1403871298046385529L;

	private String id; // 唯一主键
	private Date sendTime; // 发送时间
	private String result; // 发送结果
	/**
	 * Kept as the string 1 or 0 rather than a boolean, so compare it with equals against those
	 * strings.
	 */
	private String isSuccess; // 是否成功 1:成功 0:失败
	private String msgType; // 短信类型
	private String msgContext; // 短信内容
	/**
	 * One record can cover several numbers joined by commas in this single string.
	 */
	private String phone; // 接收手机，逗号分隔

	/**
	 * 生成唯一主键
	 */
	public void initPrimaryKey() {
		// Overwrites any id already set, so call it once, before the record is saved.
		this.setId(KeyGenerator.randomSeqNum());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgContext() {
		return msgContext;
	}

	public void setMsgContext(String msgContext) {
		this.msgContext = msgContext;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
