/*
 * Voucher record bean whose natural ordering uses only the millisecond timestamp, so sorting a
 * list of records puts them in time order.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

/**
 * 凭证记录对象
 * 
 */
public class VoucherRecordBeen implements Serializable ,Comparable<VoucherRecordBeen>{

	private String VoucherStyle;
		
	private String voucherDate;
	
	private long voucherMillisecond;

	private String voucherMoney;
	
	/**
	 * Orders newest first. With this at 1000 and another at 3000, temp is 2000 and the result is
	 * 1, so this sorts after another. The difference is reduced to -1, 0 or 1, and the date, money
	 * and style strings play no part.
	 */
	@Override
	public int compareTo(VoucherRecordBeen another) {
		long temp=another.getVoucherMillisecond()-voucherMillisecond;
		return temp>0?1:(temp<0?-1:0);
	}
	
	public String getVoucherDate() {
		return voucherDate;
	}
	
	public long getVoucherMillisecond() {
		return voucherMillisecond;
	}

	public String getVoucherMoney() {
		return voucherMoney;
	}

	public String getVoucherStyle() {
		return VoucherStyle;
	}

	public void setVoucherDate(String voucherDate) {
		this.voucherDate = voucherDate;
	}

	public void setVoucherMillisecond(long voucherMillisecond) {
		this.voucherMillisecond = voucherMillisecond;
	}

	public void setVoucherMoney(String voucherMoney) {
		this.voucherMoney = voucherMoney;
	}

	public void setVoucherStyle(String voucherStyle) {
		VoucherStyle = voucherStyle;
	}
}
