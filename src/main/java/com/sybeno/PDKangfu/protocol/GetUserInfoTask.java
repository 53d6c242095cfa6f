/*
 * Fetches a user's profile and returns it as a UserInfo in the response wrapper. request sends the
 * device token from UserManager and, when one is given, the user id. The parser fills a UserInfo
 * from the reply's data object in two passes and marks the response successful only when that
 * object exists. GetLectureInfoTask calls request with an empty id.
 */
package com.sybeno.PDKangfu.protocol;

import android.text.TextUtils;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class GetUserInfoTask {
	public GetUserInfoTaskRespone request(String userId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// uid is added only for a non-empty id, so null or "" sends just the device token.
		if (!TextUtils.isEmpty(userId)) {
			params.put("uid", userId);
		}
		// devicetoken is sent on every call, whatever UserManager.getUmengToken returns.
		params.put("devicetoken", UserManager.getUmengToken());
		
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		GetUserInfoTaskRespone mResponse = new GetUserInfoTaskRespone();
		
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	/** 返回传递的封装类 */
	public static class GetUserInfoTaskRespone extends HttpResponse {
		private UserInfo mUserInfo;

		public UserInfo getUserInfo() {
			return mUserInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			mUserInfo = userInfo;
		}
	}

	/** 解析返回类 */
	private class HttpResponsePackage extends BaseResponsePackage<GetUserInfoTaskRespone> {
		@Override
		protected void handleResponse(GetUserInfoTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				// optJSONObject returns null when "data" is missing or is not an object, so isOk
				// stays unset and no UserInfo is stored.
				JSONObject userJsonObj = jsonObject.optJSONObject("data");
				if (userJsonObj != null) {
					UserInfo userInfo = new UserInfo();
					UserInfo.parseJsonToEntity(userJsonObj, userInfo);
					// JsonUtil.doObjToEntity runs after parseJsonToEntity on the same object, so
					// any field that both of them set ends with the value from JsonUtil.
					JsonUtil.doObjToEntity(userInfo, userJsonObj);
					responseObj.setUserInfo(userInfo);
					
					// isOk is set only after the UserInfo has been attached.
					responseObj.setIsOk(true);
				}
			}
		}
	}

	/** 网络请求类 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.GET_USER_INFO;
		}
	}
}
