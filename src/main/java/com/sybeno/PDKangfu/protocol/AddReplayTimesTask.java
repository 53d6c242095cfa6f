/*
 * Sends one course id to the replay-count endpoint and reports only whether a JSON body came back.
 * request builds the parameter map and passes HttpRequestPackage (which supplies the URL) and
 * HttpResponsePackage to MyHttpClient.request. It then has the response package fill a new
 * AddReplayTimesTaskRespone.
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

public class AddReplayTimesTask {
	/**
	 * 增加回放次数
	 * 
	 * @param courseId
	 * @return
	 */
	public AddReplayTimesTaskRespone request(String courseId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The id goes into the map unchanged, so a null courseId is stored as null;
		// ChangeClassPageTask substitutes "0" instead.
		params.put("id", courseId);
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		AddReplayTimesTaskRespone mResponse = new AddReplayTimesTaskRespone();
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.API_addreplayclassroomtimes;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<AddReplayTimesTaskRespone> {

		@Override
		protected void handleResponse(AddReplayTimesTaskRespone responseObj,
				JSONObject jsonObject, String statusCode, String statusMsg) {
			// Success means only that a JSON object reached the handler; statusCode and statusMsg
			// are not read, and with a null body isOk is not touched here.
			if (jsonObject != null) {
				responseObj.setIsOk(true);
			}
		}

	}

	public static class AddReplayTimesTaskRespone extends HttpResponse {

	}
}
