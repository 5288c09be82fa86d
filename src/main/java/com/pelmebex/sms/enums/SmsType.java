/*
 * Lists the kinds of message a templated SMS can have. Each constant holds a Freemarker template
 * file name, a numeric code string and a Chinese label. SmsSenderImpl compares the code with a
 * message's type to pick the template.
 */
package com.pelmebex.sms.enums;

public enum SmsType {
	YANZHENGMA("verifyCode.ftl","0","验证码"),
	APPLYINFOCOMPLETED("applyInfoCompleted.ftl","1","提交申请"),
	APPLYINFOREJECT("applyInfoReject.ftl","2","申请驳回"),
	APPLYINFOUNCOMPLETED("applyInfoUnCompleted.ftl","3","申请信息不完整"),
	BIDFULL("bidFull.ftl","4","投资人满标"),
	BIDUNFULL("bidUnFull.ftl","5","投资人投资"),
	CISFULL("cisFull.ftl","6","借款人满标"),
	FINALJUDGMENTAMT("finalJudgmentAdjustAmt.ftl","7","借款金额调整"),
	FINALJUDGMENTPASS("finalJudgmentPass.ftl","8","申请终审通过"),
	FINALEJUDGMENTREJECT("finalJudgmentReject.ftl","9","申请终审驳回"),
	MAKELOAN("makeLoan.ftl","10","放款"),
	PRAEIUDICIUMPASS("praeiudiciumPass.ftl","11","申请初审通过"),
	PRAEIUDICIUMREJECT("praeiudiciumReject.ftl","12","申请不通过"),
	REGISTERSUC("registerSuc.ftl","13","注册成功"),
	REPAYMENTDRAW("repaymentDraw.ftl","14","通知还款划扣"),
	REPAYMENTONLINE("repaymentOnline.ftl","15","通知还款在线"),
	RETURNAMTMONTH("returnAmtMonth.ftl","16","出借人正常回款"),
	RETURNAMTOVER("returnAmtOver.ftl","17","出借人逾期回款"),
	WITHDRAW("withDraw.ftl","18","提现"),
	PWDRESET("pwdreset.ftl","19","密码找回"),
	OVERDUENOTICE("overduenotice.ftl","20","还款逾期通知"),
	FINALJUDGMENTPERIOD("finalJudgmentAdjustPeriod.ftl","21","借款期限调整"),
	FINALJUDGMENTPERIODAMT("finalJudgmentAdjustPeriodAndAmt.ftl","22","借款金额期限调整"),
	SMSAPPEND("exceptionappend.ftl","23","短信补发"),
	APLMOBILEBIND("applyMobileBind.ftl","24","重新绑定手机号"),
	OVERDUEFORLENDER("overdueforlender.ftl","25","出借人逾期通知");
	
	
    private final String name;
	
	private final String value;
	
	private final String cnName;
	

	/**
	 * Arguments arrive as template file, code, label, the order the constants above use.
	 */
	private SmsType(String name, String value,String cnName) {
		this.value = value;
		this.name = name;
		this.cnName = cnName;
	}
	
	
	/**
	 * Scans the constants by code: getCnName("10") returns the MAKELOAN label, while a code with
	 * no constant, or null, gives null.
	 */
	public static String getCnName(String val) {
		for (SmsType sms : values()) {
			if (sms.getValue().equals(val))
				return sms.cnName;
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}


	public String getCnName() {
		return cnName;
	}


}
