/*
 * Fetches one account's details from the server by entity id and turns the reply into an
 * AccountModule. getAccountInfo builds the POST parameters and hands an empty response holder to
 * doHttpPostRequery. doGetUrl supplies the endpoint, and doHandleResponse fills the holder from
 * the reply's "data" object only when the response is ok.
 */
package com.pay.protocol;

import com.pay.base.PayUrlManager;
import com.pay.module.AccountModule;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskAccount extends BaseTask {

    public BaseHttpResponse getAccountInfo(String entityId){

        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entityId", entityId);
        // If the reply is not ok or its "data" object does not parse, doHandleResponse sets no
        // object, so callers such as the account screens test getObject() before using it.
        doHttpPostRequery(data, params);
        return data;
    }



    @Override
    protected String doGetUrl() {
        return PayUrlManager.PAY_AL_ACCOUNT_GET_ACCOUNT;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        if(responseObj.isOk()){
            try {
                BaseHttpResponse<AccountModule> data = (BaseHttpResponse<AccountModule>)responseObj;
                AccountModule accountModule =new AccountModule();
                JsonUtil.doObjToEntity(accountModule, jsonObject.getJSONObject("data"));
                data.setObject(accountModule);
            }catch (Exception e){

            }
        }
    }
}
