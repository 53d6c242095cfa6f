/*
 * Creates one booking for a studio on a given date with the customer's details and returns the
 * created schedule. getList posts the fields. doHandleResponse maps the whole top-level reply
 * object, not a nested "data" field, into a ScheduleModule stored on the response.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.ScheduleModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskScheduleInsert extends BaseTask {

	// BOOKING_SCHEDULE_INSERT
	public BaseHttpResponse<ScheduleModule> getList(String studioid, String bookingdate,String userid, String age,String customername,String photonumber,String medicalcardno,String remark) {
		BaseHttpResponse<ScheduleModule> data = new BaseHttpResponse<ScheduleModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studioid", studioid);
		params.put("bookingdate", bookingdate);
		params.put("userid", userid);
		params.put("age", age);
		params.put("customername", customername);
		params.put("phonenumber", photonumber);
		params.put("medicalcardno", medicalcardno);
		params.put("remark", remark);
		
		doHttpPostRequery(data, params);
		return data;
	}
	
	@Override
	protected String doGetUrl() {
		return UrlManager.BOOKING_SCHEDULE_INSERT;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			// Unchecked cast that relies on the response object being the BaseHttpResponse created
			// in getList.
			BaseHttpResponse<ScheduleModule> data = (BaseHttpResponse<ScheduleModule>) responseObj;			
			ScheduleModule scheduleModule = new ScheduleModule();
			// Unlike the list tasks, this mapping has no try block, so any runtime exception from
			// doObjToEntity leaves this method.
			JsonUtil.doObjToEntity(scheduleModule, jsonObject);
			data.setObject(scheduleModule);
		}
	}
}
