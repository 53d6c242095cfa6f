/*
 * Asks the server to prepare a WeChat Pay order for an amount, client IP, app id and trade number,
 * and turns the reply into a PayReq from the WeChat SDK. getOrder posts the four values and
 * returns the holder. doHandleResponse copies the reply's "data" object into a new PayReq only
 * when the response is ok, and otherwise leaves the object unset.
 */
package com.pay.protocol;

import com.pay.base.PayUrlManager;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskWxpaySign extends BaseTask {



    public BaseHttpResponse getOrder(String total_fee,String clientIP,String appId,String out_trade_no){

        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("total_fee",total_fee);
        params.put("clientIP",clientIP);
        params.put("appId",appId);
        params.put("out_trade_no",out_trade_no);

        doHttpPostRequery(data, params);

        return data;
    }

    @Override
    protected String doGetUrl() {
        return PayUrlManager.PAY_WXPAY_GET_READY_PRIVATE_SIGN;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        if(responseObj.isOk()){
            try {
                // The cast lets the parsed PayReq be attached to the holder through setObject.
                BaseHttpResponse<PayReq> data = (BaseHttpResponse<PayReq>)responseObj;
                PayReq module = new PayReq();
                JsonUtil.doObjToEntity(module, jsonObject.getJSONObject("data"));
                data.setObject(module);
            }catch (Exception e){

            }
        }
    }
}
