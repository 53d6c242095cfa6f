/*
 * Sends either a delete or a cancel request for one booking order, with the endpoint picked by
 * whichever method was called last. delete and cancle set type before issuing the POST, and
 * doGetUrl reads type to return the matching URL. No response body is parsed.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.AppintmentListModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskScheduleDelete extends BaseTask {

	/**
	 * Endpoint selector read by doGetUrl: 1 means cancel, and any other value means delete.
	 */
	int type = 0;
	// 删除预约详情 BOOKING_SCHEDULE_DELETE
	public BaseHttpResponse<AppintmentListModule> delete(String orderid) {
		type = 0;
		BaseHttpResponse<AppintmentListModule> data = new BaseHttpResponse<AppintmentListModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderid", orderid);

		doHttpPostRequery(data, params);
		return data;
	}
	

	// 取消预约详情 BOOKING_SCHEDULE_CANCEL
	public BaseHttpResponse<AppintmentListModule> cancle(String orderid) {
		type = 1;
		BaseHttpResponse<AppintmentListModule> data = new BaseHttpResponse<AppintmentListModule>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderid", orderid);
		doHttpPostRequery(data, params);
		return data;
	}

	@Override
	protected String doGetUrl() {
		// For example, cancle("7") sets type to 1, so the cancel URL is returned; a later delete
		// call resets it to 0.
		return type == 1 ? UrlManager.BOOKING_SCHEDULE_CANCEL : UrlManager.BOOKING_SCHEDULE_DELETE;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject,
			String statusCode, String statusMsg) {
	}
}
