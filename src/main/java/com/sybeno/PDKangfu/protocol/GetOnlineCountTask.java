/*
 * Fetches an online count for the id held in a Bundle and returns it in the response wrapper.
 * request sends the id with the GET_ONLINECOUNT request package. The parser reads the reply's
 * top-level count into the wrapper's userInfos field but does not call setIsOk.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取在线人数
 */
public class GetOnlineCountTask {
	/**
	 * bundle is used without a null check, so a null Bundle throws NullPointerException before any
	 * request is made.
	 */
	public GetOnlineCountTaskRespone request(Bundle bundle) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", bundle.getString("id"));
		
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		GetOnlineCountTaskRespone mResponse = new GetOnlineCountTaskRespone();
		
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	/** 返回传递的封装类 */
	public static class GetOnlineCountTaskRespone extends HttpResponse {
		/**
		 * Holds the count despite its name; it stays 0 when the reply had no usable count.
		 */
		int userInfos;
		public int getUserInfos() {
			return this.userInfos;
		}
		public void setUserInfos(int userInfos) {
			this.userInfos = userInfos;
		}
	}

	/** 解析返回类 */
	private class HttpResponsePackage extends BaseResponsePackage<GetOnlineCountTaskRespone> {
		@Override
		protected void handleResponse(GetOnlineCountTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				Object object;
				try {
					// get throws JSONException when "count" is absent; the exception is caught and
					// printed, and the field stays 0.
					object = jsonObject.get("count");
					// The cast accepts only an Integer value; any other type throws
					// ClassCastException, which this catch does not handle.
					int obj = (Integer) object;
					responseObj.setUserInfos(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 网络请求类 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.GET_ONLINECOUNT;
		}
	}
}
