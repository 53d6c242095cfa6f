/*
 * Submits a password reset built from a Bundle and returns the response wrapper. request copies
 * the password, mobile and vericode entries into the parameter map and sends them with the
 * FORGET_PASSWORD request package. It fills a new response through the parser, whose handler marks
 * every handled reply as successful.
 */
package com.sybeno.PDKangfu.protocol;

import android.os.Bundle;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdTask {
	/**
	 * Returns null when bundle is null, so callers must check before reading isOk; otherwise a
	 * response object is always returned.
	 */
	public ForgetPwdTaskResponse request(Bundle bundle) {
		ForgetPwdTaskResponse mResponse = null;
		
		if (null != bundle) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			// Bundle.getString yields null for a missing key, and that null is put into the map as
			// is.
			final String password = bundle.getString("password");
			final String mobile = bundle.getString("mobile");
			final String vericode = bundle.getString("vericode");
			
			params.put("password", password);
			params.put("mobile", mobile);
			params.put("vericode", vericode);
			
			HttpRequestPackage mRequest = new HttpRequestPackage();
			ResponsePackage mRePackage = new HttpResponsePackage();
			mResponse = new ForgetPwdTaskResponse();
			
			mRequest.setRequestList(params);
			MyHttpClient.request(mRequest, mRePackage);
			mRePackage.getResponseData(mResponse);
		}
		
		return mResponse;
	}

	/** 返回传递的封装类 */
	public static class ForgetPwdTaskResponse extends HttpResponse {
	}

	/** 解析返回类 */
	private class HttpResponsePackage extends BaseResponsePackage<ForgetPwdTaskResponse> {
		@Override
		protected void handleResponse(ForgetPwdTaskResponse responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			 // This handler sets isOk without checking jsonObject, so a null body still counts as
			 // success.
			 responseObj.setIsOk(true);
		}
	}

	/** 网络请求类 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.FORGET_PASSWORD;
		}
	}
}
