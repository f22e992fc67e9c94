/*
 * Holds seven String values of one road record as a mutable Serializable bean. Each field has a
 * plain getter and setter with no validation, so any field may be null, and no field is derived
 * from another.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or renaming a field makes older serialized copies unreadable.
 */
public class RoadBeen implements Serializable {
    private String daolubh;
    private String daolujb;
    private String gasCode;
    private String road;
    private String searchStr;
    private String shanggjldl;
    private String zt;

    public String getDaolubh() {
        return daolubh;
    }

    public String getDaolujb() {
        return daolujb;
    }

    public String getGasCode() {
        return gasCode;
    }

    public String getRoad() {
        return road;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public String getShanggjldl() {
        return shanggjldl;
    }

    public String getZt() {
        return zt;
    }

    public void setDaolubh(String daolubh) {
        this.daolubh = daolubh;
    }

    public void setDaolujb(String daolujb) {
        this.daolujb = daolujb;
    }

    public void setGasCode(String gasCode) {
        this.gasCode = gasCode;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public void setShanggjldl(String shanggjldl) {
        this.shanggjldl = shanggjldl;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }
}
