/*
 * Serializable holder for six Strings describing one business record, each with a plain getter and
 * setter; all are null until set.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class BusinessRecodeBeen implements Serializable{
    /**
     * The time is kept as text, so sorting records by it follows string order. That matches time
     * order only if every value uses the same fixed-width format.
     */
    private String mBusiTime;//业务时间
    private String mBusiType;//业务类型
    private String mBusiGCType;//工程类型
    private String mBusiAddress;//业务地址
    private String mBusiJinCheng;//业务进程
    private String mBusiSHFS;//审核方式


    /**
     * Accessor names keep the m prefix as getmBusi… and setmBusi…, so callers must use these exact
     * names.
     */
    public String getmBusiAddress() {
        return mBusiAddress;
    }

    public String getmBusiGCType() {
        return mBusiGCType;
    }

    public String getmBusiJinCheng() {
        return mBusiJinCheng;
    }

    public String getmBusiSHFS() {
        return mBusiSHFS;
    }

    public String getmBusiTime() {
        return mBusiTime;
    }

    public String getmBusiType() {
        return mBusiType;
    }

    public void setmBusiAddress(String mBusiAddress) {
        this.mBusiAddress = mBusiAddress;
    }

    public void setmBusiGCType(String mBusiGCType) {
        this.mBusiGCType = mBusiGCType;
    }

    public void setmBusiJinCheng(String mBusiJinCheng) {
        this.mBusiJinCheng = mBusiJinCheng;
    }

    public void setmBusiSHFS(String mBusiSHFS) {
        this.mBusiSHFS = mBusiSHFS;
    }

    public void setmBusiTime(String mBusiTime) {
        this.mBusiTime = mBusiTime;
    }

    public void setmBusiType(String mBusiType) {
        this.mBusiType = mBusiType;
    }
}
