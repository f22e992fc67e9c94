/*
 * Serializable result holder: a yes/no flag plus two text fields, with plain accessors.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

/**
 * 查询入户是否可办
 */
public class ChekBusiResultBeen implements Serializable {

    /**
     * Defaults to false, so an unset result reports isCanApplay() as false while hintText and msgF
     * stay null.
     */
    private boolean canApplay;
    private String hintText;
    private String msgF;

    public String getHintText() {
        return hintText;
    }

    public String getMsgF() {
        return msgF;
    }

    public boolean isCanApplay() {
        return canApplay;
    }

    public void setCanApplay(boolean canApplay) {
        this.canApplay = canApplay;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setMsgF(String msgF) {
        this.msgF = msgF;
    }
}
