/*
 * Fetches one visit by id and stores it as a VisitModule on the response. doHandleResponse maps
 * the reply's "data" object onto the entity. When a nested doctor object exists, it copies the
 * doctor's realname as the receiver name.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.VisitModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskVisitInfo extends BaseTask {
	
	public BaseHttpResponse<VisitModule> getVisitInfo(String visitId) {
		BaseHttpResponse<VisitModule> data = new BaseHttpResponse<VisitModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("visitId", visitId);
		doHttpGetRequery(data, params);
		return data;
	}
	
	@Override
	protected String doGetUrl() {
		return UrlManager.API_STUDIO_getVisit;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			try {
				BaseHttpResponse<VisitModule> data = (BaseHttpResponse<VisitModule>) responseObj;
				VisitModule visitInfo = new VisitModule();
				// A missing "data" object throws here, so nothing is stored on the response.
				JSONObject  jsonData = jsonObject.getJSONObject("data");
				JsonUtil.doObjToEntity(visitInfo, jsonData);
				// the doctor entry is optional
				JSONObject doctor = jsonData.optJSONObject("doctor");
				if (doctor != null) {
					// If the doctor object lacks realname, getString throws and the catch skips
					// setObject, so no visit is stored.
					visitInfo.setReceivername(doctor.getString("realname"));
				}
				data.setObject(visitInfo);
			} catch (Exception e) {
			}
		}
	}
}
