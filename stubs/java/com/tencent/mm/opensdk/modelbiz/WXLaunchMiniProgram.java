// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), which no registry serves:
// the request that opens a mini program. Sending it is accepted and nothing else happens.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {

    public static class Req extends BaseReq {
        /** 正式版 */
        public static final int MINIPTOGRAM_TYPE_RELEASE = 0;

        public String userName;
        public int miniprogramType;
    }
}
