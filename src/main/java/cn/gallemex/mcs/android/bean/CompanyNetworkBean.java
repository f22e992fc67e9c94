/*
 * Holds one company entry, with an abbreviation, a full name, parent and code keys, a return code
 * and a list of detail records, as mutable serializable properties with plain accessors. No field
 * is initialised, so every getter returns null until its setter runs.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.List;

public class CompanyNetworkBean implements Serializable{
	private String mCompanyAbbreviation;
	private String mCompanyFullName;
	private String mParentKey;
	private String mCodeKey;
	private String mReturnCode;
	/**
	 * Stored and returned by reference, so later changes to the list that was passed in show
	 * through this bean.
	 */
	private List<CompanyNetworkDetailBean> detailList;
	public List<CompanyNetworkDetailBean> getDetailList() {
		return detailList;
	}
	public String getmCodeKey() {
		return mCodeKey;
	}
	public String getmCompanyAbbreviation() {
		return mCompanyAbbreviation;
	}
	public String getmCompanyFullName() {
		return mCompanyFullName;
	}
	public String getmParentKey() {
		return mParentKey;
	}
	public String getmReturnCode() {
		return mReturnCode;
	}
	public void setDetailList(List<CompanyNetworkDetailBean> detailList) {
		this.detailList = detailList;
	}
	public void setmCodeKey(String mCodeKey) {
		this.mCodeKey = mCodeKey;
	}
	public void setmCompanyAbbreviation(String mCompanyAbbreviation) {
		this.mCompanyAbbreviation = mCompanyAbbreviation;
	}
	
	public void setmCompanyFullName(String mCompanyFullName) {
		this.mCompanyFullName = mCompanyFullName;
	}
	public void setmParentKey(String mParentKey) {
		this.mParentKey = mParentKey;
	}
	public void setmReturnCode(String mReturnCode) {
		this.mReturnCode = mReturnCode;
	}
	
	

}
