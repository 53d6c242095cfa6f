/*
 * Removes users from a course by posting the course id and a userids string to CLASS_KICK_MEMBER.
 * request builds the parameters and sends them with the private request and response packages. It
 * returns a ClassKickTaskResponse that carries only isOk.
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
* @ClassName：ClassKickTask
*/
public class ClassKickTask {

	public ClassKickTaskResponse request(String courseId, String userIds) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", courseId);
		// userIds is forwarded as a single string in whatever format the caller built; it is
		// neither split nor checked here.
		params.put("userids", userIds);
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		ClassKickTaskResponse mResponse = new ClassKickTaskResponse();
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.CLASS_KICK_MEMBER;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<ClassKickTaskResponse> {

		@Override
		protected void handleResponse(ClassKickTaskResponse responseObj,
				JSONObject jsonObject, String statusCode, String statusMsg) {
			// Reports success on every call of the handler, even with a null JSON body.
			responseObj.setIsOk(true);
		}

	}

	public static class ClassKickTaskResponse extends HttpResponse {

	}
}
