/*
 * Sends text messages: it validates each Sms, fills in its text from a Freemarker template when
 * the message is not simple, and passes it to the injected SmsSpservice. Each message that passes
 * validation is reported to the listeners as a list of SmsSendResult. On success that list holds
 * the provider's own result; on failure it holds a built result marked unsuccessful. The batch
 * send calls the single send once per message. setSmsSpservice must be called before sending.
 */
package com.pelmebex.sms;

import com.pelmebex.core.common.util.JsonUtils;
import com.pelmebex.core.freemarker.FreemarkerHelper;
import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.sms.enums.SmsType;
import com.pelmebex.sms.exception.SmsException;
import com.pelmebex.sms.listener.SmsSendResult;
import com.pelmebex.sms.listener.SmsSenderListener;
import com.pelmebex.sms.model.Sms;
import com.pelmebex.sms.sp.SmsSpservice;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SmsSenderImpl implements SmsSender {

	private SimpleLogger logger = SimpleLogger.getLogger(SmsSenderImpl.class);
	
	/**
	 * Folder passed to FreemarkerHelper; the template file inside it is the SmsType name, such as
	 * verifyCode.ftl.
	 */
	private final String SMS_TEMP_PATH="/template/sms/";
	
	/**
	 * Stays null until a listener is added or a list is injected; both fire methods skip
	 * notification while it is null.
	 */
	private List<SmsSenderListener> listeners = null;
	
	
	private SmsSpservice smsSpservice;
	
	public void addListener(SmsSenderListener listener) {
		if(listener == null) {
			return ;
		}
		if(this.listeners == null) {
			this.listeners = new ArrayList<SmsSenderListener>();
		}
		this.listeners.add(listener);
		
	}
	
	public void removeListener(SmsSenderListener listener) {
		if(listener == null || this.listeners == null || this.listeners.isEmpty()) {
			return ;
		}
		this.listeners.remove(listener);
	}
	
	@Override
	public void send(Sms sms ) throws SmsException {

		// Runs before the try, so an invalid message is thrown to the caller without any listener
		// event.
		validateSms(sms);
        try {
            if (logger.isDebugEnabled()) {
                logger.debug(" sms send:" + JsonUtils.jsonFormatterOne(sms));
            }

            //发送短信
            SmsSendResult smsSendResult = doSendSms(sms);

            //仅处理一条数据得返回结果
            List<SmsSendResult> results = new ArrayList<SmsSendResult>();
            results.add(smsSendResult);
            // The provider's result is forwarded as it is; its success flag is not checked here.
            fireSendEvent(results);
        } catch (Exception e) {
            logger.error("sms send failed,sms exception", e);
            // Any failure from templating or the provider is reported as an unsuccessful result
            // with this fixed message, then rethrown wrapped.
            fireSendEvent(sms, Boolean.FALSE,  "sms send failed,sms exception");
            throw new SmsException("sms send failed,sms exception", e);
        }
    
	}
	/**
	 * 某条发送失败不影响下面的发送
	 */
	@Override
	public void send(List<Sms> smsList) throws SmsException {
		
		// Each failure is logged and skipped, so the rest still go out. Failed sends still reach
		// listeners, but invalid ones leave no record.
		for(Sms sms:smsList) {
			
			try{
			    send(sms);	
			}
			catch(SmsException e) {
				logger.error("sms send failed,sms skipped in the list", e);
			}
			
		}
	}
	
	/**
	 * A missing or failing template throws SmsException, which the catch below wraps again in a
	 * new SmsException, as it does with any provider error.
	 */
	public SmsSendResult doSendSms(Sms sms) throws SmsException {
		try{
			//进行内容的拼写
			if(!sms.isSimple()){
				//根据模板生成短信内容
				if(!editSmsContext(sms)){
					throw new SmsException("can not find a Template for this sms type : "+((sms.getSmsType()==null)?"null":sms.getSmsType().getValue()) );
				}
			}
		
			return smsSpservice.sendSms(sms);
		}catch (Exception e) {
			logger.error("sms send failed,sms exception:",e);
			throw new SmsException("sms send failed,sms exception:",e);
		}
		
	}
	
	/**
	 * Finds the SmsType whose value equals the message's type value and renders its template with
	 * the message model into the context. Returns false for a null type, for no match, or for a
	 * rendering error, which is logged.
	 */
	private boolean editSmsContext(Sms sms) {
		if(sms.getSmsType() == null){
			return Boolean.FALSE;			
		}
		for(SmsType s:SmsType.values()){
			if(s.getValue().equals((sms.getSmsType().getValue()) )){
     			try {
     				String context = FreemarkerHelper.getInstance().getProcessContent(SMS_TEMP_PATH, s.getName(), sms.getModel());
					sms.setContext(context);
					return Boolean.TRUE;
				} catch (Exception e) {
					
					logger.error(new StringBuilder("sms setContext exception for smsType:")
					.append(s.getName())
					.toString(),e);
					return Boolean.FALSE;
				}
			}
		}	
		return Boolean.FALSE;
	}
	/**
	 * 判断Sms对象的属性是否为null或其他不合法的值
	 * @param sms
	 * @throws SmsException
	 */
	private void validateSms(Sms sms) throws SmsException {
		if(sms == null) {
			throw new SmsException("sms must not be null");
		}
		if(!isPhone(sms.getPhone())){
			throw new SmsException("sms to  is an illegal phone num");
		}
		//模板字符串为空
		if(sms.isSimple()){//如果不是用的模板
			if(sms.getContext()==null||sms.getContext().trim().length()==0){
				throw new SmsException("sms context is null");
			}
		}
		 
	}
	/**
	 * 校验手机号列表是否全部为数字
	 * @param phones
	 * @return
	 */
	private boolean isPhone(List<String> phones){
		if(phones==null||phones.size()==0){
			logger.error("sms send phone num  is null");
			return Boolean.FALSE;
		}
		boolean b=Boolean.FALSE;
		int len=phones.size();
		String str;
		// Accepts strings made only of the digits 0 to 9. For ["13800000000","138-0000"] the first
		// matches and the second fails; the failure is logged and false is returned without
		// checking further.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		for (int i = 0; i < len; i++) {
			str=phones.get(i);
			 b = pattern.matcher(str).matches(); 
			 if(!b){
				 logger.error(new StringBuilder("sms to phone : ").append(str).append(" is an illegal phone num.").toString());
				return Boolean.FALSE; 
				 
			 }
		}
		 
		return Boolean.TRUE;
	}
	
	/**
	 * Wraps one message in a single-entry result list, so listeners see failures in the same shape
	 * as successes.
	 */
	private void fireSendEvent(Sms sms, boolean successed, String resultMessage) {
		if(this.listeners != null) {
			List<SmsSendResult> results = new ArrayList<SmsSendResult>();
			SmsSendResult result = new SmsSendResult();
			result.setSms(sms);
			result.setSuccessed(successed);
			result.setResultMessage(resultMessage);
			results.add(result);
			for(SmsSenderListener listener : this.listeners) {
				listener.onSended(results);
			}
		}
	}

	private void fireSendEvent(List<SmsSendResult> results) {
		if(logger.isDebugEnabled()) {
			logger.debug("fire sms message send event.");
		}
		if(this.listeners != null) {
			for(SmsSenderListener listener : this.listeners) {
				listener.onSended(results);
			}
		}
	}

	/**
	 * Replaces the whole list, including any listeners added earlier with addListener.
	 */
	public void setListeners(List<SmsSenderListener> listeners) {
		this.listeners = listeners;
	}

    public void setSmsSpservice(SmsSpservice smsSpservice) {
        this.smsSpservice = smsSpservice;
    }
}
