/*
 * Fetches the latest message-and-announcement summary with a GET and maps it into a
 * Messageannouncement carrying an optional Notices and an optional Message. request builds the GET
 * package and the response package and runs them through MyHttpClient. It then has the response
 * package fill a new MyData.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestGetPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.Message;
import com.sybeno.PDKangfu.entity.Messageannouncement;
import com.sybeno.PDKangfu.entity.Notices;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import org.json.JSONObject;

public class MainTask extends BaseTask {

	public MyData request() {
		ResponsePackage response;
		MyData data;
		Myrequest request = new Myrequest();
		response = new MyResponse();
		data = new MyData();
		MyHttpClient.request(request, response);
		response.getResponseData(data);
		return data;
	}

	/**
	 * Inner and not static, so it can only be created through a MainTask instance.
	 */
	public class MyData extends HttpResponse {
		private Messageannouncement messageannouncement;

		public Messageannouncement getMessageannouncement() {
			return messageannouncement;
		}

		public void setMessageannouncement(Messageannouncement messageannouncement) {
			this.messageannouncement = messageannouncement;
		}
	}

	private class MyResponse extends BaseResponsePackage<MyData> {
		public MyResponse() {
			canConnunit = true;
		}

		@Override
		protected void handleResponse(MyData responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
			if (jsonObject != null) {
				// The ok flag is set before parsing. A reply whose "data" object is missing or
				// malformed still reports ok, but leaves messageannouncement null, because the
				// exception is swallowed.
				responseObj.setIsOk(true);
				try {
					Messageannouncement e = new Messageannouncement();
					JSONObject data = jsonObject.getJSONObject("data");
					JsonUtil.doObjToEntity(e, data);
					JSONObject noticesOBJ = data.optJSONObject("notices");
					JSONObject messagesOBJ = data.optJSONObject("messages");
					if (noticesOBJ != null) {
						Notices n = new Notices();
						JsonUtil.doObjToEntity(n, noticesOBJ);
						e.setNotices(n);
					}
					if (messagesOBJ != null) {
						Message m = new Message();
						JsonUtil.doObjToEntity(m, messagesOBJ);
						// The messages object is mapped first, then its nested "message" object is
						// mapped into the same Message. getJSONObject throws if that nested object
						// is absent, which skips setMessageannouncement.
						JsonUtil.doObjToEntity(m, messagesOBJ.getJSONObject("message"));
						e.setMessage(m);
					}
					responseObj.setMessageannouncement(e);
				} catch (Exception e) {
				}
			}
		}
	}

	private class Myrequest extends BaseRequestGetPackage {
		@Override
		public String getUrl() {
			// The query comes from appending the getHandlerParams() result directly to the
			// endpoint constant.
			return UrlManager.API_messageannouncement_latest + getHandlerParams();
		}
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {

	}

	@Override
	protected String doGetUrl() {
		return null;
	}
}
