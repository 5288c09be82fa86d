package com.pelmebex.mail.model;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description: 邮件发送实体类
 */
public class P2pMailSend implements Serializable {

    /**
     * Keep this number fixed so that objects serialized earlier can still be read back after
     * fields change. Altering it makes those stored instances fail to deserialize.
     */
    private static final long serialVersionUID = 3552300450184216752L;

    private Integer id;
    /** 发件人的邮箱地址 . */
    private String formAddress;
    /** 收件人的邮箱地址 . */
    private String toAddress;
    /** 抄送地址 . */
    private String ccAddress;
    /** 秘密抄送地址 . */
    private String bccAddress;
    /** 邮件主题 . */
    private String subject;
    /** 发送时间 . */
    private Date sendTime;
    /** 业务类型 . */
    private String mailType;
    /**发送结果 */
    private String result;
    /**发送是否成功*/
    private String isSuccess;
    
    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }
    /**
     * @return the formAddress
     */
    public final String getFormAddress() {
        // Most accessors here are final, so subclasses cannot override them. getId and the
        // accessors for result and isSuccess are the only ones left overridable.
        return formAddress;
    }
    
    
    /**
     * @param formAddress the formAddress to set
     */
    public final void setFormAddress(String formAddress) {
        this.formAddress = formAddress;
    }
    
    
    /**
     * @return the toAddress
     */
    public final String getToAddress() {
        return toAddress;
    }
    
    
    /**
     * @param toAddress the toAddress to set
     */
    public final void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }
    
    
    /**
     * @return the ccAddress
     */
    public final String getCcAddress() {
        return ccAddress;
    }
    
    
    /**
     * @param ccAddress the ccAddress to set
     */
    public final void setCcAddress(String ccAddress) {
        this.ccAddress = ccAddress;
    }
    
    
    /**
     * @return the bccAddress
     */
    public final String getBccAddress() {
        return bccAddress;
    }
    
    
    /**
     * @param bccAddress the bccAddress to set
     */
    public final void setBccAddress(String bccAddress) {
        this.bccAddress = bccAddress;
    }
    
    
    /**
     * @return the subject
     */
    public final String getSubject() {
        return subject;
    }
    
    
    /**
     * @param subject the subject to set
     */
    public final void setSubject(String subject) {
        this.subject = subject;
    }
    
    
    /**
     * @return the sendTime
     */
    public final Date getSendTime() {
        // Returns the stored Date itself, so a caller that mutates it also changes this record's
        // send time.
        return sendTime;
    }
    
    
    /**
     * @param sendTime the sendTime to set
     */
    public final void setSendTime(Date sendTime) {
        // Stores the caller's Date reference as given, so later changes to that Date show up here.
        this.sendTime = sendTime;
    }
    
    
    /**
     * @param id the id to set
     */
    public final void setId(Integer id) {
        this.id = id;
    }
    
    
    /**
     * @return the mailType
     */
    public final String getMailType() {
        return mailType;
    }
    
    
    /**
     * @param mailType the mailType to set
     */
    public final void setMailType(String mailType) {
        // Held as a String while the business-type constants in MailService are Integer, so
        // callers convert between the two.
        this.mailType = mailType;
    }
    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
    /**
     * @param result the result to set
     */
    public void setResult(String result) {
        this.result = result;
    }
    /**
     * @return the isSuccess
     */
    public String getIsSuccess() {
        return isSuccess;
    }
    /**
     * @param isSuccess the isSuccess to set
     */
    public void setIsSuccess(String isSuccess) {
        // The success flag is a String rather than a boolean; this class fixes no set of accepted
        // values.
        this.isSuccess = isSuccess;
    }
    
    

}
