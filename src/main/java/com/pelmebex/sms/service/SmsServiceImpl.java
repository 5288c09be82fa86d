/*
 * Stores SMS send records and pages them through a generic DAO, naming each mapped statement from
 * the record class name. saveSendResult logs the success flag at debug level and then delegates to
 * save.
 */
package com.pelmebex.sms.service;

import com.pelmebex.core.logger.SimpleLogger;
import com.pelmebex.exception.DataBaseAccessException;
import com.pelmebex.orm.BaseDao;
import com.pelmebex.orm.page.Page;
import com.pelmebex.sms.model.P2pSmsSend;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <h1><strong>短信发送service</strong></h1>
 * 
 */
public class SmsServiceImpl implements SmsService {

	SimpleLogger logger = SimpleLogger.getLogger(SmsServiceImpl.class);

	/**
	 * Statement namespace, e.g. "com.pelmebex.sms.model.P2pSmsSend" plus "Mapper.insert" gives
	 * "com.pelmebex.sms.model.P2pSmsSendMapper.insert".
	 */
	private String mapper = P2pSmsSend.class.getName();

	@Autowired
	private BaseDao<P2pSmsSend> smsSendDao;

	@Override
	public void saveSendResult(P2pSmsSend p2pSmsSend) {

		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("sms saveSendResult save,result is : ").append(p2pSmsSend.getIsSuccess()).toString());

		save(null, p2pSmsSend);
	}

	@Override
	public boolean save(String user, P2pSmsSend obj) {

		try {
			int result = smsSendDao.save(new StringBuilder(mapper).append("Mapper.insert").toString(), obj);

			if (result > 0) {

				return true;
			} else {

				return false;
			}
		} catch (DataBaseAccessException e) {

			logger.error("create P2pRepaymentPlan DataBaseAccessException", e);

			return false;
		}
	}

	@Override
	public Page<P2pSmsSend> getPage(P2pSmsSend p2pSmsSend, Page<P2pSmsSend> page) {
		if (page != null) {

			smsSendDao.getList(new StringBuilder(mapper).append("Mapper.getList").toString(), p2pSmsSend, page);
		}

		return page;
	}
}
