/*
 * Carries the outcome of sending one Sms to listeners: the message, a success flag that is false
 * until set, and a free-text result message.
 */
package com.pelmebex.sms.listener;

import com.pelmebex.sms.model.Sms;

public class SmsSendResult {
	private String resultMessage;
	private boolean successed = Boolean.FALSE;
	private Sms sms;
	
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	public boolean isSuccessed() {
		return successed;
	}
	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}
	
	public Sms getSms() {
		return sms;
	}
	public void setSms(Sms sms) {
		this.sms = sms;
	}
	
	
	
	
}
