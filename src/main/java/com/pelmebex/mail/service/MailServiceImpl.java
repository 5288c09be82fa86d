/*
 * Stores mail-send records and reads them back through a generic DAO. Each statement is addressed
 * by the entity's fully qualified class name plus "Mapper." and a statement id. Lookups pass an
 * example object with only the recipient and mail type set as the filter.
 */
package com.pelmebex.mail.service;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.exception.DataBaseAccessException;
import com.pelmebex.mail.model.P2pMailSend;
import com.pelmebex.orm.BaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 邮件信息 服务层接口实现
 */
public class MailServiceImpl implements MailService {
	
	SimpleLogger log = SimpleLogger.getLogger(MailServiceImpl.class);

	private String mapper = P2pMailSend.class.getName();

	@Autowired
	private BaseDao<P2pMailSend> mailSendDao;

	@Override
	public void saveSendResult(P2pMailSend p2pMailSend) {
		 log.debug("mail result save,result is : " + p2pMailSend.getIsSuccess());
		 try {
			 // A DataBaseAccessException is logged here and not rethrown, so the caller carries on
			 // as if the record was stored.
			 mailSendDao.save(mapper + "Mapper.insert", p2pMailSend);
		 } catch (DataBaseAccessException e) {
			 log.error("mail result save DataBaseAccessException", e);
		 }
	}

	@Override
	public List<P2pMailSend> getMailbyToAddressAndBusinessId(String to, Integer businessId) {
		P2pMailSend example = new P2pMailSend();
		example.setToAddress(to);
		// The mail type field is a String, so the id is turned into text. A null businessId takes
		// the Object overload and becomes "null".
		example.setMailType(String.valueOf(businessId));
		return mailSendDao.getList(mapper + "Mapper.getList", example);
	}

	
}
