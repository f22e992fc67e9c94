/*
 * Serializable holder for one gas company's details as nine Strings, each with a plain getter and
 * setter; nothing is validated or derived.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class CompanyInfoBean implements Serializable{
    /**
     * Fixed at 1L, so older serialized copies still load after fields are added, but changing a
     * field's type makes them fail.
     */
    private static final long serialVersionUID =1L;
    /**
     * A String here, while BitmapBeen keeps its codeKey as an int, so values cannot move between
     * the two without conversion.
     */
    private String codeKey;
    private String companyAddress;
    private String companyCode;//燃气公司码
    private String companyName;
    private String companyTel;
    private String corporation;
    private String gasCompanyName;
    private String parentKey;//个人信息Key：外键
    private String zipCode;
    /**
     * Leaves all fields null.
     */
    public CompanyInfoBean()
    {

    }

    public String getCodeKey()
    {
        return codeKey;
    }
    public String getCompanyAddress()
    {
        return companyAddress;
    }
    public String getCompanyCode()
    {
        return companyCode;
    }
    public String getCompanyName()
    {
        return companyName;
    }
    public String getCompanyTel()
    {
        return companyTel;
    }
    public String getCorporation()
    {
        return corporation;
    }
    public String getGasCompanyName()
    {
        return gasCompanyName;
    }
    public String getParentKey()
    {
        return parentKey;
    }
    public String getZipCode()
    {
        return zipCode;
    }
    public void setCodeKey(String codeKey)
    {
        this.codeKey=codeKey;
    }
    public void setCompanyAddress(String companyAddress)
    {
        this.companyAddress=companyAddress;
    }
    public void setCompanyCode(String companyCode)
    {
        this.companyCode=companyCode;
    }
    public void setCompanyName(String companyName)
    {
        this.companyName=companyName;
    }
    public void setCompanyTel(String companyTel)
    {
        this.companyTel=companyTel;
    }
    public void setCorporation(String corporation)
    {
        this.corporation=corporation;
    }
    public void setGasCompanyName(String gasCompanyName)
    {
        this.gasCompanyName=gasCompanyName;
    }
    public void setParentKey(String parentKey)
    {
        // Stores the key as given; nothing here checks that a matching personal record exists.
        this.parentKey=parentKey;
    }
    /**
     * Kept as text, so leading zeros are preserved exactly as supplied.
     */
    public void setZipCode(String zipCode)
    {
        this.zipCode=zipCode;
    }
}
