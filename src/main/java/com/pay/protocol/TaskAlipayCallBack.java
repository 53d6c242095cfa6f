/*
 * Reports an Alipay app-payment callback string to the server and returns whether the request came
 * back ok. doHandleResponse is empty and no payload is parsed, so the boolean from isOk is the
 * only result.
 */
package com.pay.protocol;

import com.pay.base.PayUrlManager;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskAlipayCallBack extends BaseTask {

    public boolean doAppPayCallback(String callBackParams){

        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callBackParams", callBackParams);
        doHttpPostRequery(data, params);

        return data.isOk();
    }


    @Override
    protected String doGetUrl() {
        return PayUrlManager.PAY_ALIPAY_DO_APP_PAY_CALL_BACK;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {

    }
}
