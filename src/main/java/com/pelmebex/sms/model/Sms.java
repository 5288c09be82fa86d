/*
 * Holds one outgoing SMS: its recipient numbers, text, type, optional scheduled send time, a
 * template flag and a map of named values. The recipient list and the value map both start null
 * and are created on the first addPhone or put call. getPhones joins the recipients into the
 * single string a sender needs.
 */
package com.pelmebex.sms.model;

import com.pelmebex.sms.enums.SmsType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Sms implements Serializable {

	private static final long serialVersionUID = 7591197654981690143L;
	private List<String> phone = null; // 接收手机
	private String context = null; // 信息
	private SmsType smsType = null; // 信息格式，

	private Date sendTime = null; // 发送时间

	private boolean isSimple = false; // 是否短信模板内容

	/**
	 * Named values, null until put or setModel is called; get returns null both when the map is
	 * absent and when the key is missing.
	 */
	private Map<String, Object> model;

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public SmsType getSmsType() {
		return smsType;
	}

	public void setSmsType(SmsType smsType) {
		this.smsType = smsType;
	}

	/**
	 * Creates the list on first use; duplicate numbers are kept, not merged.
	 */
	public void addPhone(String cc) {
		if (phone == null) {
			phone = new ArrayList<String>();
		}
		phone.add(cc);
	}

	/**
	 * The whole given list is appended in order; a null argument makes ArrayList.addAll throw
	 * NullPointerException.
	 */
	public void addPhone(List<String> cc) {
		if (phone == null) {
			phone = new ArrayList<String>();
		}
		phone.addAll(cc);
	}

	public List<String> getPhone() {
		return phone;
	}

	@JsonIgnore
	public String getPhones() {
		if (phone == null)
			return "";
		StringBuffer str = new StringBuffer();
		int j = phone.size();
		for (int i = 0; i < j; i++) {
			str.append(phone.get(i));
			if (i != j - 1)
				str.append(",");
		}
		return str.toString();
	}

	/**
	 * Stores the given list itself, so later addPhone calls append into the caller's list.
	 */
	public void setPhone(List<String> to) {
		this.phone = to;
	}

	public Map<String, Object> getModel() {
		return model;
	}

	public void setModel(Map<String, Object> model) {
		this.model = model;
	}

	public boolean isSimple() {
		return isSimple;
	}

	public void setSimple(boolean isSimple) {
		this.isSimple = isSimple;
	}

	/**
	 * Creates a HashMap on first use; putting an existing key replaces its value.
	 */
	public void put(String key, Object value) {
		if (model == null) {
			model = new HashMap<String, Object>();
		}
		model.put(key, value);
	}

	public Object get(String key) {
		if (model == null) {
			return null;
		}
		return model.get(key);
	}
}
