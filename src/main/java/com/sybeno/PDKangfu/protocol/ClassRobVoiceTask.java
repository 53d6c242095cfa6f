/*
 * Takes or releases the microphone in a course by posting the course id and a flag to
 * CLASS_ROB_VOICE. request builds the parameters, sends them through MyHttpClient, parses the
 * reply and returns a ClassRobVoiceTaskResponse holding only isOk.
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

public class ClassRobVoiceTask {

	/**
	 * FLAG_GET_VOICE (0) takes the microphone and FLAY_RELEASE_VOICE (1) releases it, as in the
	 * Javadoc on request; request forwards any int without checking it.
	 */
	public static final int FLAG_GET_VOICE = 0;
	public static final int FLAY_RELEASE_VOICE = 1;

	/**
	 * 抢麦克风/放麦克风
	 * 0:抢话筒  1：放话筒
	 * @return
	 */
	public ClassRobVoiceTaskResponse request(String couserId, int flag) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", couserId);
		params.put("flag", flag);
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		ClassRobVoiceTaskResponse mResponse = new ClassRobVoiceTaskResponse();
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.CLASS_ROB_VOICE;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<ClassRobVoiceTaskResponse> {

		@Override
		protected void handleResponse(ClassRobVoiceTaskResponse responseObj,
				JSONObject jsonObject, String statusCode, String statusMsg) {
			// isOk is set on every call of the handler, so a null body still reports success.
			responseObj.setIsOk(true);
		}

	}

	public static class ClassRobVoiceTaskResponse extends HttpResponse {

	}
}
