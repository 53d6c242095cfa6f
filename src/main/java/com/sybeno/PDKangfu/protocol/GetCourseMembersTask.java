/*
 * Fetches one page of a course's member list and returns it as a list of UserInfo. request sends
 * the flag, course id, page and size parameters with the GET_COURSE_MEMBERS request package. The
 * parser walks the reply's data array and turns each element into a UserInfo in array order. It
 * marks the response successful once the array is present.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取课程成员列表
 */
public class GetCourseMembersTask {
	/**
	 * These are values for the flag parameter of request; the int is sent as given, and request
	 * does not check it against these constants.
	 */
	public static final int FLAG_APPLY_MEMBERS 	= 0;
	public static final int FLAG_CLASS_MEMBERS 	= 1;
	
	/**
	 * pageIndex and pageSize are sent unchanged as page and size, so their numbering base is
	 * whatever the server expects.
	 */
	public GetCourseMembersTaskRespone request(int flag, String courseId, int pageIndex, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("flag", flag);
		params.put("id", courseId);
		params.put("page", pageIndex);
		params.put("size", pageSize);
		
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		GetCourseMembersTaskRespone mResponse = new GetCourseMembersTaskRespone();
		
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	/** 返回传递的封装类 */
	public static class GetCourseMembersTaskRespone extends HttpResponse {
		/**
		 * Null when the reply had no data array; an empty list when the array was empty.
		 */
		ArrayList<UserInfo> userInfos;
		public ArrayList<UserInfo> getUserInfos() {
			return this.userInfos;
		}
		public void setUserInfos(ArrayList<UserInfo> userInfos) {
			this.userInfos = userInfos;
		}
	}

	/** 解析返回类 */
	private class HttpResponsePackage extends BaseResponsePackage<GetCourseMembersTaskRespone> {
		@Override
		protected void handleResponse(GetCourseMembersTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				// A present but empty array still yields success with an empty list, so callers
				// can tell "no members" from a failed parse.
				if (jsonArray != null) {
					ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
					
					int num = jsonArray.length();
					for (int i=0; i<num; i++) {
						// optJSONObject returns null for an element that is not an object, and
						// that null is handed to the parser as is.
						JSONObject userJsonObj = jsonArray.optJSONObject(i);
						
						UserInfo userInfo = new UserInfo();
						UserInfo.parseJsonToEntity(userJsonObj, userInfo);
						
						userInfos.add(userInfo);
					}
					
					responseObj.setUserInfos(userInfos);
					responseObj.setIsOk(true);
				}
			}
		}
	}

	/** 网络请求类 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.GET_COURSE_MEMBERS;
		}
	}
}
