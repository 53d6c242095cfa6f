/*
 * Fetches booking availability for a studio: either the workdays in a start-to-end range, or the
 * time slots on one workday. Both methods set type before the POST, and doGetUrl picks the
 * endpoint from type. A single handler parses either reply into AppintmentModule entries from the
 * "data" array.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.AppintmentModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskWorkdayList extends BaseTask {

	/**
	 * Endpoint selector read by doGetUrl: 1 selects the time schedule of one workday, and any
	 * other value selects the workday list.
	 */
	int type = 0;

	// BOOKING_WORKDAY_LIST
	public BaseHttpResponse<AppintmentModule> getList(String studioid,String startday,String endday) {
		type = 0;
		BaseHttpResponse<AppintmentModule> data = new BaseHttpResponse<AppintmentModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studioid", studioid);
		params.put("startday", startday);
		params.put("endday", endday);
		
		doHttpPostRequery(data, params);
		return data;
	}

	// BOOKING_WORKDAY_GETTIMESCHEDULE
	public BaseHttpResponse<AppintmentModule> getTimesList(String studioid, String workday) {
		type = 1;
		BaseHttpResponse<AppintmentModule> data = new BaseHttpResponse<AppintmentModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studioid", studioid);
		params.put("workday", workday);
		doHttpPostRequery(data, params);
		return data;
	}

	@Override
	protected String doGetUrl() {
		return type == 1 ? UrlManager.BOOKING_WORKDAY_GETTIMESCHEDULE : UrlManager.BOOKING_WORKDAY_LIST;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject,
			String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			// The same parsing serves both endpoints; nothing here tells a workday entry from a
			// time slot beyond what doObjToEntity maps.
			BaseHttpResponse<AppintmentModule> data = (BaseHttpResponse<AppintmentModule>) responseObj;
			try {
				// A missing "data" array throws and stops parsing, leaving the list as built so
				// far.
				JSONArray jsonArr = jsonObject.getJSONArray("data");
				AppintmentModule s;
				for (int i = 0; i < jsonArr.length(); i++) {
					s = new AppintmentModule();
					JsonUtil.doObjToEntity(s, jsonArr.getJSONObject(i));
					data.getList().add(s);
				}
			} catch (Exception e) {
			}
		}
	}

}
