/*
 * Reports a WeChat Pay app-payment result to the server by trade number and total fee, and returns
 * only whether the response was ok. doHandleResponse is empty, so no reply body is read.
 */
package com.pay.protocol;

import com.pay.base.PayUrlManager;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微信支付结果处理
 */
public class TaskWxPayResult extends BaseTask {

    public boolean doAppPayCallback(String out_trade_no,String total_fee){

        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("out_trade_no", out_trade_no);
        params.put("total_fee",total_fee);
        // Both values are posted as the strings given; total_fee is not converted or checked here.
        doHttpPostRequery(data, params);

        return data.isOk();
    }


    @Override
    protected String doGetUrl() {
        return PayUrlManager.PAY_WXPAY_DO_APP_PAY_CALL_BACK;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {

    }
}
