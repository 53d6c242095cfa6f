/*
 * Submits an application made of a "context" text and an "sid" read from a Bundle, and returns the
 * server's status code and message. doApplyStudio copies the two keys into a parameter map and
 * sends it through MyHttpClient, with MyRequest supplying the URL. MyResponse then fills a new
 * MyData. The inner classes are non-static, so they can only be created through an ApplyStudioTask
 * instance.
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

public class ApplyStudioTask {

	public MyData doApplyStudio(Bundle bData) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// bData must not be null, since getString is called on it directly; a missing key puts
		// null into the map.
		params.put("context", bData.getString("context"));
		params.put("sid", bData.getString("sid"));

		MyRequest request = new MyRequest();
		ResponsePackage response = new MyResponse();
		MyData data = new MyData();
		request.setRequestList(params);
		MyHttpClient.request(request, response);
		response.getResponseData(data);

		return data;
	}

	public class MyRequest extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.API_doApplyStudio;
		}
	}

	public class MyResponse extends BaseResponsePackage<MyData> {

		@Override
		protected void handleResponse(MyData responseObj,
				JSONObject jsonObject, String statusCode, String statusMsg) {

			if (jsonObject != null) {
				// isOk is set before the fields are read, so a body lacking these keys still
				// counts as success; the getString exception is swallowed. For example, if
				// "statusmsg" is missing, the exception also skips the statuscode setter, leaving
				// both fields null.
				responseObj.setIsOk(true);
				try {
					responseObj.setStatusmsg(jsonObject.getString("statusmsg"));
					responseObj.setStatuscode(jsonObject
							.getString("statuscode"));
				} catch (Exception e) {
				}

			}
		}

	}

	public class MyData extends HttpResponse {
		private String statusmsg;
		private String statuscode;

		public String getStatusmsg() {
			return statusmsg;
		}

		public void setStatusmsg(String statusmsg) {
			this.statusmsg = statusmsg;
		}

		public String getStatuscode() {
			return statuscode;
		}

		public void setStatuscode(String statuscode) {
			this.statuscode = statuscode;
		}

	}
}
