/*
 * Holds one upload reply; gson fills both private fields by reflection, so there are no setters.
 */
package cn.gallemex.mcs.android.bean;

/**
 * 上传文件的返回结果，由 gson 从 {"retCode":0,"fileName":"..."} 解析。retCode 为 0 表示成功。
 */
public class ResultNameBean {
	private int retCode;
	private String fileName;

	public int getRetCode() {
		return retCode;
	}

	public String getFileName() {
		return fileName;
	}
}
