// Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /** 0 paid, -1 error, -2 cancelled */
    public int errCode;
}
