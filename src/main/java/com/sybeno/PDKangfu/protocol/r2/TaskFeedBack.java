/*
 * Submits user feedback: doSubmit posts the content and a remark to the feedback endpoint and
 * returns the response object; the reply body is not parsed here.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class TaskFeedBack extends BaseTask {
	public BaseHttpResponse doSubmit(String content,String remark) {
		BaseHttpResponse data = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		params.put("remark", remark);
		doHttpPostRequery(data, params);
		return data;
	}


	@Override
	protected String doGetUrl() {
		return UrlManager.API_hotchpotch_doSubmitFeedback;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
	}
}
