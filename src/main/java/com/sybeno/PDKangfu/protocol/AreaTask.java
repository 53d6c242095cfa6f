/*
 * Fetches a list of areas filtered by type, country code, province code and a search key, using
 * BaseTask's GET path and the API_base_areaCodeList URL. getAreaList fills the parameter map and
 * passes a new MyData to doHttpGetRequery. doHandleResponse casts its argument to MyData, so it
 * may only receive objects of that class. Each element of the "data" array is copied into an Area
 * by JsonUtil.doObjToEntity.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.Area;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaTask extends BaseTask{

	@Override
	protected String doGetUrl() {
		return UrlManager.API_base_areaCodeList;
	}

	public MyData getAreaList(String type, String codeCountry,String codeProvince,String searchKey) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("codeCountry", codeCountry);
		params.put("codeProvince", codeProvince);
		params.put("searchKey", searchKey);
		MyData data=new MyData();
		doHttpGetRequery(data, params);
		return  data;
	}


	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		MyData data=(MyData) responseObj;
		if (jsonObject != null) {
			// isOk is set as soon as a JSON object exists and before "data" is read, so a missing
			// or non-array "data" still gives success with an empty result.
			data.setIsOk(true);
			try {
				JSONArray jsonArr = jsonObject.getJSONArray("data");
				if (jsonArr != null && jsonArr.length() > 0) {
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj=jsonArr.getJSONObject(i);
						Area area=new Area();
						JsonUtil.doObjToEntity(area, jsonObj);
						// Areas are appended to the list MyData already holds. If getJSONObject
						// throws at index 1 of three elements, the catch ends the loop and result
						// keeps one Area.
						data.getResult().add(area);
					}
				}
			} catch (Exception e) {
			}
		}

	}
	
	
	
	public class MyData extends HttpResponse{
		/**
		 * Starts empty and non-null; only setResult can replace it.
		 */
		ArrayList<Area> result = new ArrayList<Area>();

		public ArrayList<Area> getResult() {
			return result;
		}

		public void setResult(ArrayList<Area> result) {
			this.result = result;
		}
		
	}
}
