// Stand-in for the WeChat SDK's payment request (com.tencent.mm.sdk.modelpay.PayReq). The app fills these
// declared fields from the server's sign answer by name (JsonUtil).
package com.tencent.mm.sdk.modelpay;

public class PayReq extends com.tencent.mm.sdk.modelbase.BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
