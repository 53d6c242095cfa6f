/*
 * Logs a user in with a POST of username, password and the device token held by UserManager, then
 * turns the JSON reply into a LoginTaskRespone. If the status code is made only of zeros, it saves
 * the returned access token in UserManager. If a "data" object is also present, it parses that
 * into a UserInfo and marks the response ok. Otherwise statusmsg becomes the result message, and
 * any exception leaves the partly filled response as it is.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录任务
 */
public class LoginTask extends BaseTask {
	/**
	 * 登录请求 post方式
	 * 
	 * @param userName
	 * @param password
	 */
	public LoginTaskRespone request(String userName, String password) {
		LoginTaskRespone responseObj = new LoginTaskRespone();
		try {
			Map<String, Object> params = getHandlerParams();
			params.put("username", userName);
			params.put("password", password);
			params.put("devicetoken", UserManager.getUmengToken());
			super.doPostResult(UrlManager.LOGIN_URL, params);
			JSONObject jsonObject = (JSONObject) cb.getResult();
			if (jsonObject != null) {
				// getString throws when statuscode is missing, which ends in the empty catch. "0"
				// and "000" count as success; "01" and "" do not.
				if (jsonObject.getString("statuscode").matches("0+")) {
					String token = jsonObject.optString("access_token");
					// The token is stored before data is checked, so a success reply without a
					// data object still updates UserManager but leaves the ok flag unset.
					UserManager.setToken(token);
					JSONObject userJsonObj = jsonObject.optJSONObject("data");
					if (userJsonObj != null) {
						UserInfo userInfo = new UserInfo();
						// UserInfo is filled twice from the same object, first by its own parser
						// and then by the generic JSON mapper.
						UserInfo.parseJsonToEntity(userJsonObj, userInfo);
						JsonUtil.doObjToEntity(userInfo, userJsonObj);
						responseObj.setUserInfo(userInfo);
						responseObj.setIsOk(true);
					}
				} else {
					responseObj.setResultMsg(jsonObject.getString("statusmsg"));
				}
			}
		} catch (Exception e) {
		}
		return responseObj;
	}

	public static class LoginTaskRespone extends HttpResponse {
		private UserInfo mUserInfo;

		public UserInfo getUserInfo() {
			return mUserInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			mUserInfo = userInfo;
		}
	}

	/**
	 * 请求封装
	 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.LOGIN_URL;
		}
	}

	/**
	 * 响应封装
	 */
	private class HttpResponsePackage extends BaseResponsePackage<LoginTaskRespone> {

		@Override
		protected void handleResponse(LoginTaskRespone responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
			// Unlike request, this path does not check statuscode, so any non-null JSON has its
			// access_token stored.
			if (jsonObject != null) {
				String token = jsonObject.optString("access_token");
				UserManager.setToken(token);
				JSONObject userJsonObj = jsonObject.optJSONObject("data");
				if (userJsonObj != null) {
					UserInfo userInfo = new UserInfo();
					UserInfo.parseJsonToEntity(userJsonObj, userInfo);
					JsonUtil.doObjToEntity(userInfo, userJsonObj);
					responseObj.setUserInfo(userInfo);
					responseObj.setIsOk(true);
				}
			}
		}
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,JSONObject jsonObject,String statusCode, String statusMsg) {
		
	}

	@Override
	protected String doGetUrl() {
		return null;
	}

}
