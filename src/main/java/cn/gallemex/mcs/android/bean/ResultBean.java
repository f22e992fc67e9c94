/*
 * Serializable holder of one response's resultCode, result and resultInfo, all null until set; it
 * only stores these strings, and callers interpret the code.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

/**
 * 返回数据
 */
public class ResultBean implements Serializable {
	private static final long serialVersionUID = -3331528382130852446L;

	private String resultCode;

	private String result;

	private String resultInfo;

	public String getResult() {
		return result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}


}
