/*
 * Holds one shop address entry as seven independent String fields. The accessors store and return
 * values unchanged with no validation, so unset fields stay null.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class ShopAddressBeen implements Serializable {
    private String mAddress;
    private String mAddressCode;
    private String mArear;
    private String mJieDao;
    private String mName;
    private String mStatus;
    private String mTell;

    /**
     * The accessors keep the field's m prefix, giving names like getmAddress. Tools that derive
     * property names from accessors therefore see mAddress, not address, so renaming these changes
     * the property names.
     */
    public String getmAddress() {
        return mAddress;
    }

    public String getmAddressCode() {
        return mAddressCode;
    }

    public String getmArear() {
        return mArear;
    }

    public String getmJieDao() {
        return mJieDao;
    }

    public String getmName() {
        return mName;
    }

    public String getmStatus() {
        return mStatus;
    }

    public String getmTell() {
        return mTell;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setmAddressCode(String mAddressCode) {
        this.mAddressCode = mAddressCode;
    }

    public void setmArear(String mArear) {
        this.mArear = mArear;
    }

    public void setmJieDao(String mJieDao) {
        this.mJieDao = mJieDao;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setmTell(String mTell) {
        this.mTell = mTell;
    }
}
