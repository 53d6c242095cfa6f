/*
 * Fetches bulletin-board topics, either a paged list for a board or the detail of one topic,
 * posting through the inherited doHttpPostRequery. The request method sets type. doGetUrl uses it
 * to pick the list or detail endpoint, and doHandleResponse uses it to decide how to read the
 * reply's "data" field into ModuleTopic objects on the returned response. Calls made on one
 * instance share that field.
 */
package com.sybeno.bbs.protocol;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.bbs.module.ModuleTopic;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskTopic extends BaseTask<ModuleTopic>{

    int type=0;

    public BaseHttpResponse getTopicList(String page, String size, String boardid, String sortby){
        type = 0;
        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("size", size);
        params.put("boardid", boardid);
        params.put("sortby",sortby);
        doHttpPostRequery(data, params);
        return data;
    }

    public BaseHttpResponse getTopicDetail(String topicid){
        type = 1;
        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("topicid", topicid);
        doHttpPostRequery(data, params);
        return data;
    }
    /**
     * Parses only when the response reports success; the response is cast to BaseHttpResponse, so
     * it has to be that type.
     */
    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        if (responseObj.isOk()) {
            BaseHttpResponse data = (BaseHttpResponse) responseObj;
            switch (type) {
                case 0:
                    try{
                        // getJSONArray throws instead of returning null when "data" is missing or
                        // not an array; the catch below then keeps any topics already added, e.g.
                        // none, or the first two if the third element fails.
                        if (jsonObject.getJSONArray("data") != null) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ModuleTopic moduleTopic = new ModuleTopic();
                                JsonUtil.doObjToEntity(moduleTopic, jsonArray.getJSONObject(i));
                                data.getList().add(moduleTopic);
                            }
                        }
                    }catch (Exception e){

                    }
                    break;
                case 1:
                    // optJSONObject yields null rather than throwing when "data" is absent or not
                    // an object.
                    JSONObject object = jsonObject.optJSONObject("data");
                    ModuleTopic moduleTopicDetail = new ModuleTopic();
                    JsonUtil.doObjToEntity(moduleTopicDetail, object);
                    data.setObject(moduleTopicDetail);
                    data.setIsOk(true);
                    break;
            }
        }
    }

    @Override
    protected String doGetUrl() {
            if (type == 1) {
                return UrlManager.API_BBS_TOPIC_DETAIL;
            } else {
                return UrlManager.API_BBS_TOPIC_LIST;
            }
    }
}
