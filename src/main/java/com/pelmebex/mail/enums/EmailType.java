/*
 * Maps each mail kind to a numeric code string and a Freemarker template file name.
 * EmailSenderImpl compares the code to pick the template named by cnName, and
 * P2pMailSenderListener stores the code as the logged mail type.
 */
package com.pelmebex.mail.enums;

/**
 * 邮件类型枚举
 */
public enum EmailType {
	/**注册*/
	REGISTER("1","registEmail.ftl"),
	
	/**找回密码*/
	FINDPWD("2","findPwdEmail.ftl"),
	
	/**信用评估-借款申请通知*/
	NOTLOANAPPLY_TO_BORROW("3","notLoanApplyToBorrow.ftl"),
	
	/**信用评估-取消借款申请通知*/
	CANCEL_LOAN_APPALY_INFO("4","cancelLoanApplyInfo.ftl"),
	
	/**信用评估-审核成功通知借款人*/
	AUDIT_SUCC("5","auditSuccToBorrow.ftl"),
	
	/**信用评估-审核失败通知借款人*/
	AUDIT_FAILD("6","auditFailToBorrower.ftl"),
	
	/**减资通知借款人*/
	REDUCE_AMOUNT("7","reduceAmountToBorrower.ftl"),
	
	/**投标通知借款人*/
	BIDS_TO_BORROW("8","bidsToBorrow.ftl"),
	
	/**投标通知出借人*/
	BIDS_TO_LENDER("9","bidsToLender.ftl"),
	
	/**投标完成(满标)通知借款人*/
	BIDS_FULL_TO_BORROW("10","bidsFullToBorrow.ftl"),
	
	/**投标完成通知出借人*/
	BIDS_FULL_TO_LENDER("11","bidsFullToLender.ftl"),
	
	/**购买债券转让通知借款人*/
	BUYCLAIMS_TO_BORROW("12","buyClaimsToBorrow.ftl"),
	
	 /**借款失败出借人邮件*/
	MAIL_LOAN_FAILURE("13","LoanFailure.ftl"),
	
	/**融资信息被拒*/
	MAIL_LOAN_REFUSE("14","LoanRefused.ftl"),
	
	/**放款通知出借人*/
	LOANS_NOTICE_LENDERS("15","loansNoticeLender.ftl"),
	
	/**放款通知借款人*/
	LOANS_NOTICE_BORROWER("16","loansNoticeBorrower.ftl"),
	
	/**还款的前一天-借款人*/
	THE_DAY_BEFORE_REPAY("17","repayment.ftl"),
	
	/**还款逾期-借款人*/
	LATE_ONEDAY_REPAY("18","overDueDebt.ftl"),
	
	/**月还&到期本息还款-还款成功通知借款人*/
	MONTH_OR_OTHER_REPAY_TO_BORROW("19","repayToBorrow.ftl"),
	
	/**月还&到期本息还款-还款成功通知出借人*/
	MONTH_OR_OTHER_REPAY_TO_LENDER("20","repayToLender.ftl"),
	
	/**提前还款通知出借人*/
	EARLY_REPAY_TO_LENDER("21","earlyRepayToLender.ftl"),
	
	/**还清通知借款人*/
	FINISH_REPAY_TO_BORROW("22","finishRepayToBorrow.ftl"),
	
	/**自动出借通知出借人*/
	AUTO_BID_TO_LENDER("23","autoBidToLender.ftl"),
	
	/**取现失败*/
	GET_CASH_FAIL("24","getCashFail.ftl"),
	
	/**取现成功*/
	GET_CASH_SUCCESS("25","getCash.ftl"),
	
	/**修改手机通知邮件*/
	EDITMOBILE("26","editMobileEmail.ftl");
	
	/**
	 * The first argument is the code string ("1" to "26") and the second is the template file
	 * name.
	 */
	private EmailType(String value, String cnName) {
		this.value = value;
		this.cnName = cnName;
	}

	private String value;

	/**
	 * Despite the name, it holds the template file name that editEmailContext passes to
	 * FreemarkerHelper.
	 */
	private String cnName;

	public String getValue() {
		return value;
	}

	/**
	 * Enum constants are single shared instances, so changing the code here changes it for every
	 * user and alters template lookup.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
}
