/*
 * Fetches one page of courses of a chosen list type, optionally limited to a studio, from
 * COURSE_LIST_URL. request fills the flag, sid, page and size parameters and sends them through
 * MyHttpClient with the private packages. It returns a CourseListTaskRespone. The handler turns
 * each element of "data" into a CourseInfo and stores the list, and success needs both a JSON body
 * and a "data" array.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListTask {

	/* 列表类型 */
	public static final int FLAG_STUDIO_NEW_LIST = 0;
	/**
	 * request does not check that flag is one of these four values.
	 */
	public static final int FLAG_MY_LIST = 1;
	public static final int FLAG_MY_APPLY_LIST = 2;
	public static final int FLAG_ALL_LIST = 3;

	/**
	 * 获取课程列表
	 * 
	 * @param flag
	 *            列表类型 0：工作室首页 1：我的课程 2：我申请的课程 3：所有课程
	 * @param studioId
	 * @param page
	 * @param size
	 * @return
	 */
	public CourseListTaskRespone request(int flag, String studioId, int page,
			int size) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("flag", flag);
		// A null studioId sends Integer 0. For example, request(FLAG_ALL_LIST, null, 1, 20) sends
		// flag 3, sid 0, page 1, size 20.
		params.put("sid", studioId == null ? Integer.valueOf(0) : studioId);
		params.put("page", page);
		params.put("size", size);
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		CourseListTaskRespone mResponse = new CourseListTaskRespone();
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);// network request
		mRePackage.getResponseData(mResponse);// parse result
		return mResponse;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.COURSE_LIST_URL;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<CourseListTaskRespone> {

		@Override
		protected void handleResponse(CourseListTaskRespone responseObj,
				JSONObject jsonObject, String statusCode, String statusMsg) {
			if (jsonObject != null) {
				// optJSONArray gives null when "data" is absent or not an array; then isOk is not
				// set and courseList stays null.
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null) {
					ArrayList<CourseInfo> studioInfos = new ArrayList<CourseInfo>();
					// An empty array still yields an empty, non-null list with isOk true, so "no
					// courses" (empty list) differs from "no data" (null list).
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						JSONObject courseJsonObj = jsonArray.optJSONObject(i);
						CourseInfo courseInfo = new CourseInfo();
						CourseInfo.parseJsonToEntity(courseJsonObj, courseInfo);
						studioInfos.add(courseInfo);
					}
					responseObj.setCourseList(studioInfos);
					responseObj.setIsOk(true);
				}
			}
		}

	}

	public static class CourseListTaskRespone extends HttpResponse {
		/**
		 * Null until the handler finds a "data" array; check isOk or null before iterating.
		 */
		ArrayList<CourseInfo> courseList;

		public ArrayList<CourseInfo> getCourseList() {
			return courseList;
		}

		public void setCourseList(ArrayList<CourseInfo> courseList) {
			this.courseList = courseList;
		}

	}
}
