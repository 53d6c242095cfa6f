/*
 * Sends a request to delete members from a studio and reports the outcome through the returned
 * response object. request puts sid and memberids into a parameter map and passes a request
 * package bound to DELETE_STUDIO_MEMBERS, together with a parser, to MyHttpClient.request. It then
 * reads the parsed result into a new response object.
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
 * 删除工作室成员
 */
public class DeleteStudioMembersTask {
	/**
	 * memberIds goes to the server as one unchanged string, so the caller must join several ids
	 * beforehand.
	 */
	public DeleteStudioMembersTaskRespone request(String studioId, String memberIds) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", studioId);
		params.put("memberids", memberIds);
		
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		DeleteStudioMembersTaskRespone mResponse = new DeleteStudioMembersTaskRespone();
		
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		// The parsed data is read only after the request call, so the response object is filled
		// from this exchange.
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	/** 返回传递的封装类 */
	public static class DeleteStudioMembersTaskRespone extends HttpResponse {
	}

	/** 解析返回类 */
	private class HttpResponsePackage extends BaseResponsePackage<DeleteStudioMembersTaskRespone> {
		@Override
		protected void handleResponse(DeleteStudioMembersTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			// No field of the reply is read here; any non-null JSON body counts as success.
			if (jsonObject != null) {
				responseObj.setIsOk(true);
			}
		}
	}

	/** 网络请求类 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.DELETE_STUDIO_MEMBERS;
		}
	}
}
