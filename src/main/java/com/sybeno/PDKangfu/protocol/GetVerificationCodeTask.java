/*
 * Sends a phone number as the "mobile" parameter to the verification-code URL and returns a
 * response object flagged ok. Each call builds a fresh request package, response package and
 * response object. It hands both packages to MyHttpClient, then asks the response package to fill
 * the response object.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public class GetVerificationCodeTask {

	/**
	 * 请求执行的方法
	 * 
	 * @param phoneNum 手机号
	 */
	public GetVerificationCodeTaskResoponse request(String phoneNum) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phoneNum);
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		GetVerificationCodeTaskResoponse mResponse = new GetVerificationCodeTaskResoponse();
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	public static class GetVerificationCodeTaskResoponse extends HttpResponse {
	}

	/**
	 * 请求封装
	 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.GET_VERIFICATION_CODE;
		}
	}

	/**
	 * 响应封装
	 */
	private class HttpResponsePackage extends BaseResponsePackage<GetVerificationCodeTaskResoponse> {

		@Override
		protected void handleResponse(GetVerificationCodeTaskResoponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {

			// Marks success without reading the JSON, status code or message, so the flag only
			// shows that this hook ran.
			responseObj.setIsOk(true);
		}
	}
}
