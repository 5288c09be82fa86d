package com.pelmebex.mail.service;

import com.pelmebex.mail.model.P2pMailSend;

import java.util.List;

/**
 * @Description: 邮件信息 服务层
 */
public interface MailService {

    /** 业务类型：发送激活邮件. */
    static  final Integer MAIL_BUSINESS_ACTIVATION=1;
    
    /** 业务类型：重置密码邮件. */
    static final Integer MAIL_BUSINESS_PASSWORD=2;
    
    /** 业务类型：电子对账邮件. */
    static final Integer MAIL_BUSINESS_DZ=3;
    
    /**
     * 保存发送记录
     */
    void saveSendResult(P2pMailSend p2pMailSend);
    
    /**
     *  根据收件人，和邮件类型获取邮件发送信息
     * @param email
     * @param mailType
     * @return List
     */
    List<P2pMailSend> getMailbyToAddressAndBusinessId(String email,Integer mailType);
}
