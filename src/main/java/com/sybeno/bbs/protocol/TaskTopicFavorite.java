/*
 * Fetches one page of followed topics. getTopicFavoriteList sends page, size and favoritetype
 * exactly as the caller gives them, all as Strings. doHandleResponse then appends a ModuleTopic to
 * the response object's list for each element of the returned data array.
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

/**
 * 关注的帖子：favoritetype 为 "board" 时是所关注版块里的帖子，为 "user" 时是所关注用户发的帖子
 */
public class TaskTopicFavorite extends BaseTask<ModuleTopic> {

    /**
     * Each call builds a new response object, so callers that page by asking for the next page
     * value must merge the lists themselves.
     */
    public BaseHttpResponse<ModuleTopic> getTopicFavoriteList(String page, String size, String favoritetype) {
        BaseHttpResponse<ModuleTopic> data = new BaseHttpResponse<ModuleTopic>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("size", size);
        params.put("favoritetype", favoritetype);
        doHttpPostRequery(data, params);
        return data;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        // A failed response adds nothing to the list.
        if (responseObj.isOk()) {
            BaseHttpResponse<ModuleTopic> data = (BaseHttpResponse<ModuleTopic>) responseObj;
            try {
                // A missing "data" array leaves the list empty.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // A parse exception on one element ends the loop; the topics appended before it
                // stay in the list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModuleTopic moduleTopic = new ModuleTopic();
                    JsonUtil.doObjToEntity(moduleTopic, jsonArray.getJSONObject(i));
                    data.getList().add(moduleTopic);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_BBS_TOPIC_FAVORITE_LIST;
    }
}
