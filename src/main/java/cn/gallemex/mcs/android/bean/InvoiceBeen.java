/*
 * Represents one invoice record: barcodes, type, business type, amount, PDF links, order and user
 * codes, title, dates and contact data, plus an error message and an integer marker. Its one piece
 * of logic is compareTo, which orders invoices by a numeric date field so that sorting puts the
 * larger value first. All other members only store and return values. An unset String reads as
 * null, invoiceMoney reads as 0.0 and numberA reads as -100.
 */
package cn.gallemex.mcs.android.bean;

import cn.gallemex.mcs.android.utils.StringUtils;

import java.io.Serializable;

public class InvoiceBeen implements Serializable,
		Comparable<InvoiceBeen> {

	private String txm_pams;  //查验码

	public String getTxm_pams() {
		return txm_pams;
	}

	public void setTxm_pams(String txm_pams) {
		this.txm_pams = txm_pams;
	}

	/**
	 * Invoice type has no field of its own: this pair reads and writes yewuLX, the same value
	 * stored as business type.
	 */
	public String getInvoiceType() {
		return yewuLX;
	}

	public void setInvoiceType(String invoiceType) {
		this.yewuLX = invoiceType;
	}

	private String customerId; //客户号
	private String txm; //发票条形码
	private String fjmTxm;  //防伪码
	private String type;  //种类
	private String typeNum;  //种类编码
	private String yewuLX;   //业务类型
	private String openDate;  //开票日期
	private double invoiceMoney;  //开票金额
	private String invoiceImage;  //开票图片路径
	private String orderCode2;  //营业订单号
	private String pdfurl;  //pdf文件
	private String pdfur2;  //pdf文件2

	private String orderCode;  //开票订单号
	private String userCode;  //开票用户号
	private String taitou;  //台头
	private String invoiceCreatBillDate;  //开具票据日期
	private String invoicePayDate;  //开票缴费日期
	private String mobile;  //手机
	private String emailAddr;  //邮箱
	private String companyCode;  //公司编码
	private String companyName;
	private String companyTaxID;

	private String errorMsg;

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getNumberA() {
		return numberA;
	}

	public void setNumberA(int numberA) {
		this.numberA = numberA;
	}

	/**
	 * Starts at -100, not 0, so reading it before setNumberA returns -100.
	 */
	private int numberA = -100;

	/**
	 * Puts the larger number first: this returns -1 when this value is greater, 0 when the two
	 * values are equal and 1 otherwise. For example, "5"
	 * against "3" gives -1, while "3" against "5" gives 1.
	 */
	@Override
	public int compareTo(InvoiceBeen another) {
		// This default of 1 survives whenever parsing fails, so an invoice whose values cannot be
		// read is placed after the other one in that comparison.
		int a = 1;
		try {
			int openDate = 0;
			int openDate02 = 0;
			// Only this object's fields pick the branch. If this invoicePayDate is non-empty, the
			// other's invoicePayDate is parsed as well, even when the other has only openDate.
			// Integer.parseInt throws NumberFormatException on null, empty or out-of-int-range
			// text, and the catch swallows it, leaving 1. Example: this "7" against another with a
			// null pay date yields 1.
			if (!StringUtils.isEmpty(invoicePayDate)){
				openDate = Integer.parseInt(this.invoicePayDate);
				openDate02 = Integer.parseInt(another.getInvoicePayDate());
			} else if (!StringUtils.isEmpty(this.openDate)){
				openDate = Integer.parseInt(this.openDate);
				// If this invoice has neither field, both values stay 0 and the result is 0.
				openDate02 = Integer.parseInt(another.getOpenDate());
			}

			// Example: 9 against 4 gives -1, 4 against 4 gives 0, and 4 against 9 keeps the
			// initial 1.
			if (openDate > openDate02) a = -1;
			else if (openDate == openDate02) a = 0;
		} catch (NumberFormatException e) {

		}
		return a;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getTxm() {
		return txm;
	}

	public void setTxm(String txm) {
		this.txm = txm;
	}

	public String getFjmTxm() {
		return fjmTxm;
	}

	public void setFjmTxm(String fjmTxm) {
		this.fjmTxm = fjmTxm;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeNum() {
		return typeNum;
	}

	public void setTypeNum(String typeNum) {
		this.typeNum = typeNum;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public double getInvoiceMoney() {
		return invoiceMoney;
	}

	public void setInvoiceMoney(double invoiceMoney) {
		this.invoiceMoney = invoiceMoney;
	}

	public String getInvoiceImage() {
		return invoiceImage;
	}

	public void setInvoiceImage(String linvoiceImage) {
		this.invoiceImage = linvoiceImage;
	}

	public String getOrderCode2() {
		return orderCode2;
	}

	public void setOrderCode2(String orderCode2) {
		this.orderCode2 = orderCode2;
	}

	public String getPdfurl() {
		return pdfurl;
	}

	public void setPdfurl(String pdfurl) {
		this.pdfurl = pdfurl;
	}

	public String getPdfur2() {
		return pdfur2;
	}

	public void setPdfur2(String pdfur2) {
		this.pdfur2 = pdfur2;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getTaitou() {
		return taitou;
	}

	public void setTaitou(String taitou) {
		this.taitou = taitou;
	}

	public String getInvoiceCreatBillDate() {
		return invoiceCreatBillDate;
	}

	public void setInvoiceCreatBillDate(String invoiceCreatBillDate) {
		this.invoiceCreatBillDate = invoiceCreatBillDate;
	}

	public String getInvoicePayDate() {
		return invoicePayDate;
	}

	public void setInvoicePayDate(String invoicePayDate) {
		this.invoicePayDate = invoicePayDate;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmailAddr() {
		return emailAddr;
	}

	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyTaxID() {
		return companyTaxID;
	}

	public void setCompanyTaxID(String companyTaxID) {
		this.companyTaxID = companyTaxID;
	}

}
