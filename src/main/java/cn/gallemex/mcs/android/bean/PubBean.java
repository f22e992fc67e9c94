/*
 * Serializable holder of two int counters and six string codes, mCodeA through mCodeF, each read
 * and written only through its own getter and setter, with no checks. The ints default to 0 and
 * the strings to null until set.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class PubBean implements Serializable{
	/**序列号*/
	private int mNumber;
	/**
	 * A second int counter, separate from mNumber; it is 0 until setmNumberB is called.
	 */
	private int mNumberB;
	private String mCodeA;//操作类型
	private String mCodeB;//是否成功
	private String mCodeC;//手机号
	private String mCodeD;//返回数据
	private String mCodeE;//cookie
	
	/**
	 * Has the same inline note as mCodeE but is a separate field that is set and read on its own.
	 */
	private String mCodeF;//cookie
	
	public String getmCodeF() {
		return mCodeF;
	}
	public void setmCodeF(String mCodeF) {
		this.mCodeF = mCodeF;
	}
	public String getmCodeE() {
		return mCodeE;
	}
	public void setmCodeE(String mCodeE) {
		this.mCodeE = mCodeE;
	}
	public int getmNumber() {
		return mNumber;
	}
	public void setmNumber(int mNumber) {
		this.mNumber = mNumber;
	}
	public String getmCodeA() {
		return mCodeA;
	}
	public void setmCodeA(String mCodeA) {
		this.mCodeA = mCodeA;
	}
	public String getmCodeB() {
		return mCodeB;
	}
	public void setmCodeB(String mCodeB) {
		this.mCodeB = mCodeB;
	}
	public String getmCodeC() {
		return mCodeC;
	}
	public void setmCodeC(String mCodeC) {
		this.mCodeC = mCodeC;
	}
	public String getmCodeD() {
		return mCodeD;
	}
	public void setmCodeD(String mCodeD) {
		this.mCodeD = mCodeD;
	}
	public int getmNumberB() {
		return mNumberB;
	}
	public void setmNumberB(int mNumberB) {
		this.mNumberB = mNumberB;
	}
	
}
