/*
 * Carries one detail record of a company: title, full name, business type, address, hours,
 * distance, coordinates, a code key and a parent key. It uses plain getters and setters and fills
 * CompanyNetworkBean's detail list. Every field starts null.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class CompanyNetworkDetailBean implements Serializable{
	private String mTitle;
	private String mCompanyFullName;
	private String mBusinessType;
	private String mAddress;
	private String mBusinessHours;
	/**
	 * Distance and the two coordinates are kept as text, and nothing here parses or range-checks
	 * them, so any numeric use has to convert them and deal with null or malformed values.
	 */
	private String mDistance;
	private String latitude;
	private String longitude;
	/**
	 * No check here ties these keys to the keys of the owning CompanyNetworkBean.
	 */
	private String codeKey;
	private String parentKey;
	public String getCodeKey() {
		return codeKey;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getParentKey() {
		return parentKey;
	}
	public String getmAddress() {
		return mAddress;
	}
	public String getmBusinessHours() {
		return mBusinessHours;
	}
	public String getmBusinessType() {
		return mBusinessType;
	}
	public String getmCompanyFullName() {
		return mCompanyFullName;
	}
	public String getmDistance() {
		return mDistance;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public void setmBusinessHours(String mBusinessHours) {
		this.mBusinessHours = mBusinessHours;
	}
	public void setmBusinessType(String mBusinessType) {
		this.mBusinessType = mBusinessType;
	}
	public void setmCompanyFullName(String mCompanyFullName) {
		this.mCompanyFullName = mCompanyFullName;
	}
	public void setmDistance(String mDistance) {
		this.mDistance = mDistance;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
	
	
}
