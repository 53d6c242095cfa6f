/*
 * Fetches one page of a user's booking schedule entries: getList posts userid, page and size, and
 * doHandleResponse turns each element of the reply's "data" array into an AppintmentListModule
 * appended to the same response object that getList returns.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.AppintmentListModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *时间安排列表
 */
public class TaskAppintmentList extends BaseTask {
	public BaseHttpResponse<AppintmentListModule> getList(String userid,int page,int size) {
		BaseHttpResponse<AppintmentListModule> data = new BaseHttpResponse<AppintmentListModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("page", page);
		params.put("size", size);
		// The response object is filled by doHandleResponse, which casts it back to
		// BaseHttpResponse<AppintmentListModule>.
		doHttpPostRequery(data, params);
		return data;

	}

	@Override
	protected String doGetUrl() {
		return UrlManager.BOOKING_SCHEDULE_LISTBYUSER;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			BaseHttpResponse<AppintmentListModule> data = (BaseHttpResponse<AppintmentListModule>) responseObj;
			try {
				// A missing "data" array or a bad element ends parsing silently and keeps the
				// entries already added; for example, a failure at index 2 leaves entries 0 and 1.
				JSONArray jsonArr = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArr.length(); i++) {
					AppintmentListModule s = new AppintmentListModule();
					JsonUtil.doObjToEntity(s, jsonArr.getJSONObject(i));
					data.getList().add(s);
				}
			} catch (Exception e) {
			}

		}
	}

}
