/*
 * Serializable holder for one application's signing details, tagged with a businessLabel and a
 * saveTime. Each field has a plain getter and setter, and nothing is validated or derived. String
 * fields start as empty strings rather than null. No serialVersionUID is declared, so Java derives
 * one from the class's structure, and any change to its fields or methods makes previously
 * serialized copies fail to load.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class ApplySignCacheBeen implements Serializable {

    /**
     * These two labels are the values this class offers for businessLabel. setBusinessLabel
     * accepts any text, so nothing ensures that one of them is used.
     */
    public static final String LABEL_NEW = "applyNewAccount";
    public static final String LABEL_TRANSFER = "applyChgAccount";

    /**
     * Defaults to 0 when never set; the class does not fill it in itself.
     */
    private long saveTime;
    private String businessLabel = "";
    private String svrOrderCode = "";
    private String applyNo = "";
    private String userCode = "";
    private String name = "";
    private String id = "";
    private String address = "";
    private String tell = "";
    private String gascompany = "";
    private String flowId = "";
    private String h5SignUrl = "";


    public ApplySignCacheBeen() {
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getBusinessLabel() {
        return businessLabel;
    }

    public void setBusinessLabel(String businessLabel) {
        this.businessLabel = businessLabel;
    }

    public String getSvrOrderCode() {
        return svrOrderCode;
    }

    public void setSvrOrderCode(String svrOrderCode) {
        this.svrOrderCode = svrOrderCode;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTell() {
        return tell;
    }

    public void setTell(String tell) {
        this.tell = tell;
    }

    public String getGascompany() {
        return gascompany;
    }

    public void setGascompany(String gascompany) {
        this.gascompany = gascompany;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getH5SignUrl() {
        return h5SignUrl;
    }

    /**
     * Stores the argument as given, so passing null makes getH5SignUrl return null despite the
     * empty-string default.
     */
    public void setH5SignUrl(String h5SignUrl) {
        this.h5SignUrl = h5SignUrl;
    }
}
