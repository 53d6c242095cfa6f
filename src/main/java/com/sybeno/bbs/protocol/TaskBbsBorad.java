/*
 * Fetches every forum board by posting an empty parameter map to the board-list URL. getBoardList
 * hands a fresh response object to doHttpPostRequery, and doHandleResponse casts responseObj back
 * to that type and appends one ModuleBorad per element of the response's data array.
 */
package com.sybeno.bbs.protocol;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.bbs.module.ModuleBorad;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版块列表：所有版块，isfavorite 表示当前用户是否关注。不分页
 */
public class TaskBbsBorad extends BaseTask<ModuleBorad> {

    /**
     * Returns the response object given to doHttpPostRequery; its list holds the boards once
     * doHandleResponse has run on it.
     */
    public BaseHttpResponse<ModuleBorad> getBoardList() {
        BaseHttpResponse<ModuleBorad> data = new BaseHttpResponse<ModuleBorad>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        doHttpPostRequery(data, params);
        return data;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        // A failed response adds nothing, leaving the list as the response object started it.
        if (responseObj.isOk()) {
            BaseHttpResponse<ModuleBorad> data = (BaseHttpResponse<ModuleBorad>) responseObj;
            try {
                // A missing "data" array leaves the list empty.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An element that fails to parse ends the loop through the catch below, keeping
                // the boards added before it.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModuleBorad moduleBorad = new ModuleBorad();
                    JsonUtil.doObjToEntity(moduleBorad, jsonArray.getJSONObject(i));
                    data.getList().add(moduleBorad);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_BBS_BOARD_LIST;
    }
}
