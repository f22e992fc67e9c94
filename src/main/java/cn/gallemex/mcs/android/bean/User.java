/*
 * Holds one user account record as a mutable Serializable entity: identifying codes, contact and
 * profile strings, several type strings, timestamps and a token string. Each accessor reads or
 * writes a single protected field without validation or conversion. Subclasses and other classes
 * in this package can reach the fields directly.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 基本用户信息表实体对象
 * */
public class User implements Serializable {

	/**
	 * The explicit serialVersionUID lets serialized users load across compatible field changes;
	 * altering it makes existing serialized copies fail to load.
	 */
	private static final long serialVersionUID = -8013658561093780573L;
	// Fields
	protected String usrCode;
	/**
	 * usrRoledId has this spelling in both the field and its accessors, so getUsrRoledId and
	 * setUsrRoledId must be called as written.
	 */
	protected String usrRoledId;
	protected String usrMobile;
	protected String usrName;
	protected String usrNickname;
	protected String usrUrl;
	protected String usrPassword;
	/**
	 * usrTypeCustomer, usrTypeGas and usrTypeLpg are separate strings with no shared check, so a
	 * user can have any combination of them set.
	 */
	protected String usrTypeCustomer;
	protected String usrTypeGas;
	protected String usrTypeLpg;
	/**
	 * usrOpenId and usrCode are independent; setting one never fills the other.
	 */
	protected String usrOpenId;
	protected String usrRemark;
	/**
	 * The four Date fields are stored and returned as the same mutable objects, so changing a
	 * returned Date also changes this user.
	 */
	protected Date usrMsgDate;
	protected Date createDate;
	protected Date modifiedDate;
	/**
	 * usrFlag is free text; no allowed values are enforced.
	 */
	protected String usrFlag;
	protected Date rowversion;
	protected String token;// 用户凭证

	public Date getCreateDate() {
		return createDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public Date getRowversion() {
		return rowversion;
	}

	public String getToken() {
		return token;
	}

	public String getUsrCode() {
		return usrCode;
	}

	public String getUsrFlag() {
		return usrFlag;
	}

	public String getUsrMobile() {
		return usrMobile;
	}

	public Date getUsrMsgDate() {
		return usrMsgDate;
	}

	public String getUsrName() {
		return usrName;
	}

	public String getUsrNickname() {
		return usrNickname;
	}

	public String getUsrOpenId() {
		return usrOpenId;
	}

	public String getUsrPassword() {
		return usrPassword;
	}

	public String getUsrRemark() {
		return usrRemark;
	}

	public String getUsrRoledId() {
		return usrRoledId;
	}

	public String getUsrTypeCustomer() {
		return usrTypeCustomer;
	}

	public String getUsrTypeGas() {
		return usrTypeGas;
	}

	public String getUsrTypeLpg() {
		return usrTypeLpg;
	}

	public String getUsrUrl() {
		return usrUrl;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setRowversion(Date rowversion) {
		this.rowversion = rowversion;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsrCode(String usrCode) {
		this.usrCode = usrCode;
	}

	public void setUsrFlag(String usrFlag) {
		this.usrFlag = usrFlag;
	}

	public void setUsrMobile(String usrMobile) {
		this.usrMobile = usrMobile;
	}

	public void setUsrMsgDate(Date usrMsgDate) {
		this.usrMsgDate = usrMsgDate;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public void setUsrNickname(String usrNickname) {
		this.usrNickname = usrNickname;
	}

	public void setUsrOpenId(String usrOpenId) {
		this.usrOpenId = usrOpenId;
	}

	public void setUsrPassword(String usrPassword) {
		this.usrPassword = usrPassword;
	}

	public void setUsrRemark(String usrRemark) {
		this.usrRemark = usrRemark;
	}

	public void setUsrRoledId(String usrRoledId) {
		this.usrRoledId = usrRoledId;
	}

	public void setUsrTypeCustomer(String usrTypeCustomer) {
		this.usrTypeCustomer = usrTypeCustomer;
	}

	public void setUsrTypeGas(String usrTypeGas) {
		this.usrTypeGas = usrTypeGas;
	}

	public void setUsrTypeLpg(String usrTypeLpg) {
		this.usrTypeLpg = usrTypeLpg;
	}

	public void setUsrUrl(String usrUrl) {
		this.usrUrl = usrUrl;
	}

}
