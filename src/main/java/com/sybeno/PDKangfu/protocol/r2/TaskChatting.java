/*
 * Closes a visit session by posting its visitId, with an empty "recommand" value, to the
 * close-visit endpoint; the reply body is not parsed, so callers get the response object with
 * nothing added by this class.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 访问记录
 * @ClassName:TaskChatting
 */
public class TaskChatting extends BaseTask{
	
	/**
	 * 关闭会话
	 * @param visitId
	 * @return
	 */
	public BaseHttpResponse doClosedVisit(String visitId) {
		BaseHttpResponse data = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("visitId", visitId);
		params.put("recommand", "");
		doHttpPostRequery(data, params);
		return data;

	}

	@Override
	protected String doGetUrl() {
		return UrlManager.API_studio_doClosedVisit;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		
	}

}
