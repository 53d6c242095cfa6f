/*
 * Sends a request to give a ubit amount to another user with an accompanying mark, and returns the
 * raw response holder. doHandleResponse parses nothing, so callers can rely only on the holder's
 * status, not on any payload.
 */
package com.pay.protocol;

import com.pay.base.PayUrlManager;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskGiveUbitConfirm extends BaseTask {

    public BaseHttpResponse doGiveUbit(String toId,String ubit,String mark){

        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The recipient id is posted under the key "userId".
        params.put("userId", toId);
        params.put("ubit", ubit);
        params.put("mark",mark);

        doHttpPostRequery(data, params);

        return data;
    }


    @Override
    protected String doGetUrl() {
        return PayUrlManager.PAY_AL_ACCOUNT_DO_GIVE_UBIT;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        if(responseObj.isOk()){
        }
    }
}
