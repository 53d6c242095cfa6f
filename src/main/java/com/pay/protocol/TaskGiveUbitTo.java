/*
 * Looks up a user account by a user key and turns the reply's "data" object into a UserModule.
 * getAccountByKey posts the key and returns the holder. doHandleResponse fills the holder only for
 * an ok reply, so after a failed lookup getObject is left unset for the caller to test.
 */
package com.pay.protocol;

import com.pay.base.PayUrlManager;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskGiveUbitTo extends BaseTask {


    public BaseHttpResponse getAccountByKey(String key){

        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The key is sent as given under the name "userKey", with no trimming or checks here.
        params.put("userKey", key);
        doHttpPostRequery(data, params);
        return data;
    }


    @Override
    protected String doGetUrl() {
        return PayUrlManager.PAY_AL_ACCOUNT_GET_ACCOUNT_BY_KEY;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        if(responseObj.isOk()){
            try {
                BaseHttpResponse<UserModule> data = (BaseHttpResponse<UserModule>)responseObj;
                UserModule userInfo = new UserModule();
                JsonUtil.doObjToEntity(userInfo, jsonObject.getJSONObject("data"));
                data.setObject(userInfo);
            }catch (Exception e){
            }
        }
    }
}
