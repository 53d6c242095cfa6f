/*
 * Serves two ledger calls from one task: a paged ledger list for an entity, and creation of a
 * balance-recharge ledger entry. The urlType field, set by each public method before posting,
 * picks both the endpoint in doGetUrl and the parsing branch in doHandleResponse, so the two must
 * stay in step. For the list, the reply's "data" is an array appended item by item to the holder's
 * list; for a recharge, it is one object set as the holder's object.
 */
package com.pay.protocol;

import com.pay.base.PayUrlManager;
import com.pay.module.LegerModule;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskLeger extends BaseTask {


    public BaseHttpResponse getLegerList(String type,String entityId, String page,String size){
        // This is set before doHttpPostRequery because doGetUrl and doHandleResponse both read it
        // during that request.
        urlType=1;
        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("page", page);
        params.put("size",size);
        params.put("entityId",entityId);

        doHttpPostRequery(data, params);

        return data;
    }



    public BaseHttpResponse doCreateBalanceRechargeLeger(String total_price,String thirdtype){
        // The value 0 selects the recharge endpoint and the single-object parsing branch.
        urlType=0;
        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("thirdtype",thirdtype);
        params.put("total_price",total_price);

        doHttpPostRequery(data, params);

        return data;
    }

    /**
     * Defaults to 0, the recharge path. Values other than 0 and 1 give the recharge URL but match
     * no case in the parsing switch.
     */
    int urlType;
    @Override
    protected String doGetUrl() {
        return urlType==1? PayUrlManager.PAY_AL_LEGER_GET_LEGER_LIST:PayUrlManager.PAY_AL_LEGER_DO_BALANCE_RECHARGE;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        if(responseObj.isOk()) {
            BaseHttpResponse data = (BaseHttpResponse) responseObj;

            try {
                switch (urlType){
                    case 0:
                        LegerModule le = new LegerModule();
                        JsonUtil.doObjToEntity(le, jsonObject.getJSONObject("data"));
                        data.setObject(le);
                        break;
                    case 1:
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // For example, a "data" array of three entries adds three LegerModule
                        // objects to getList() in server order, and an empty array adds none.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LegerModule legerModule = new LegerModule();
                            JsonUtil.doObjToEntity(legerModule, jsonArray.getJSONObject(i));
                            data.getList().add(legerModule);
                        }
                        break;
                }
            }catch (Exception e){
            }
        }
    }
}
