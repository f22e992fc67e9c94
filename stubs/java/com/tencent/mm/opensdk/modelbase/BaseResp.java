// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves:
// a response handed to IWXAPIEventHandler.onResp. errCode 0 = success, -2 = cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /** The command the response answers; 5 = pay (COMMAND_PAY_BY_WX). */
    public abstract int getType();
}
