/*
 * Posts profile changes to a single profile-modification URL and returns a response flagged ok.
 * Four entry points build the parameter map in different ways: from a caller's map, from a
 * serializable map in a Bundle, from one field/value pair, or from province and city ids. All then
 * share the same steps: new request and response packages, MyHttpClient, then filling the response
 * object. Each returns null when its argument is null, so callers must check before reading the ok
 * flag.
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

public class ModifyProfileTask {
	/**
	 * 请求的执行方法
	 * 
	 * @param params
	 */
	public ModifyProfileTaskResponse request(HashMap<String, Object> params) {
		ModifyProfileTaskResponse mResponse = null;
		if (params != null) {
			HttpRequestPackage mRequest = new HttpRequestPackage();
			ResponsePackage mRePackage = new HttpResponsePackage();
			mResponse = new ModifyProfileTaskResponse();
			mRequest.setRequestList(params);
			MyHttpClient.request(mRequest, mRePackage);
			mRePackage.getResponseData(mResponse);
		}
		return mResponse;
	}

	public ModifyProfileTaskResponse request(Bundle bundle) {
		ModifyProfileTaskResponse mResponse = null;
		if (bundle != null) {
			// Expects the map under the "params" key. The unchecked cast throws ClassCastException
			// if a different serializable type is stored there.
			HashMap<String, Object> params = (HashMap<String, Object>) bundle.getSerializable("params");
			HttpRequestPackage mRequest = new HttpRequestPackage();
			ResponsePackage mRePackage = new HttpResponsePackage();
			mResponse = new ModifyProfileTaskResponse();
			mRequest.setRequestList(params);
			MyHttpClient.request(mRequest, mRePackage);
			mRePackage.getResponseData(mResponse);
		}
		return mResponse;
	}

	public ModifyProfileTaskResponse saveSingleField(Bundle bundle) {
		ModifyProfileTaskResponse mResponse = null;
		if (bundle != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The parameter name is whatever string the bundle holds under "field", so field "sex"
			// with value "1" sends sex=1. A missing key puts a null key or value into the map.
			params.put(bundle.getString("field"), bundle.getString("value"));
			HttpRequestPackage mRequest = new HttpRequestPackage();
			ResponsePackage mRePackage = new HttpResponsePackage();
			mResponse = new ModifyProfileTaskResponse();
			mRequest.setRequestList(params);
			MyHttpClient.request(mRequest, mRePackage);
			mRePackage.getResponseData(mResponse);
		}
		return mResponse;
	}

	public ModifyProfileTaskResponse saveRegionInfo(Bundle bundle) {
		ModifyProfileTaskResponse mResponse = null;
		if (bundle != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Both ids are read as strings, and a missing key puts a null value in the map.
			params.put("provinceid", bundle.getString("provinceid"));
			params.put("cityid", bundle.getString("cityid"));
			HttpRequestPackage mRequest = new HttpRequestPackage();
			ResponsePackage mRePackage = new HttpResponsePackage();
			mResponse = new ModifyProfileTaskResponse();
			mRequest.setRequestList(params);
			MyHttpClient.request(mRequest, mRePackage);
			mRePackage.getResponseData(mResponse);
		}
		return mResponse;
	}

	public static class ModifyProfileTaskResponse extends HttpResponse {

	}

	/**
	 * 请求封装
	 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.MODIFY_PROFILE;
		}
	}

	/**
	 * 响应封装
	 */
	private class HttpResponsePackage extends BaseResponsePackage<ModifyProfileTaskResponse> {

		@Override
		protected void handleResponse(ModifyProfileTaskResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
			// Marks success for every reply that reaches this hook, without reading the status
			// code.
			responseObj.setIsOk(true);
		}
	}
}
