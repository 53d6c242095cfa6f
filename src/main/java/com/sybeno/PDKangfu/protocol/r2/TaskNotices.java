/*
 * Fetches a single notice by id: getRequest sends a GET with noticeid, and doHandleResponse maps
 * the reply's "data" object into a Notices. That Notices is set as the response's single object,
 * not added as a list entry.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.Notices;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * 公告
 */
public class TaskNotices  extends BaseTask<Notices>{
	
	public BaseHttpResponse<Notices> getRequest(String noticesId){
		BaseHttpResponse<Notices> data = new BaseHttpResponse<Notices>();
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("noticeid", noticesId);
		doHttpGetRequery(data, params);
		return data;
	};
	
	@Override
	protected String doGetUrl() {
		return UrlManager.API_NOTICES_getNoticesInfo;
	}
	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		// This runs only on a successful response; if "data" is missing or mapping throws, the
		// exception is swallowed and setObject is not called.
		if(responseObj.isOk()){
			BaseHttpResponse<Notices> data = (BaseHttpResponse<Notices>) responseObj;
			try {
				Notices notices = new Notices();
				JsonUtil.doObjToEntity(notices, jsonObject.getJSONObject("data"));
				data.setObject(notices);
			} catch (Exception e) {
			}
		}
	}

}
