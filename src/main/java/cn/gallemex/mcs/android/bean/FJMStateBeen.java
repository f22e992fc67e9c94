/*
 * Gathers the data of one application: company and address details, several person fields, two
 * flags, six lists of BitmapBeen entries, a PDF string and a chosen GasBeen. Apart from the
 * accessors, toNonResident copies a subset of these fields into a new NonResident. That object
 * reflects the bean only as it was at the moment of the call.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.List;

public class FJMStateBeen implements Serializable
{
    /**
     * Every reference field starts null until its setter runs.
     */
    private String applyNo;

    private String companyName;
    private String tongYDM;
    private String faRen;
    private String faRrnID;
    private String address;
    private String area;
    private String shenQRXM;
    private String shenQRID;
    private String shenQRSHJ;
    /**
     * Primitive flags cannot be null and start false, so a false value looks the same as one that
     * was never set.
     */
    private boolean shiFJRDB;
    private boolean shiFCHQR;
    private String jingBRXM;
    private String jingBRID;
    private String jingBRSHJ;
    /**
     * Each image list is kept by reference, with no copy and no null replacement. Readers have to
     * handle null and will see later changes made to the list that was passed in.
     */
    private List<BitmapBeen> legalIdCardImg;

    private List<BitmapBeen> applyIdCardImg;

    private List<BitmapBeen> authorisationImg;

    private List<BitmapBeen> layoutPlanImg;

    private List<BitmapBeen> houseHireImg;

    private List<BitmapBeen> otherImg;

    /**
     * Held as a single string; nothing here checks its content.
     */
    private String  certificateTypePDF;

    /**
     * Within this class, only getCompanyCode of this object is read, and only by toNonResident.
     */
    private GasBeen gasBeen;
    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTongYDM() {
        return tongYDM;
    }

    public void setTongYDM(String tongYDM) {
        this.tongYDM = tongYDM;
    }

    public String getFaRen() {
        return faRen;
    }

    public void setFaRen(String faRen) {
        this.faRen = faRen;
    }

    public String getFaRrnID() {
        return faRrnID;
    }

    public void setFaRrnID(String faRrnID) {
        this.faRrnID = faRrnID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getShenQRXM() {
        return shenQRXM;
    }

    public void setShenQRXM(String shenQRXM) {
        this.shenQRXM = shenQRXM;
    }

    public String getShenQRID() {
        return shenQRID;
    }

    public void setShenQRID(String shenQRID) {
        this.shenQRID = shenQRID;
    }

    public String getShenQRSHJ() {
        return shenQRSHJ;
    }

    public void setShenQRSHJ(String shenQRSHJ) {
        this.shenQRSHJ = shenQRSHJ;
    }

    public boolean isShiFJRDB() {
        return shiFJRDB;
    }

    public void setShiFJRDB(boolean shiFJRDB) {
        this.shiFJRDB = shiFJRDB;
    }

    public boolean isShiFCHQR() {
        return shiFCHQR;
    }

    public void setShiFCHQR(boolean shiFCHQR) {
        this.shiFCHQR = shiFCHQR;
    }

    public String getJingBRXM() {
        return jingBRXM;
    }

    public void setJingBRXM(String jingBRXM) {
        this.jingBRXM = jingBRXM;
    }

    public String getJingBRID() {
        return jingBRID;
    }

    public void setJingBRID(String jingBRID) {
        this.jingBRID = jingBRID;
    }

    public String getJingBRSHJ() {
        return jingBRSHJ;
    }

    public void setJingBRSHJ(String jingBRSHJ) {
        this.jingBRSHJ = jingBRSHJ;
    }

    public List<BitmapBeen> getLegalIdCardImg() {
        return legalIdCardImg;
    }

    public void setLegalIdCardImg(List<BitmapBeen> legalIdCardImg) {
        this.legalIdCardImg = legalIdCardImg;
    }

    public List<BitmapBeen> getApplyIdCardImg() {
        return applyIdCardImg;
    }

    public void setApplyIdCardImg(List<BitmapBeen> applyIdCardImg) {
        this.applyIdCardImg = applyIdCardImg;
    }

    public List<BitmapBeen> getAuthorisationImg() {
        return authorisationImg;
    }

    public void setAuthorisationImg(List<BitmapBeen> authorisationImg) {
        this.authorisationImg = authorisationImg;
    }

    public List<BitmapBeen> getLayoutPlanImg() {
        return layoutPlanImg;
    }

    public void setLayoutPlanImg(List<BitmapBeen> layoutPlanImg) {
        this.layoutPlanImg = layoutPlanImg;
    }

    public List<BitmapBeen> getHouseHireImg() {
        return houseHireImg;
    }

    public void setHouseHireImg(List<BitmapBeen> houseHireImg) {
        this.houseHireImg = houseHireImg;
    }

    public List<BitmapBeen> getOtherImg() {
        return otherImg;
    }

    public void setOtherImg(List<BitmapBeen> otherImg) {
        this.otherImg = otherImg;
    }

    public String getCertificateTypePDF() {
        return certificateTypePDF;
    }

    public void setCertificateTypePDF(String certificateTypePDF) {
        this.certificateTypePDF = certificateTypePDF;
    }

    public GasBeen getGasBeen() {
        return gasBeen;
    }

    public void setGasBeen(GasBeen gasBeen) {
        this.gasBeen = gasBeen;
    }

    /** 第三页（确认提交）所读的申请信息：申请人、联系电话、公司、地址、区域和燃气公司代码。 */
    public NonResident toNonResident() {
        // A fresh NonResident is built on each call, so repeated calls give separate objects, and
        // editing one does not touch this bean's fields.
        NonResident nonResident = new NonResident();
        // The three shenQR fields go, in order, to setmApplyerName, setmIDNum and setmTelNum.
        nonResident.setmApplyerName(shenQRXM);
        nonResident.setmIDNum(shenQRID);
        nonResident.setmTelNum(shenQRSHJ);
        nonResident.setmCompanyName(companyName);
        // address goes to setmXiangxiaddress and area to setmArear. tongYDM, faRen, faRrnID, the
        // jingBR fields, both flags, the image lists and certificateTypePDF are not carried over.
        nonResident.setmXiangxiaddress(address);
        nonResident.setmArear(area);
        // With no GasBeen chosen, the gas company value becomes null instead of throwing a
        // NullPointerException. For example, a GasBeen whose companyCode is "A01" leads to
        // setmCompernyOfGas("A01").
        nonResident.setmCompernyOfGas(gasBeen == null ? null : gasBeen.getCompanyCode());
        return nonResident;
    }
}
