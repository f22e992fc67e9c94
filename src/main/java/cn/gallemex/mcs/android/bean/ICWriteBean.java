/*
 * Collects the values needed for one IC card write: card body code, amount, application number,
 * company code, write type, customer number and phone, plus a millisecond timestamp. Every getter
 * returns the stored value unchanged.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class ICWriteBean implements Serializable
{
	private long 	TimeMillis;
	private String  icNumBH;//IC卡表身码，费用信息里

	/**
	 * Kept as a String defaulting to "0", so reading it before setAmount yields zero text rather
	 * than null; callers must parse it for arithmetic.
	 */
	private String  amount	= "0";   //充值金额（*100）
	private String  applyCode;//申请单号，用户信息里
	private String  companyCode;//公司代码，用户信息里
	/**
	 * Stays 0 until set, a value outside the two kinds listed.
	 */
	private int     writeType; //1普通写卡，2补充 收标记，用户信息里
	private String  customerId;//写入用户号，用户信息里
	private String  mobile;//用户电话，用户信息里
 
	public String getAmount() {
		return amount;
	}
	public String getApplyCode() {
		return applyCode;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public String getCustomerId() {
		return customerId;
	}
	public String getIcNumBH() {
		return icNumBH;
	}
	public String getMobile() {
		return mobile;
	}
	public long getTimeMillis() {
		return TimeMillis;
	}
	public int getWriteType() {
		return writeType;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public void setIcNumBH(String icNumBH) {
		this.icNumBH = icNumBH;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * The field name differs from the parameter only in case, so this bare assignment targets the
	 * field.
	 */
	public void setTimeMillis(long timeMillis) {
		TimeMillis = timeMillis;
	}
	public void setWriteType(int writeType) {
		this.writeType = writeType;
	}
}
