/*
 * Holds one shop order summary as nine String fields with plain accessors. Amounts, counts and
 * times are all kept as text, so any arithmetic or date handling must parse them first, and unset
 * fields are null.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class ShopOrderBeen implements Serializable{
    /**
     * All nine fields share one declaration. Each is still private with its own getter and setter,
     * and none starts as anything but null.
     */
    private String codeKey,mObjectNum,mOrderCreatTime,mOrderNum,mPayMoney,mPersionName,mSendData,mState,paremtKey;

    public String getCodeKey() {
        return codeKey;
    }

    /**
     * paremtKey has this spelling in both the field and its accessors, so the property name is
     * paremtKey and must be written that way wherever it is looked up by name.
     */
    public String getParemtKey() {
        return paremtKey;
    }

    public String getmObjectNum() {
        return mObjectNum;
    }

    public String getmOrderCreatTime() {
        return mOrderCreatTime;
    }

    public String getmOrderNum() {
        return mOrderNum;
    }

    public String getmPayMoney() {
        return mPayMoney;
    }

    public String getmPersionName() {
        return mPersionName;
    }

    public String getmSendData() {
        return mSendData;
    }

    public String getmState() {
        return mState;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public void setParemtKey(String paremtKey) {
        this.paremtKey = paremtKey;
    }

    public void setmObjectNum(String mObjectNum) {
        this.mObjectNum = mObjectNum;
    }

    public void setmOrderCreatTime(String mOrderCreatTime) {
        this.mOrderCreatTime = mOrderCreatTime;
    }

    public void setmOrderNum(String mOrderNum) {
        this.mOrderNum = mOrderNum;
    }

    public void setmPayMoney(String mPayMoney) {
        this.mPayMoney = mPayMoney;
    }

    public void setmPersionName(String mPersionName) {
        this.mPersionName = mPersionName;
    }

    public void setmSendData(String mSendData) {
        this.mSendData = mSendData;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }
}
