/*
 * Fetches the details of one studio by id and returns them as a StudioInfo inside the response
 * wrapper. request sends the studio id as sid with the GET_STUDIO_DETAIL request package. The
 * parser fills a StudioInfo from the reply's data object and marks the response successful only
 * when that object exists.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取工作室详情
 */
public class GetStudioDetailTask {
	public GetStudioDetailTaskRespone request(String studioId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", studioId);
		
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		GetStudioDetailTaskRespone mResponse = new GetStudioDetailTaskRespone();
		
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	/** 返回传递的封装类 */
	public static class GetStudioDetailTaskRespone extends HttpResponse {
		/**
		 * Null unless the reply carried a data object.
		 */
		StudioInfo mStudioInfo;
		
		public StudioInfo getStudioInfo() {
			return mStudioInfo;
		}
		public void setStudioInfo(StudioInfo mStudioInfo) {
			this.mStudioInfo = mStudioInfo;
		}
	}

	/** 解析返回类 */
	private class HttpResponsePackage extends BaseResponsePackage<GetStudioDetailTaskRespone> {
		@Override
		protected void handleResponse(GetStudioDetailTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				// optJSONObject returns null when "data" is missing or is not an object, so isOk
				// stays unset and no StudioInfo is stored.
				JSONObject userJsonObj = jsonObject.optJSONObject("data");
				if (userJsonObj != null) {
					StudioInfo studioInfo = new StudioInfo();
					// The static parser fills the new entity in place before it is attached to the
					// response.
					StudioInfo.parseJsonToEntity(userJsonObj, studioInfo);
					responseObj.setStudioInfo(studioInfo);
					
					// isOk is set last, only after the StudioInfo has been stored.
					responseObj.setIsOk(true);
				}
			}
		}
	}

	/** 网络请求类 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.GET_STUDIO_DETAIL;
		}
	}
}
