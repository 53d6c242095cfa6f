/*
 * Fetches one page of a studio's members and returns them as a list of UserInfo. request sends
 * sid, page and size with the GET_STUDIO_MEMBERS request package. The parser converts each element
 * of the reply's data array into a UserInfo and keeps array order. It marks the response
 * successful once the array is present.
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
 * 获取工作室成员
 */
public class GetStudioMembersTask {
	/**
	 * There is no flag parameter here, unlike the course member task; pageIndex and pageSize go
	 * out unchanged as page and size.
	 */
	public GetStudioMembersTaskRespone request(String studioId, int pageIndex, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", studioId);
		params.put("page", pageIndex);
		params.put("size", pageSize);
		
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		GetStudioMembersTaskRespone mResponse = new GetStudioMembersTaskRespone();
		
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	/** 返回传递的封装类 */
	public static class GetStudioMembersTaskRespone extends HttpResponse {
		/**
		 * Null when the reply had no data array; empty when the array was empty.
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
	private class HttpResponsePackage extends BaseResponsePackage<GetStudioMembersTaskRespone> {
		@Override
		protected void handleResponse(GetStudioMembersTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				// An empty array still counts as success, so a page with no members returns an
				// empty list with isOk set.
				if (jsonArray != null) {
					ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
					
					int num = jsonArray.length();
					for (int i=0; i<num; i++) {
						// optJSONObject returns null for an element that is not an object, and
						// that null goes to the parser unchanged, so the list gets one entry per
						// array element.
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
			return UrlManager.GET_STUDIO_MEMBERS;
		}
	}
}
