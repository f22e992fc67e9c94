/*
 * Bundles a trade date, a transfer number and a wake URL as serializable text properties, each
 * null until set.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class DcepTradeContext implements Serializable{

	/**
	 * Fixed, so serialized copies stay loadable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String merTradeDate;
	private String payMerTranNo;
	private String wakeUrl;
	public String getMerTradeDate() {
		return merTradeDate;
	}
	public String getPayMerTranNo() {
		return payMerTranNo;
	}
	public String getWakeUrl() {
		return wakeUrl;
	}
	public void setMerTradeDate(String merTradeDate) {
		this.merTradeDate = merTradeDate;
	}
	public void setPayMerTranNo(String payMerTranNo) {
		this.payMerTranNo = payMerTranNo;
	}
	public void setWakeUrl(String wakeUrl) {
		this.wakeUrl = wakeUrl;
	}
}
