/*
 * Loads one page of courses for a list type, studio and category through BaseTask's POST path and
 * the COURSE_LIST_URL that CourseListTask also uses. request fills the parameters, passes a new
 * BaseHttpResponse to doHttpPostRequery and returns that same object. doHandleResponse parses
 * "data" into CourseInfo objects and stores them with setList. Unlike CourseListTask, this task
 * also sends a category.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoomListTask extends BaseTask {

	/**
	 * 列表类型： studioId（工作室首页）：FLAG_MY_LIST（我的课程）
	 * FLAG_MY_APPLY_LIST（我申请的课程）：FLAG_ALL_LIST（所有课程）
	 */
	public static final int FLAG_ALL_LIST = 3;

	/**
	 * Only FLAG_ALL_LIST is declared here; any other flag value is passed through unchecked.
	 */
	public BaseHttpResponse request(int flag, String studioId, int page,
			int size, String category) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("flag", flag);
		// A null studio id becomes Integer 0 rather than the string "0", so "sid" holds either a
		// String or an Integer.
		params.put("sid", studioId == null ? Integer.valueOf(0) : studioId);
		params.put("page", page);
		params.put("size", size);
		params.put("category", category);
		BaseHttpResponse mResponse = new BaseHttpResponse<>();
		doHttpPostRequery(mResponse, params);
		return mResponse;
	}

	@Override
	protected String doGetUrl() {
		return UrlManager.COURSE_LIST_URL;
	}

	@Override
	protected void doHandleResponse(HttpResponse httpResponse,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		// Parsing runs only when the response is already marked ok on entry, and the cast assumes
		// the object came from request.
		if (httpResponse.isOk()) {
			BaseHttpResponse responseObj = (BaseHttpResponse) httpResponse;
			// A missing or non-array "data" leaves the list unset and isOk as it was.
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray != null) {
				ArrayList<CourseInfo> studioInfos = new ArrayList<CourseInfo>();
				// An empty array still produces an empty list and success.
				int num = jsonArray.length();
				for (int i = 0; i < num; i++) {
					JSONObject courseJsonObj = jsonArray.optJSONObject(i);
					CourseInfo courseInfo = new CourseInfo();
					CourseInfo.parseJsonToEntity(courseJsonObj, courseInfo);
					studioInfos.add(courseInfo);
				}
				responseObj.setList(studioInfos);
				responseObj.setIsOk(true);
			}
		}
	}
}
