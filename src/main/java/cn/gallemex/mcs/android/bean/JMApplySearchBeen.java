/*
 * Holds one row of an application search result as text. It carries the applicant's user code,
 * order code, title, date, number, application code and type, flow state, company and payment
 * codes, applicant name, ID and phone numbers, result, address, gas company and several further
 * codes and values. It does no parsing or validation: each getter returns what its setter last
 * stored, and every field reads as null until set.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; changing the set
 * of fields makes previously serialized instances fail to deserialize with InvalidClassException.
 */
public class JMApplySearchBeen implements Serializable
{
	private String mApplyUserCode;
	private String mOrderCode;               //订单号
	private String mTitle;                   //标题
	private String mDateTime;                //申请时间（授信、分期、签约）
	private String mNum;                     //户号登记号、融资编号、授信额度、订单编号
	private String mApplyCode;               //授信申请单号
	/**
	 * Kept as given text; this class defines no set of allowed states, so comparisons against
	 * known states must be done by callers.
	 */
	private String mState;                   //返回当前的流程状态
	private String mApplyType;               //授信申请单类型
	private String mCompanyCode;
	private String mPaymenteCode;
	
	private String mApplyName;               //授信信息
	private String mApplyCreidNo;
	private String mApplyMobile;
	private String mApplyResult;
	private String mAddress;
	private String mGasCompany;
	
	private String mGCD_BH;
	private String mHJD_BH;
	
	private String mApplyNo;
	
	private String mYFJE;
	
	/**
	 * Stored as a String like every other field here, so any sum or comparison needs the caller to
	 * parse it and to handle null or non-numeric text.
	 */
	private String mMoney;
	
	/**
	 * Accessor names keep the field's m prefix after get or set, as in getmAddress, so renaming a
	 * field means renaming both methods and every caller that uses them.
	 */
	public String getmAddress() 
	{
		return mAddress;
	}
	public void setmAddress(String mAddress) 
	{
		this.mAddress = mAddress;
	}
	public String getmMoney() 
	{
		return mMoney;
	}
	public void setmMoney(String mMoney) 
	{
		this.mMoney = mMoney;
	}
	public String getmYFJE() 
	{
		return mYFJE;
	}
	public void setmYFJE(String mYFJE) 
	{
		this.mYFJE = mYFJE;
	}
	public String getmApplyNo() 
	{
		return mApplyNo;
	}
	public void setmApplyNo(String mApplyNo) 
	{
		this.mApplyNo = mApplyNo;
	}
	public String getmGCD_BH()
	{
		return mGCD_BH;
	}
	public void setmGCD_BH(String mGCD_BH) 
	{
		this.mGCD_BH = mGCD_BH;
	}
	public String getmHJD_BH() 
	{
		return mHJD_BH;
	}
	public void setmHJD_BH(String mHJD_BH) 
	{
		this.mHJD_BH = mHJD_BH;
	}
	public String getmGasCompany() 
	{
		return mGasCompany;
	}
	public void setmGasCompany(String mGasCompany) 
	{
		this.mGasCompany = mGasCompany;
	}
	public String getmApplyUserCode() 
	{
		return mApplyUserCode;
	}
	public void setmApplyUserCode(String mApplyUserCode) 
	{
		this.mApplyUserCode = mApplyUserCode;
	}
	public String getmOrderCode() 
	{
		return mOrderCode;
	}
	public void setmOrderCode(String mOrderCode) 
	{
		this.mOrderCode = mOrderCode;
	}
	public String getmTitle() 
	{
		return mTitle;
	}
	public void setmTitle(String mTitle)
	{
		this.mTitle = mTitle;
	}
	public String getmDateTime() 
	{
		return mDateTime;
	}
	public void setmDateTime(String mDateTime)
	{
		this.mDateTime = mDateTime;
	}
	public String getmNum() 
	{
		return mNum;
	}
	public void setmNum(String mNum)
	{
		this.mNum = mNum;
	}
	public String getmApplyCode() 
	{
		return mApplyCode;
	}
	public void setmApplyCode(String mApplyCode)
	{
		this.mApplyCode = mApplyCode;
	}
	public String getmState() 
	{
		return mState;
	}
	public void setmState(String mState)
	{
		this.mState = mState;
	}
	public String getmApplyType() 
	{
		return mApplyType;
	}
	public void setmApplyType(String mApplyType) 
	{
		this.mApplyType = mApplyType;
	} 
	public String getmPaymenteCode() 
	{
		return mPaymenteCode;
	}
	public void setmPaymenteCode(String mPaymenteCode) 
	{
		this.mPaymenteCode = mPaymenteCode;
	}
	public String getmCompanyCode() 
	{
		return mCompanyCode;
	}
	public void setmCompanyCode(String mCompanyCode) 
	{
		this.mCompanyCode = mCompanyCode;
	}
	public String getmApplyName() 
	{
		return mApplyName;
	}
	public void setmApplyName(String mApplyName) 
	{
		this.mApplyName = mApplyName;
	}
	public String getmApplyCreidNo() 
	{
		return mApplyCreidNo;
	}
	public void setmApplyCreidNo(String mApplyCreidNo) 
	{
		this.mApplyCreidNo = mApplyCreidNo;
	}
	public String getmApplyMobile() 
	{
		return mApplyMobile;
	}
	public void setmApplyMobile(String mApplyMobile) 
	{
		this.mApplyMobile = mApplyMobile;
	}
	public String getmApplyResult() 
	{
		return mApplyResult;
	}
	public void setmApplyResult(String mApplyResult) 
	{
		this.mApplyResult = mApplyResult;
	}
}
