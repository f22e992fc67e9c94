/*
 * Serializable carrier for one payment order, placed in an Android Intent extra under EXTRA_KEY.
 * It holds company, customer and user codes, a work number, amounts, a payment method, a business
 * type, a record id, a serial number and a bank name. The amounts are strings, so any parsing or
 * arithmetic on them happens in callers. Every setter stores its value unchecked.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class PayOrderRequest implements Serializable {
	/** Intent extra data key */
	public static final String EXTRA_KEY = "payOrderRequest";

	/**
	 * The sender and receiver of the serialized extra must agree on this value, or reading the
	 * object back fails.
	 */
	private static final long serialVersionUID = 1L;

	/** 业务类型：燃气费=1 */
	public static final int BIZ_GAS = 1;
	/** 业务类型：业务费=3 */
	public static final int BIZ_BUSINESS = 3;
	/** 业务类型：充值=4 */
	public static final int BIZ_RECHARGE = 4;

	/** 公司代码 */
	private String companyCode;
	/** 用户号 */
	private String customerId;
	/** 用户代码 */
	private String userCode;
	/** 工单号 */
	private String workNo;
	/** 应缴金额 */
	private String payAmount;
	/** 欠费金额/业务应缴费用金额 */
	private String totalAmount;
	/** 付款方式 */
	private String payment;
	/** 业务类型：1=燃气费缴费、3=业务费缴费、4=充值 */
	private int payBizType;
	/** 记录标识：燃气费用户号、业务申请单号、充值始号/账号 */
	private String recordId;
	/** 支付流水号（保留字段） */
	private String paySerialNo;
	/** 银行名称 */
	private String payTitle;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getWorkNo() {
		return workNo;
	}

	public void setWorkNo(String workNo) {
		this.workNo = workNo;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPaySerialNo() {
		return paySerialNo;
	}

	public void setPaySerialNo(String paySerialNo) {
		this.paySerialNo = paySerialNo;
	}

	public String getPayTitle() {
		return payTitle;
	}

	public void setPayTitle(String payTitle) {
		this.payTitle = payTitle;
	}

	/**
	 * Defaults to 0, which matches none of the BIZ_ constants, so code that branches on them must
	 * handle an order that was never given a type.
	 */
	public int getPayBizType() {
		return payBizType;
	}

	/**
	 * Stores any int: setPayBizType(2) keeps 2, even though no BIZ_ constant has that value.
	 */
	public void setPayBizType(int bizType) {
		this.payBizType = bizType;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
}
