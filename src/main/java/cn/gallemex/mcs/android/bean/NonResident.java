package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Every field here starts as null, unlike JMStateBeen whose Strings start as "". Callers must
 * check for null before using a value, and the setters store whatever they are given without any
 * check.
 */
public class NonResident implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after compatible edits. Changing it makes
	 * older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 9221264919086317253L;

	// 联系人姓名
	private String mLoyerName;
	// 联系电话
	private String mTelNum;
	// 邮政编码
	private String mZipCode;
	// 用气地址所在区域
	private String mArear;
	// 用气地址-详细地址
	private String mXiangxiaddress;
	// 主营行业-一级分类
	private String mIndustry;
	// 主营行业-二级分类
	private String mIndustrySub;
	// 燃气用户类别
	private String mUserType;
	// 燃气供应方式
	private String mUseGasStyle;
	// 用气地址
	private String mUseAddress;
	// 申请人姓名
	private String mApplyerName;
	// 其它
	private String mQiTa;
	// 证件号码
	private String mIDNum;
	/**
	 * These are plain Strings with no format check. Like the rest of the fields, they stay null
	 * until set.
	 */
	private String mIDCardZ;
	private String mIDCardF;
	private String mFixedNum;
	// 工商主体名称
	private String mCompanyName;
	// 是否为燃气公司下属企业
	private String mCompernyOfGas;
	private String mHourseHT;
	// 户型图文件名
	private String mFolderName;
	//验证码
	private String smsAuthCode;
	private String mZhiZhao;
	/**
	 * Each value must be serializable when this object is written, or the write fails with
	 * NotSerializableException.
	 */
	private Map<String,BitmapBeen> bitmapSet;

	/**
	 * Returns the held map itself, not a copy, so edits made by the caller change this object.
	 */
	public Map<String, BitmapBeen> getBitmapSet() {
		return bitmapSet;
	}

	/**
	 * Keeps the caller's map by reference. Null is accepted.
	 */
	public void setBitmapSet(Map<String, BitmapBeen> bitmapSet) {
		this.bitmapSet = bitmapSet;
	}

	public String getSmsAuthCode() {
		return smsAuthCode;
	}

	/**
	 * Stored as given; no format or length is checked here.
	 */
	public void setSmsAuthCode(String smsAuthCode) {
		this.smsAuthCode = smsAuthCode;
	}

	/**
	 * @return the mLoyerName
	 */
	public String getmLoyerName() {
		return mLoyerName;
	}

	/**
	 * @param mLoyerName the mLoyerName to set
	 */
	public void setmLoyerName(String mLoyerName) {
		this.mLoyerName = mLoyerName;
	}

	/**
	 * @return the mTelNum
	 */
	public String getmTelNum() {
		return mTelNum;
	}

	/**
	 * @param mTelNum the mTelNum to set
	 */
	public void setmTelNum(String mTelNum) {
		this.mTelNum = mTelNum;
	}

	/**
	 * @return the mZipCode
	 */
	public String getmZipCode() {
		return mZipCode;
	}

	/**
	 * @param mZipCode the mZipCode to set
	 */
	public void setmZipCode(String mZipCode) {
		// Stored as given. No digit or length check happens here, and the same holds for mTelNum
		// and mIDNum.
		this.mZipCode = mZipCode;
	}

	/**
	 * @return the mArear
	 */
	public String getmArear() {
		return mArear;
	}

	/**
	 * @param mArear the mArear to set
	 */
	public void setmArear(String mArear) {
		this.mArear = mArear;
	}

	/**
	 * @return the mXiangxiaddress
	 */
	public String getmXiangxiaddress() {
		return mXiangxiaddress;
	}

	/**
	 * @param mXiangxiaddress the mXiangxiaddress to set
	 */
	public void setmXiangxiaddress(String mXiangxiaddress) {
		this.mXiangxiaddress = mXiangxiaddress;
	}

	/**
	 * @return the mIndustry
	 */
	public String getmIndustry() {
		return mIndustry;
	}

	/**
	 * @param mIndustry the mIndustry to set
	 */
	public void setmIndustry(String mIndustry) {
		this.mIndustry = mIndustry;
	}

	/**
	 * @return the mIndustrySub
	 */
	public String getmIndustrySub() {
		return mIndustrySub;
	}

	/**
	 * @param mIndustrySub the mIndustrySub to set
	 */
	public void setmIndustrySub(String mIndustrySub) {
		this.mIndustrySub = mIndustrySub;
	}

	/**
	 * @return the mUserType
	 */
	public String getmUserType() {
		return mUserType;
	}

	/**
	 * @param mUserType the mUserType to set
	 */
	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}

	/**
	 * @return the mUseGasStyle
	 */
	public String getmUseGasStyle() {
		return mUseGasStyle;
	}

	/**
	 * @param mUseGasStyle the mUseGasStyle to set
	 */
	public void setmUseGasStyle(String mUseGasStyle) {
		this.mUseGasStyle = mUseGasStyle;
	}

	/**
	 * @return the mUseAddress
	 */
	public String getmUseAddress() {
		return mUseAddress;
	}

	/**
	 * @param mUseAddress the mUseAddress to set
	 */
	public void setmUseAddress(String mUseAddress) {
		this.mUseAddress = mUseAddress;
	}

	/**
	 * @return the mApplyerName
	 */
	public String getmApplyerName() {
		return mApplyerName;
	}

	/**
	 * @param mApplyerName the mApplyerName to set
	 */
	public void setmApplyerName(String mApplyerName) {
		this.mApplyerName = mApplyerName;
	}

	/**
	 * @return the mQiTa
	 */
	public String getmQiTa() {
		return mQiTa;
	}

	/**
	 * @param mQiTa the mQiTa to set
	 */
	public void setmQiTa(String mQiTa) {
		this.mQiTa = mQiTa;
	}

	/**
	 * @return the mIDNum
	 */
	public String getmIDNum() {
		return mIDNum;
	}

	/**
	 * @param mIDNum the mIDNum to set
	 */
	public void setmIDNum(String mIDNum) {
		this.mIDNum = mIDNum;
	}

	/**
	 * @return the mIDCardZ
	 */
	public String getmIDCardZ() {
		return mIDCardZ;
	}

	/**
	 * @param mIDCardZ the mIDCardZ to set
	 */
	public void setmIDCardZ(String mIDCardZ) {
		this.mIDCardZ = mIDCardZ;
	}

	/**
	 * @return the mIDCardF
	 */
	public String getmIDCardF() {
		return mIDCardF;
	}

	/**
	 * @param mIDCardF the mIDCardF to set
	 */
	public void setmIDCardF(String mIDCardF) {
		this.mIDCardF = mIDCardF;
	}

	/**
	 * @return the mFixedNum
	 */
	public String getmFixedNum() {
		return mFixedNum;
	}

	/**
	 * @param mFixedNum the mFixedNum to set
	 */
	public void setmFixedNum(String mFixedNum) {
		this.mFixedNum = mFixedNum;
	}

	/**
	 * @return the mCompanyName
	 */
	public String getmCompanyName() {
		return mCompanyName;
	}

	/**
	 * @param mCompanyName the mCompanyName to set
	 */
	public void setmCompanyName(String mCompanyName) {
		this.mCompanyName = mCompanyName;
	}

	/**
	 * @return the mCompernyOfGas
	 */
	public String getmCompernyOfGas() {
		return mCompernyOfGas;
	}

	/**
	 * @param mCompernyOfGas the mCompernyOfGas to set
	 */
	public void setmCompernyOfGas(String mCompernyOfGas) {
		this.mCompernyOfGas = mCompernyOfGas;
	}

	/**
	 * @return the mHourseHT
	 */
	public String getmHourseHT() {
		return mHourseHT;
	}

	/**
	 * @param mHourseHT the mHourseHT to set
	 */
	public void setmHourseHT(String mHourseHT) {
		this.mHourseHT = mHourseHT;
	}

	/**
	 * @return the mFolderName
	 */
	public String getmFolderName() {
		return mFolderName;
	}

	/**
	 * @param mFolderName the mFolderName to set
	 */
	public void setmFolderName(String mFolderName) {
		this.mFolderName = mFolderName;
	}

	/**
	 * @return the mZhiZhao
	 */
	public String getmZhiZhao() {
		return mZhiZhao;
	}

	/**
	 * @param mZhiZhao the mZhiZhao to set
	 */
	public void setmZhiZhao(String mZhiZhao) {
		this.mZhiZhao = mZhiZhao;
	}

	
}
