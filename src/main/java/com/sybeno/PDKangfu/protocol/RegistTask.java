/*
 * Registers an account: request copies five string fields from a Bundle into the parameter map,
 * sends them to the REGIST URL via MyHttpClient, and returns a RegistTaskResponse whose state the
 * response package sets.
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

public class RegistTask {

	public static class RegistTaskResponse extends HttpResponse {
	}

	private class HttpResponsePackage extends BaseResponsePackage<RegistTaskResponse> {

		@Override
		protected void handleResponse(RegistTaskResponse responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			// isOk is set whenever this handler runs, without looking at the body or the status
			// arguments.
			responseObj.setIsOk(true);
		}
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.REGIST;
		}
	}

	/**
	 * Returns null, sending nothing, when bundle is null. A key absent from a non-null bundle
	 * makes getString return null, so that parameter is sent as null.
	 */
	public RegistTaskResponse request(Bundle bundle) {
		RegistTaskResponse mResponse = null;
		if (bundle != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("username", bundle.getString("username"));
			params.put("password", bundle.getString("password"));
			params.put("mobile", bundle.getString("mobile"));
			params.put("vericode", bundle.getString("vericode"));
			params.put("invitcode", bundle.getString("invitcode"));

			HttpRequestPackage mRequest = new HttpRequestPackage();
			ResponsePackage mRePackage = new HttpResponsePackage();
			mResponse = new RegistTaskResponse();

			mRequest.setRequestList(params);
			MyHttpClient.request(mRequest, mRePackage);
			mRePackage.getResponseData(mResponse);
		}

		return mResponse;
	}
}
