/*
 * Moves a course through apply, cancel-apply, start and close by posting the course id and an
 * action flag to CHANGE_COURSE_STATE, and collects the identifiers the server returns. request
 * fills the parameters, sends them through MyHttpClient with the private packages, and returns a
 * ChangeCourseStateTaskRespone. The handler copies up to four optional keys into that object. It
 * marks the object successful whenever a JSON body is present.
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

public class ChangeCourseStateTask {

	/**
	 * Values for actionType, which is sent as "flag"; request does not validate it before sending.
	 */
	public static final int TYPE_APPLY = 0;
	public static final int TYPE_CANCEL_APPLY = 1;
	public static final int TYPE_START_CLASS = 2;
	public static final int TYPE_CLOSE_CLASS = 3;

	/**
	 * 变更课程状态
	 * 
	 * @param courseId
	 * @return
	 */
	public ChangeCourseStateTaskRespone request(String courseId, int actionType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A null course id is sent as the string "0".
		params.put("id", courseId == null ? "0" : courseId);
		params.put("flag", actionType);
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		ChangeCourseStateTaskRespone mResponse = new ChangeCourseStateTaskRespone();
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.CHANGE_COURSE_STATE;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<ChangeCourseStateTaskRespone> {

		@Override
		protected void handleResponse(ChangeCourseStateTaskRespone responseObj,
				JSONObject jsonObject, String statusCode, String statusMsg) {
			if (jsonObject != null) {
				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case skips the setter and leaves the field at its default.
				if (!jsonObject.isNull("ronggroupid")) {
					responseObj.setRongGroupId(jsonObject
							.optString("ronggroupid"));
				}
				if (!jsonObject.isNull("confid")) {
					responseObj.setConfId(jsonObject.optString("confid"));
				}
				if (!jsonObject.isNull("voiptoconfid")) {
					responseObj.setVoipToConfId(jsonObject
							.optString("voiptoconfid"));
				}
				if (!jsonObject.isNull("currpage")) {
					// optInt also converts numeric strings, so "3" gives 3; a value that cannot be
					// converted gives 0.
					responseObj.setCurrentPage(jsonObject.optInt("currpage"));
				}
				// None of the isNull or opt calls above throw, so any JSON body reaches this line,
				// even one with none of the four keys.
				responseObj.setIsOk(true);
			}
		}

	}

	public static class ChangeCourseStateTaskRespone extends HttpResponse {
		/**
		 * No initialisers: unset strings read as null and currentPage reads as 0, which a caller
		 * cannot tell apart from a real page 0.
		 */
		String rongGroupId;
		String confId;
		String voipToConfId;
		int currentPage;

		public String getRongGroupId() {
			return rongGroupId;
		}

		public void setRongGroupId(String rongGroupId) {
			this.rongGroupId = rongGroupId;
		}

		public String getConfId() {
			return confId;
		}

		public void setConfId(String confId) {
			this.confId = confId;
		}

		public String getVoipToConfId() {
			return voipToConfId;
		}

		public void setVoipToConfId(String voipToConfId) {
			this.voipToConfId = voipToConfId;
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

	}
}
