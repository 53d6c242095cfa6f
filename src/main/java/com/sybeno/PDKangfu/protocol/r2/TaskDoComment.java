/*
 * Sends the end-of-visit actions: doSubmit posts a rating and review for a visit, and doGiveScore
 * sends a GET that awards points for a record. Each sets type first, so doGetUrl returns the
 * finish-visit URL for 0 or the give-score URL for 1; replies are not parsed.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 结束访问，评价与打赏
 * @ClassName:TaskDoComment
 */
public class TaskDoComment extends BaseTask{
	/**
	 * 0 selects the evaluation submission and 1 the point award; the last method called decides
	 * the URL.
	 */
	int type = 0;
	/**
	 *  提交评价
	 * @param visitId 会话id
	 * @param evaluatescore评分
	 * @param evaluatecontent评价
	 * @param isanonymous是否匿名
	 * @return
	 */
	public BaseHttpResponse doSubmit(String visitId,String evaluatescore,String evaluatecontent,String isanonymous) {
		type = 0;
		BaseHttpResponse data = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// All four values, isanonymous included, are sent as the strings the caller passed.
		params.put("visitId", visitId);
		params.put("evaluatescore", evaluatescore);
		params.put("evaluatecontent", evaluatecontent);
		params.put("isanonymous",isanonymous);
		doHttpPostRequery(data, params);
		return data;

	}
	/**
	 * 打赏
	 * @param recordId  会话id
	 * @param score		打赏多少积分
	 * @return
	 */
	public BaseHttpResponse doGiveScore(String recordId, String score) {
		type = 1;
		BaseHttpResponse data = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("recordId", recordId);
		params.put("score", score);
		doHttpGetRequery(data, params);
		return data;

	}
@Override
protected String doGetUrl() {
	return type == 0 ? UrlManager.API_studio_doFinishedVisit : UrlManager.API_studio_doGiveScore;
}
@Override
protected void doHandleResponse(HttpResponse responseObj,
		JSONObject jsonObject, String statusCode, String statusMsg) {
}
}
