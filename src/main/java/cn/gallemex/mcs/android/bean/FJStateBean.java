/*
 * Holds the status of one application for display: a header hint, a remark, an accept flag,
 * application and business identifiers, addresses, a project name, several SJ text fields, a
 * company name and an ordered list of FJStatusBean nodes. The class only stores values. Whether a
 * node is handled, and which icon type it draws, is held in each FJStatusBean.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FJStateBean implements Serializable
{
	private String mHeadHint;
	private String mBusinessRemark;
	/**
	 * Set to false explicitly, which matches the Java default. Because the accessors are isAccept
	 * and setAccept, the JavaBean property is named accept, not isAccept.
	 */
	private boolean isAccept = false;
	// 申请单号
	private String mApplyNo;
	// 申请时间
	private String mApplyTime;
	// 商家代码
	private String mGallemexCode;
	// 业务代码
	private String mBussinessCode;
	// 业务种类
	private String mBussinessTyep;
	// 业务状态
	private String mBussinessStatus;
	// 燃气地址
	private String mGasAddress;
	// 工程名称
	private String mProjectName;
	//工程地址
	private String mProjectAddress;
	/**
	 * Not initialised, so getmList returns null until setmList runs. The list is kept by
	 * reference, so its order is the order in which the nodes are read back.
	 */
	private ArrayList<FJStatusBean> mList;
	
	/**
	 * These six fields and companyName are plain text with no format check, and each stays null
	 * until set.
	 */
	private String shouliSJ;
	private String sheJiSJ;
	private String tongQiSJ;
	private String shiGongSJ;
	private String fuKuanSJ;
	private String heTongSJ;
	private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getShouliSJ() {
        return shouliSJ;
    }

    public void setShouliSJ(String shouliSJ) {
        this.shouliSJ = shouliSJ;
    }

    public String getSheJiSJ() {
        return sheJiSJ;
    }

    public void setSheJiSJ(String sheJiSJ) {
        this.sheJiSJ = sheJiSJ;
    }

    public String getTongQiSJ() {
        return tongQiSJ;
    }

    public void setTongQiSJ(String tongQiSJ) {
        this.tongQiSJ = tongQiSJ;
    }

    public String getShiGongSJ() {
        return shiGongSJ;
    }

    public void setShiGongSJ(String shiGongSJ) {
        this.shiGongSJ = shiGongSJ;
    }

    public String getFuKuanSJ() {
        return fuKuanSJ;
    }

    public void setFuKuanSJ(String fuKuanSJ) {
        this.fuKuanSJ = fuKuanSJ;
    }

    public String getHeTongSJ() {
        return heTongSJ;
    }

    public void setHeTongSJ(String heTongSJ) {
        this.heTongSJ = heTongSJ;
    }

    public String getmHeadHint() {
		return mHeadHint;
	}
	public boolean isAccept() {
		return isAccept;
	}
	/**
	 * Sets only this flag. mBussinessStatus and the node list are not updated with it, so callers
	 * have to keep them consistent.
	 */
	public void setAccept(boolean isAccept) {
		this.isAccept = isAccept;
	}
	public void setmHeadHint(String mHeadHint) {
		this.mHeadHint = mHeadHint;
	}
	public void setmBusinessRemark(String mBusinessRemark) {
		this.mBusinessRemark = mBusinessRemark;
	}
	public String getmBusinessRemark() {
		return mBusinessRemark;
	}
	public String getmProjectAddress() {
		return mProjectAddress;
	}
	public void setmProjectAddress(String mProjectAddress) {
		this.mProjectAddress = mProjectAddress;
	}
	public String getmApplyNo()
	{
		return mApplyNo;
	}
	public void setmApplyNo(String mApplyNo)
	{
		this.mApplyNo = mApplyNo;
	}
	public String getmApplyTime()
	{
		return mApplyTime;
	}
	public void setmApplyTime(String mApplyTime)
	{
		this.mApplyTime = mApplyTime;
	}
	public String getmGallemexCode()
	{
		return mGallemexCode;
	}
	public void setmGallemexCode(String mGallemexCode)
	{
		this.mGallemexCode = mGallemexCode;
	}
	public String getmBussinessCode()
	{
		return mBussinessCode;
	}
	public void setmBussinessCode(String mBussinessCode)
	{
		this.mBussinessCode = mBussinessCode;
	}
	public String getmBussinessTyep()
	{
		return mBussinessTyep;
	}
	public void setmBussinessTyep(String mBussinessTyep)
	{
		this.mBussinessTyep = mBussinessTyep;
	}
	public String getmBussinessStatus()
	{
		return mBussinessStatus;
	}
	public void setmBussinessStatus(String mBussinessStatus)
	{
		this.mBussinessStatus = mBussinessStatus;
	}
	public String getmGasAddress()
	{
		return mGasAddress;
	}
	public void setmGasAddress(String mGasAddress)
	{
		this.mGasAddress = mGasAddress;
	}
	public String getmProjectName()
	{
		return mProjectName;
	}
	public void setmProjectName(String mProjectName)
	{
		this.mProjectName = mProjectName;
	}
	public ArrayList<FJStatusBean> getmList()
	{
		return mList;
	}
	/**
	 * Replaces any earlier list outright; nodes are not merged.
	 */
	public void setmList(ArrayList<FJStatusBean> mList)
	{
		this.mList = mList;
	}
}
