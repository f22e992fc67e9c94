/*
 * Describes one bound wallet record: wallet and sub-wallet identifiers, bank code and name, an
 * account id, a short id, an icon URL, a numeric id and a sign state. It is a serializable bean
 * with plain accessors. Reference fields start null, and id starts at 0.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class DcepBindWalletBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible edits to the
	 * class; changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	public static final String SIGN_BINDED = "BINDED";

	private String subWalletIdentification;
	private String bankCode;
	private String bankName;
	private String mrchntAccountId;
	private String walletShrtId;
	private String iconUrl;
	private int id;
	private String walletIdentification;
	/**
	 * Kept as free text: the setter takes any string, and nothing in this class compares it with
	 * SIGN_BINDED.
	 */
	private String signState;


	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getId() {
		return id;
	}

	public String getMrchntAccountId() {
		return mrchntAccountId;
	}

	public String getSignState() {
		return signState;
	}

	public String getSubWalletIdentification() {
		return subWalletIdentification;
	}

	public String getWalletIdentification() {
		return walletIdentification;
	}

	public String getWalletShrtId() {
		return walletShrtId;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMrchntAccountId(String mrchntAccountId) {
		this.mrchntAccountId = mrchntAccountId;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}

	public void setSubWalletIdentification(String subWalletIdentification) {
		this.subWalletIdentification = subWalletIdentification;
	}

	public void setWalletIdentification(String walletIdentification) {
		this.walletIdentification = walletIdentification;
	}

	public void setWalletShrtId(String walletShrtId) {
		this.walletShrtId = walletShrtId;
	}

}
