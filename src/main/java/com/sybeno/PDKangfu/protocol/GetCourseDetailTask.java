/*
 * Fetches the details of one course by id and returns them as a CourseInfo inside the response
 * wrapper. request sends the id parameter with the GET_COURSE_DETAIL request package. The parser
 * then turns the reply's data object into a CourseInfo and marks the response successful only when
 * that object exists.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取课程详情
 */
public class GetCourseDetailTask {
	public GetCourseDetailTaskRespone request(String courseId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The course id is sent under the key "id".
		params.put("id", courseId);

		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		GetCourseDetailTaskRespone mResponse = new GetCourseDetailTaskRespone();

		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	/** 返回传递的封装类 */
	public static class GetCourseDetailTaskRespone extends HttpResponse {
		/**
		 * Stays null unless the reply carried a data object.
		 */
		CourseInfo courseInfo;

		public CourseInfo getCourseInfo() {
			return this.courseInfo;
		}

		public void setCourseInfo(CourseInfo courseInfo) {
			this.courseInfo = courseInfo;
		}
	}

	/** 解析返回类 */
	private class HttpResponsePackage extends BaseResponsePackage<GetCourseDetailTaskRespone> {
		@Override
		protected void handleResponse(GetCourseDetailTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				// optJSONObject returns null when "data" is missing or is not an object, which
				// leaves isOk unset and courseInfo null.
				JSONObject userJsonObj = jsonObject.optJSONObject("data");
				if (userJsonObj != null) {
					CourseInfo courseInfo = new CourseInfo();
					// The entity is created first and then filled in place by the static parser.
					CourseInfo.parseJsonToEntity(userJsonObj, courseInfo);
					responseObj.setCourseInfo(courseInfo);

					// isOk is set last, only after the CourseInfo has been stored.
					responseObj.setIsOk(true);
				}
			}
		}
	}

	/** 网络请求类 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.GET_COURSE_DETAIL;
		}
	}
}
