// Stand-in for the Webank "normal" SDK's request parameter base (com.webank.normal.net), which no
// registry serves. A parameter object writes its own JSON body.
package com.webank.normal.net;

public abstract class BaseParam {

    public abstract String toJson();
}
