/*
 * Fetches every reply of one topic. getTopicReply posts the topic id under the key "topicid".
 * doHandleResponse, given back the same response object, turns each element of the data array into
 * a ModuleReply and appends it to the list.
 */
package com.sybeno.bbs.protocol;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.bbs.module.ModuleReply;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子的回复列表，不分页
 */
public class TaskReply extends BaseTask<ModuleReply> {

    public BaseHttpResponse<ModuleReply> getTopicReply(String topicid) {
        BaseHttpResponse<ModuleReply> data = new BaseHttpResponse<ModuleReply>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("topicid", topicid);
        doHttpPostRequery(data, params);
        return data;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        // When the server reports failure, nothing is parsed and the list gets no entries.
        if (responseObj.isOk()) {
            BaseHttpResponse<ModuleReply> data = (BaseHttpResponse<ModuleReply>) responseObj;
            try {
                // A missing "data" array leaves the list empty.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Replies keep the order of the server's array; a parse exception ends the loop
                // and keeps the replies already appended.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModuleReply moduleReply = new ModuleReply();
                    JsonUtil.doObjToEntity(moduleReply, jsonArray.getJSONObject(i));
                    data.getList().add(moduleReply);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_BBS_REPLY_LIST;
    }
}
