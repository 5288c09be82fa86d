/*
 * Stores each SMS send result as a P2pSmsSend record through SmsService, one record per entry in
 * the list it is handed. setSmsServcie must be called before any event arrives.
 */
package com.pelmebex.sms.listener;

import com.pelmebex.core.common.util.DateUtils;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.sms.model.P2pSmsSend;
import com.pelmebex.sms.model.Sms;
import com.pelmebex.sms.service.SmsService;

import java.util.List;

public class P2pSmsSenderListener implements SmsSenderListener {

	private SmsService smsServcie;
	
	private SimpleLogger log = SimpleLogger.getLogger(P2pSmsSenderListener.class);
	
	@Override
	public void onSended(List<SmsSendResult> resultList) {
		int j = resultList.size();
		for (int i = 0; i < j; i++) {
			onSendedSms(resultList.get(i));
		}
	}
	/**
	 * 保存单条短信的发送结果
	 */
	  public void onSendedSms(SmsSendResult result)
	  {
	    if (log.isDebugEnabled()) {
	      log.debug("catch a sms sender event.........");
	    }
	    Sms sms = result.getSms();
	    
	    P2pSmsSend ps=  new P2pSmsSend();
	    //唯一主键
	    ps.initPrimaryKey();
	    
	    //保存发送时间
	    ps.setSendTime(DateUtils.today());//当前时间
	    //发送结果
	    ps.setResult(result.getResultMessage());
	    //发送成功
	    ps.setIsSuccess(result.isSuccessed()?"1":"0");
	    // Messages without a type are stored with type "S"; otherwise the SmsType code string is
	    // stored.
	    ps.setMsgType((sms.getSmsType()==null)?"S":sms.getSmsType().getValue());
	    ps.setMsgContext(sms.getContext());
	    ps.setPhone(sms.getPhones());
	    List<String> listPhone = sms.getPhone();
	    int lenPhone = listPhone.size();
	    String strPhone = "";

	    for (int i = 0; i < lenPhone; i++) {
	      if (i < lenPhone - 1)
	        strPhone = strPhone + listPhone.get(i) + ",";
	      else {
	        strPhone = strPhone + listPhone.get(i);
	      }
	    }
	    // Recipients are joined with commas and no trailing comma, so ["a","b","c"] becomes
	    // "a,b,c"; this replaces the value set from getPhones() above.
	    ps.setPhone(strPhone);
	    smsServcie.saveSendResult(ps);
	    
	  }
	/**
	 * @param smsServcie the smsService to set
	 */
	public void setSmsServcie(SmsService smsServcie) {
		this.smsServcie = smsServcie;
	}

}
