/*
 * Searches studios by keyword, either with a fixed workroom studio type and numeric paging or with
 * filters read from an Android Bundle. Both overloads send a GET with a fresh BaseHttpResponse.
 * doHandleResponse fills its list with one StudioModule per element of the reply's "data" array.
 */
package com.sybeno.PDKangfu.protocol.r2;

import android.os.Bundle;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.StudioModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskSearchStudio extends BaseTask {

	/**
	 * Page and size are put as Integer values, whereas the Bundle overload sends them as strings.
	 */
	public BaseHttpResponse<StudioModule> getList(String key,int page,int size) {
		BaseHttpResponse<StudioModule> data = new BaseHttpResponse<StudioModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("page", page);
		params.put("size", size);
		params.put("studiotype",GlobalEnum.studio_type_workroom.getName());
		doHttpGetRequery(data, params);
		return data;
	}

	/**
	 * Returns null without any request when bundle is null. Keys are read as strings, and the
	 * bundle's "keyword" entry is sent as "key"; a missing key yields a null parameter value.
	 */
	public BaseHttpResponse<StudioModule> getList(Bundle bundle) {
		BaseHttpResponse<StudioModule> data = null;
		if (bundle == null)
			return data;
		data = new BaseHttpResponse<StudioModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studiotype", bundle.getString("studiotype"));
		params.put("key", bundle.getString("keyword"));
		params.put("provinceid", bundle.getString("provinceid"));
		params.put("cityid", bundle.getString("cityid"));
		params.put("page", bundle.getString("page"));
		params.put("size", bundle.getString("size"));
		doHttpGetRequery(data, params);
		return data;
	}
	
	@Override
	protected String doGetUrl() {
		return UrlManager.API_studio_search;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			BaseHttpResponse<StudioModule> data = (BaseHttpResponse<StudioModule>) responseObj;
			try {
				// A missing "data" array throws here and ends parsing, with the list as built so
				// far.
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
