/*
 * Fetches one page of the user's favourite studios. getList builds the page and size parameters
 * and an empty response, and the base task sends the GET to the URL from doGetUrl.
 * doHandleResponse then turns each element of the reply's data array into a StudioModule and adds
 * it to that same response.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.StudioModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我收藏的工作室
 * Lists the current user's favourite studios one page at a time with a GET request; the results
 * fill the response's list.
 */
public class TaskMyFavoriteStudio extends BaseTask {

	public BaseHttpResponse<StudioModule> getList(int page, int size) {
		BaseHttpResponse<StudioModule> data = new BaseHttpResponse<StudioModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		doHttpGetRequery(data, params);
		return data;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_studio_getMyFavoriteList;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			// The cast holds because responseObj is the response object that getList passed in
			// with the request.
			BaseHttpResponse<StudioModule> data = (BaseHttpResponse<StudioModule>) responseObj;
			try {
				// A missing data array or a bad element ends parsing without any report; studios
				// parsed before it stay in the list.
				JSONArray jsonArr = jsonObject.getJSONArray("data");
				StudioModule s;
				for (int i = 0; i < jsonArr.length(); i++) {
					s = new StudioModule();
					JsonUtil.doObjToEntity(s, jsonArr.getJSONObject(i));
					data.getList().add(s);
				}
			} catch (Exception e) {
			}
		}
	}
}
