/*
 * Sets the voice status of a course by posting the course id and a status value to the
 * CHANGE_CLASS_VOICE_STATUS URL. request builds the parameters, runs them through MyHttpClient
 * with the private packages, and returns a ChangeClassVoiceTaskResponse whose only content is
 * isOk.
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

public class ChangeClassVoiceTask {

	/**
	 * Values meant for the status argument of request; request does not check that status is 0 or
	 * 1 and forwards any int.
	 */
	public static final int STATE_TEACHER_VOICE = 0;
	public static final int STATE_MEMBER_VOICE = 1;

	/**
	 * 修改课堂声音状态
	 * 
	 * @param courseId
	 * @param status
	 * @return
	 */
	public ChangeClassVoiceTaskResponse request(String courseId, int status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", courseId);
		params.put("status", status);
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		ChangeClassVoiceTaskResponse mResponse = new ChangeClassVoiceTaskResponse();
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.CHANGE_CLASS_VOICE_STATUS;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<ChangeClassVoiceTaskResponse> {

		@Override
		protected void handleResponse(
				ChangeClassVoiceTaskResponse responseObj,
				JSONObject jsonObject, String statusCode, String statusMsg) {
			// isOk is set on every call of the handler, whether or not jsonObject is null, so isOk
			// alone does not show that a body arrived.
			responseObj.setIsOk(true);
		}

	}

	public static class ChangeClassVoiceTaskResponse extends HttpResponse {

	}
}
