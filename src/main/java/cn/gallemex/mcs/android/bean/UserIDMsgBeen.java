/*
 * Holds sixteen String fields with plain getters and setters. Each accessor touches only its own
 * field, with no format checks on values such as birth, gender or idNum. Fields stay null until
 * set and may hold any text.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding or
 * removing a field changes it, and older serialized copies can then no longer be read.
 */
public class UserIDMsgBeen implements Serializable{
    /**
     * Thirteen of the fields share this declaration. Each still has its own accessor pair, and all
     * start as null.
     */
    private String account,address,backFn,birth,entNo,frontFn,gender,idNum,name,nation,seqNo,codeKey,userCode;
    /**
     * transferationCode, userMobile and orderCode are declared separately but behave like the
     * rest: their values are stored and returned unchanged.
     */
    private String transferationCode;
    private String userMobile;//用户手机号
    private String orderCode;
    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getBackFn() {
        return backFn;
    }

    public String getBirth() {
        return birth;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public String getEntNo() {
        return entNo;
    }

    public String getFrontFn() {
        return frontFn;
    }

    public String getGender() {
        return gender;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getTransferationCode() {
        return transferationCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBackFn(String backFn) {
        this.backFn = backFn;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public void setEntNo(String entNo) {
        this.entNo = entNo;
    }

    public void setFrontFn(String frontFn) {
        this.frontFn = frontFn;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setTransferationCode(String transferationCode) {
        this.transferationCode = transferationCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
