/*
 * Requests a page of workroom-type studios for a city and province and turns the reply into a list
 * of StudioModule entries. getList hands its own MyData object to the inherited POST call,
 * doGetUrl names the endpoint, and doHandleResponse casts the response back to MyData to fill its
 * list.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.StudioModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRecommendStudio extends BaseTask {
	/**
	 * Response holder whose list starts empty, so a reply that is not ok leaves callers an empty
	 * list.
	 */
	public class MyData extends HttpResponse {
		private ArrayList<StudioModule> list = new ArrayList<StudioModule>();

		public ArrayList<StudioModule> getList() {
			return list;
		}

		public void setList(ArrayList<StudioModule> list) {
			this.list = list;
		}
	}
	
	public MyData getList(String city, String provinceid,  String page, String size,String flag) {
		MyData data = new MyData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("cityid", city);
		params.put("provinceid", provinceid);
		params.put("studiotype", GlobalEnum.studio_type_workroom.getName());
		params.put("flag", flag);
		
		doHttpPostRequery(data, params);
		return data;
	}
	
	@Override
	protected String doGetUrl() {
		return UrlManager.STUDIO_LIST_URL;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			MyData data = (MyData) responseObj;
			try {
				StudioModule s;
				// If "data" is missing or not an array, getJSONArray throws, the catch ends
				// parsing and the list keeps whatever was added so far.
				JSONArray jsonArr = jsonObject.getJSONArray("data");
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
