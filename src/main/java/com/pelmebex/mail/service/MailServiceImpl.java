package com.pelmebex.mail.service;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.mail.model.P2pMailSend;

import java.util.List;

/**
 * @Description: 邮件信息 服务层接口实现
 */
public class MailServiceImpl implements MailService {
	
	SimpleLogger log = SimpleLogger.getLogger(MailServiceImpl.class);

	@Override
	public void saveSendResult(P2pMailSend p2pMailSend) {
		 // The flag is read before logging, so a null record throws NullPointerException here.
		 log.debug("mail result save,result is : " + p2pMailSend.getIsSuccess());
	}

	@Override
	public List<P2pMailSend> getMailbyToAddressAndBusinessId(String to, Integer businessId) {
		return null;
	}

	
}
