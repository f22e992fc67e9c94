/*
 * Serializable mutable holder for the process data of one residential gas application: applicant
 * and handler identity, addresses, gas company codes, order and work numbers, a people count,
 * image lists, a keyed image map and two file names. Every accessor only returns or assigns one
 * field, with no checks or conversion. Most string fields start as "", so reading them before any
 * setter gives empty text. mBusinessType, mJTFS, mGasDevide, the image lists and the map start as
 * null. Collections and the StringBuilder are stored and returned by reference, so changes a
 * caller makes through them change this object.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 居民燃气业务对象（过程信息对象）
 */
public class JMStateBeen implements Serializable
{

	/**
	 * Null until setList1 is called, and read back through getList1.
	 */
	private ArrayList<BitmapBeen> mBitmaplist1;

	private ArrayList<BitmapBeen> mBitmaplist2;

	private ArrayList<BitmapBeen> mBitmaplistBook;
	
	/**
	 * Images keyed by string; null until setmMap is called.
	 */
	private Map<String,BitmapBeen> mMap;

	/**
	 * Starts as "" rather than null, like the next two address strings, so it can be read or
	 * concatenated before it is set.
	 */
	private String mAddress = "";

	private String mSiteAddress = "";

	private String mRoadName = "";

	/**
	 * Defaults to false, and is exposed through isTestfor and setTestfor.
	 */
	private boolean testfor;

	// 使用人姓名
	private String mGasUseName = "";

	// 经办人证件图片
	private String applyCreidPic = "";

	// 经办人身份证号
	private String mID = "";

	// 经办人电话
	private String mTell = "";

	// 设计单位
	private String mConstruc_Name = "";

	// 设计单位电话
	private String mConstruc_Tell = "";

	// 经办人姓名
	private String mJBR_name = "";

	// 经办人电话
	private String mJBR_tell = "";

	// 经办人证件号码
	private String mJBR_CardNum = "";

	// 业主证件图片
	private String operatorCreidPic = "";

	// 经办人地址
	private String mJBR_address = "";

	// 户型图
	private String mHouseCreidType = "";

	// 燃气公司代码
	private String mGasCompany = "";
	
	// 燃气公司名称
	private String mGasCompanyName = "";

	// 备注
	private String mTests = "";

	// 燃气公司用户代码
	private String mUserCode = "";

	// 外网订单号
	private String mSvrOrderCode = "";

	// 用户证件与经办人身份证是否一致
	private boolean isSamePersion = false;

	// 燃气名称
	private String mGasName = "";

	// 燃气公司用户编号
	private String mCustomerId = "";

	// 工单号
	private String mAccountCode = "";

	// 燃气公司代码
	private String mCompanyCode = "";

	// 燃气地址
	private String mGasAddress = "";

	// 所需材料
	private String mNeed_ = "";

	// 客户办理业务类型
	private String mBusinessType;

	// 建筑物的户号或门牌号
	private String mJTFS;

	// 燃气位置地点及细分
	private StringBuilder mGasDevide;

	/**
	 * Starts as "", and stays "" until setmApplyNo is called.
	 */
	private String mApplyNo = "";

	/**
	 * Defaults to 0; the setter accepts any int, including negative values.
	 */
	private int mPeopleNum;
	/**
	 * Any string is accepted here; nothing limits it to two values.
	 */
	private String mYesOrNo = "";
	
	/**
	 * Starts as "", like mQRSFileName below, until its setter is called.
	 */
	private String mCNSFileName = "";
	
	private String mQRSFileName = "";
	
	public int getmPeopleNum()
	{
		return mPeopleNum;
	}

	public void setmPeopleNum(int mPeopleNum)
	{
		this.mPeopleNum = mPeopleNum;
	}

	public String getmYesOrNo()
	{
		return mYesOrNo;
	}

	public void setmYesOrNo(String mYesOrNo)
	{
		this.mYesOrNo = mYesOrNo;
	}

	/**
	 * Returns the stored map itself, or null if setmMap was never called.
	 */
	public Map<String, BitmapBeen> getmMap() {
		return mMap;
	}

	/**
	 * Keeps the caller's map instance, so later puts by the caller also show up here.
	 */
	public void setmMap(Map<String, BitmapBeen> mMap) {
		this.mMap = mMap;
	}

	/**
	 * @return the testfor
	 */
	public boolean isTestfor()
	{
		return testfor;
	}

	/**
	 * @param testfor
	 *            the testfor to set
	 */
	public void setTestfor(boolean testfor)
	{
		this.testfor = testfor;
	}

	public String getmApplyNo()
	{
		return mApplyNo;
	}

	public void setmApplyNo(String mApplyNo)
	{
		this.mApplyNo = mApplyNo;
	}

	public String getmGasName()
	{
		return mGasName;
	}

	public void setmGasName(String mGasName)
	{
		this.mGasName = mGasName;
	}

	public String getmCustomerId()
	{
		return mCustomerId;
	}

	public void setmCustomerId(String mCustomerId)
	{
		this.mCustomerId = mCustomerId;
	}

	public String getmAccountCode()
	{
		return mAccountCode;
	}

	public void setmAccountCode(String mAccountCode)
	{
		this.mAccountCode = mAccountCode;
	}

	public String getmCompanyCode()
	{
		return mCompanyCode;
	}

	public void setmCompanyCode(String mCompanyCode)
	{
		this.mCompanyCode = mCompanyCode;
	}

	public String getmGasAddress()
	{
		return mGasAddress;
	}

	public void setmGasAddress(String mGasAddress)
	{
		this.mGasAddress = mGasAddress;
	}

	/**
	 * @return the applyCreidPic
	 */
	public String getApplyCreidPic()
	{
		return applyCreidPic;
	}

	/**
	 * @param applyCreidPic
	 *            the applyCreidPic to set
	 */
	public void setApplyCreidPic(String applyCreidPic)
	{
		this.applyCreidPic = applyCreidPic;
	}

	/**
	 * @return the operatorCreidPic
	 */
	public String getOperatorCreidPic()
	{
		return operatorCreidPic;
	}

	/**
	 * @param operatorCreidPic
	 *            the operatorCreidPic to set
	 */
	public void setOperatorCreidPic(String operatorCreidPic)
	{
		this.operatorCreidPic = operatorCreidPic;
	}

	/**
	 * False until setSamePersion(true) is called; the getter and setter follow boolean bean naming
	 * and drop the field's "is" prefix.
	 */
	public boolean isSamePersion()
	{
		return isSamePersion;
	}

	public void setSamePersion(boolean isSamePersion)
	{
		this.isSamePersion = isSamePersion;
	}

	public String getmSvrOrderCode()
	{
		return mSvrOrderCode;
	}

	public void setmSvrOrderCode(String mSvrOrderCode)
	{
		this.mSvrOrderCode = mSvrOrderCode;
	}

	public String getmUserCode()
	{
		return mUserCode;
	}

	public void setmUserCode(String mUserCode)
	{
		this.mUserCode = mUserCode;
	}

	public String getmGasUseName()
	{
		return mGasUseName;
	}

	public void setmGasUseName(String value)
	{
		this.mGasUseName = value;
	}

	public String getmID()
	{
		return mID;
	}

	public void setmID(String value)
	{
		this.mID = value;
	}

	public String getmTell()
	{
		return mTell;
	}

	public void setmTell(String value)
	{
		this.mTell = value;
	}

	public String getmAddress()
	{
		return mAddress;
	}

	public void setmAddress(String value)
	{
		this.mAddress = value;
	}

	public String getmConstruc_Name()
	{
		return mConstruc_Name;
	}

	public void setmConstruc_Name(String mConstruc_Name)
	{
		this.mConstruc_Name = mConstruc_Name;
	}

	public String getmConstruc_Tell()
	{
		return mConstruc_Tell;
	}

	public void setmConstruc_Tell(String mConstruc_Tell)
	{
		this.mConstruc_Tell = mConstruc_Tell;
	}

	public String getmJBR_name()
	{
		return mJBR_name;
	}

	public void setmJBR_name(String mJBR_name)
	{
		this.mJBR_name = mJBR_name;
	}

	public String getmJBR_tell()
	{
		return mJBR_tell;
	}

	public void setmJBR_tell(String mJBR_tell)
	{
		this.mJBR_tell = mJBR_tell;
	}

	public String getmJBR_CardNum()
	{
		return mJBR_CardNum;
	}

	public void setmJBR_CardNum(String value)
	{
		this.mJBR_CardNum = value;
	}

	public String getmJBR_address()
	{
		return mJBR_address;
	}

	public void setmJBR_address(String value)
	{
		this.mJBR_address = value;
	}

	public String getmHouseCreidType()
	{
		return mHouseCreidType;
	}

	public void setmHouseCreidType(String mHouseCreidType)
	{
		this.mHouseCreidType = mHouseCreidType;
	}

	public String getmGasCompany()
	{
		return mGasCompany;
	}

	public void setmGasCompany(String value)
	{
		this.mGasCompany = value;
	}

	public String getmTests()
	{
		return mTests;
	}

	public void setmTests(String mTests)
	{
		this.mTests = mTests;
	}

	public String getmNeed_()
	{
		return mNeed_;
	}

	public void setmNeed_(String value)
	{
		this.mNeed_ = value;
	}

	/**
	 * Unlike most string getters here, this can return null, because the field has no initial
	 * value.
	 */
	public String getmBusinessType()
	{
		return mBusinessType;
	}

	public void setmBusinessType(String value)
	{
		this.mBusinessType = value;
	}

	/**
	 * Returns the live builder, or null if it was never set; append calls made on the returned
	 * builder change this object's value.
	 */
	public StringBuilder getmGasDevide()
	{
		return mGasDevide;
	}

	/**
	 * Keeps the caller's builder instance rather than its current text.
	 */
	public void setmGasDevide(StringBuilder mGasDevide)
	{
		this.mGasDevide = mGasDevide;
	}

	/**
	 * Can return null, because mJTFS has no initial value.
	 */
	public String getmJTFS()
	{
		return mJTFS;
	}

	public void setmJTFS(String value)
	{
		this.mJTFS = value;
	}

	/**
	 * Returns the stored list itself, or null if setList1 was never called.
	 */
	public ArrayList<BitmapBeen> getList1()
	{
		return this.mBitmaplist1;
	}

	/**
	 * Keeps the caller's list instance, so later adds or removes by the caller also show up here.
	 */
	public void setList1(ArrayList<BitmapBeen> param)
	{
		this.mBitmaplist1 = param;
	}

	public String getmSiteAddress() {
		return mSiteAddress;
	}

	public void setmSiteAddress(String mSiteAddress) {
		this.mSiteAddress = mSiteAddress;
	}

	public String getmRoadName() {
		return mRoadName;
	}

	public void setmRoadName(String mRoadName) {
		this.mRoadName = mRoadName;
	}

	public String getmCNSFileName() {
		return mCNSFileName;
	}

	public void setmCNSFileName(String mCNSFileName) {
		this.mCNSFileName = mCNSFileName;
	}

	public String getmQRSFileName() {
		return mQRSFileName;
	}

	public void setmQRSFileName(String mQRSFileName) {
		this.mQRSFileName = mQRSFileName;
	}

	public String getmGasCompanyName() {
		return mGasCompanyName;
	}

	public void setmGasCompanyName(String mGasCompanyName) {
		this.mGasCompanyName = mGasCompanyName;
	}

}
