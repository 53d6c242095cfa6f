/*
 * Sends a studio id as the "sid" parameter to the join-studio URL and returns a response flagged
 * ok. Each call builds new request and response packages and passes them to MyHttpClient. The
 * response package then fills the returned object.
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
 * 申请加入工作室
 */
public class JoinStudioTask {
	/**
	 * 请求方法
	 * 
	 * @param studioId
	 */
	public JoinStudioTaskResponse request(String studioId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", studioId);
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		JoinStudioTaskResponse mResponse = new JoinStudioTaskResponse();
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	public static class JoinStudioTaskResponse extends HttpResponse {
	}

	/**
	 * 请求封装
	 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.JOIN_STUDIO;
		}
	}

	/**
	 * 响应封装
	 */
	private class HttpResponsePackage extends BaseResponsePackage<JoinStudioTaskResponse> {

		@Override
		protected void handleResponse(JoinStudioTaskResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {

			// The ok flag is set whatever statusCode holds, so it does not carry the server's own
			// status.
			responseObj.setIsOk(true);
		}
	}
}
