// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves:
// the base type of a request sent through IWXAPI.sendReq. Only what the app uses.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
