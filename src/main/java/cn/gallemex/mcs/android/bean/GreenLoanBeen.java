/*
 * Holds the details of one installment-loan application as plain values: applicant and contact
 * data, the gas account it is tied to, the amount, repayment mode, number of installments and
 * per-installment sum, the bank card and issuer, and background such as education and income.
 * Nothing here computes or checks anything. Each getter returns what the matching setter last
 * stored, so an unset String reads as null and the video upload count reads as 0. Instances are
 * Serializable, which also pulls the referenced UserIDMsgBeen into the serialized form.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field makes previously serialized instances unreadable.
 */
public class GreenLoanBeen implements Serializable
{
	private String mUserCode;
	/**
	 * Serializing this object also serializes this reference, so a non-null value must itself be
	 * serializable, or writing throws NotSerializableException.
	 */
	private UserIDMsgBeen mIDBeen;
	private String mShoppingName;//申请人姓名
	private String mGasNum;//燃气回执户号
	/**
	 * This amount and mStagingMoney are kept as text exactly as given. Any arithmetic needs the
	 * caller to parse them, and nothing here checks that the installment sum matches the total.
	 */
	private String mMoney;//分期付款
	private String mMobile;
	private String mRepayMode;//还款方式
	private String mStagingNum;//分期期数
	private String mStagingMoney;//每期所还的钱
	private String mCardBin;
	private String mBankNum;//银行卡号
	private String mOpenBank;//开户行名称
	private String mEducation;//最高学历
	private String mIncome;//收入情况
	private String mE_mail;//电子邮箱
	private String mLiveAddress;//现住地址
	private String mRepaymentChannel;//还款渠道
	private String mCompanyName;
	private String mType;
	private String mDCType;//还款类型
	private String cardIssuer;//发卡机构
	/**
	 * The only numeric field; it starts at 0 and changes only through its setter, with no bound on
	 * its value.
	 */
	private int mVideoUpLoadsNum;
	private String mGasAddress;
	private String mGasName;

	public String getCardIssuer() {
		return cardIssuer;
	}
	public void setCardIssuer(String cardIssuer) {
		this.cardIssuer = cardIssuer;
	}
	public String getmUserCode() {
		return mUserCode;
	}
	public void setmUserCode(String mUserCode) {
		this.mUserCode = mUserCode;
	}
	public UserIDMsgBeen getmIDBeen() {
		return mIDBeen;
	}
	public void setmIDBeen(UserIDMsgBeen mIDBeen) {
		this.mIDBeen = mIDBeen;
	}
	public String getmShoppingName() {
		return mShoppingName;
	}
	public void setmShoppingName(String mShoppingName) {
		this.mShoppingName = mShoppingName;
	}
	public String getmGasNum() {
		return mGasNum;
	}
	public void setmGasNum(String mGasNum) {
		this.mGasNum = mGasNum;
	}
	public String getmMoney() {
		return mMoney;
	}
	public void setmMoney(String mMoney) {
		this.mMoney = mMoney;
	}
	public String getmMobile() {
		return mMobile;
	}
	public void setmMobile(String mMobile) {
		this.mMobile = mMobile;
	}
	public String getmRepayMode() {
		return mRepayMode;
	}
	public void setmRepayMode(String mRepayMode) {
		this.mRepayMode = mRepayMode;
	}
	public String getmStagingNum() {
		return mStagingNum;
	}
	public void setmStagingNum(String mStagingNum) {
		this.mStagingNum = mStagingNum;
	}
	public String getmStagingMoney() {
		return mStagingMoney;
	}
	public void setmStagingMoney(String mStagingMoney) {
		this.mStagingMoney = mStagingMoney;
	}
	public String getmCardBin() {
		return mCardBin;
	}
	public void setmCardBin(String mCardBin) {
		this.mCardBin = mCardBin;
	}
	public String getmBankNum() {
		return mBankNum;
	}
	public void setmBankNum(String mBankNum) {
		this.mBankNum = mBankNum;
	}
	public String getmOpenBank() {
		return mOpenBank;
	}
	public void setmOpenBank(String mOpenBank) {
		this.mOpenBank = mOpenBank;
	}
	public String getmEducation() {
		return mEducation;
	}
	public void setmEducation(String mEducation) {
		this.mEducation = mEducation;
	}
	public String getmIncome() {
		return mIncome;
	}
	public void setmIncome(String mIncome) {
		this.mIncome = mIncome;
	}
	public String getmE_mail() {
		return mE_mail;
	}
	public void setmE_mail(String mE_mail) {
		this.mE_mail = mE_mail;
	}
	public String getmLiveAddress() {
		return mLiveAddress;
	}
	public void setmLiveAddress(String mLiveAddress) {
		this.mLiveAddress = mLiveAddress;
	}
	public String getmRepaymentChannel() {
		return mRepaymentChannel;
	}
	public void setmRepaymentChannel(String mRepaymentChannel) {
		this.mRepaymentChannel = mRepaymentChannel;
	}
	public String getmCompanyName() {
		return mCompanyName;
	}
	public void setmCompanyName(String mCompanyName) {
		this.mCompanyName = mCompanyName;
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public String getmDCType() {
		return mDCType;
	}
	public void setmDCType(String mDCType) {
		this.mDCType = mDCType;
	}
	public int getmVideoUpLoadsNum() {
		return mVideoUpLoadsNum;
	}
	public void setmVideoUpLoadsNum(int mVideoUpLoadsNum) {
		this.mVideoUpLoadsNum = mVideoUpLoadsNum;
	}
	public String getmGasAddress() {
		return mGasAddress;
	}
	public void setmGasAddress(String mGasAddress) {
		this.mGasAddress = mGasAddress;
	}
	public String getmGasName() {
		return mGasName;
	}
	public void setmGasName(String mGasName) {
		this.mGasName = mGasName;
	}
}
