/*
 * Fetches a course's lecture status and, from the same reply, replaces the stored access token.
 * request sends the id with the GET_STATUS request package. The parser writes the top-level
 * access_token to UserManager, then reads lecture_status from the data object. It marks the
 * response successful only when that object exists.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取课程状态，同时更新token
 */
public class GetStatusTask {
	public StatusTaskRespone request(String id) {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		StatusTaskRespone mResponse = new StatusTaskRespone();
		
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}
	
	/** 返回传递的封装类 */
	public static class StatusTaskRespone extends HttpResponse {
		private  String status;
		
		public String getStatus() {
			return status;
		}
		
		public void setStatus(String status) {
			this.status = status;
		}
	} 
	
	/** 解析返回类 */
	private class HttpResponsePackage extends BaseResponsePackage<StatusTaskRespone> {
		@Override
		protected void handleResponse(StatusTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				// optString returns "" when access_token is missing, and the token is stored
				// before data is checked, so any non-null reply overwrites the saved token, even
				// with "".
				String token = jsonObject.optString("access_token");
				UserManager.setToken(token);
				
				JSONObject userJsonObj = jsonObject.optJSONObject("data");
				if (null != userJsonObj) {
					// A missing lecture_status gives "", so success can come with an empty status.
					String status = userJsonObj.optString("lecture_status");
					responseObj.setStatus(status);
					
					responseObj.setIsOk(true);
				}
			}
		}
	}

	/** 网络请求类 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.GET_STATUS;
		}
	}
}
