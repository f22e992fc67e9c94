/*
 * Carries app version data (a numeric code, a display name, an update message and a download URL)
 * as a serializable bean, filled through either constructor or through the setters.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 2106107757560360411L;
	private String versionName;
	private int versionCode;
	private String updateMsg;
	private String Apkurl;
	 public VersionInfo() {
	 }
	/**
	 * Parameter order is code, name, message, URL, which differs from the field order above; the
	 * three strings share a type, so swapping them still compiles.
	 */
	public VersionInfo(int versionCode, String versionName,
			String updateMsg, String apkUrl) {
		super();
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.updateMsg = updateMsg;
		this.Apkurl = apkUrl;
	}

	public String getApkurl() {
		return Apkurl;
	}

	public String getUpdateMsg() {
		return updateMsg;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setApkurl(String apkurl) {
		Apkurl = apkurl;
	}

	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
