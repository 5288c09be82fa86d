/*
 * Contract for storing SMS send records and reading them back a page at a time.
 */
package com.pelmebex.sms.service;

import com.pelmebex.orm.page.Page;
import com.pelmebex.sms.model.P2pSmsSend;

public interface SmsService {

	public void saveSendResult(P2pSmsSend p2pSmsSend);

	public boolean save(String user, P2pSmsSend p2pSmsSend);

	public Page<P2pSmsSend> getPage(P2pSmsSend p2pSmsSend, Page<P2pSmsSend> page);
}
