/*
 * Fetches a set of links from the HTTP_API_APP_LINKS endpoint. request puts ptype and version into
 * the parameter map and sends it through MyHttpClient, using a request package that supplies the
 * URL and a response package that parses the reply, then hands a fresh MyHttpResponse to that
 * package. A reply is accepted only when its statuscode is "0000" and every field read from it is
 * present. In that case a Result holding the status and the three link strings is attached.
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

public class RegistProtocalTask {

	/**
	 * Response object returned to callers; result stays null unless the reply was accepted.
	 */
	public static class MyHttpResponse extends HttpResponse {
		public static class Result {
			String statuscode;
			String statusmsg;
			String contact;
			String slaurl;
			String slaurlPublic;

			public String getSlaurlPublic() {
				return slaurlPublic;
			}

			public void setSlaurlPublic(String slaurlPublic) {
				this.slaurlPublic = slaurlPublic;
			}

			public String getSlaurl() {
				return slaurl;
			}

			public void setSlaurl(String slaurl) {
				this.slaurl = slaurl;
			}

			public String getContact() {
				return contact;
			}

			public void setContact(String contact) {
				this.contact = contact;
			}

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

		public Result result;

		public static Result CreateResult() {
			return new Result();
		}

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}
	}
	

	private class MyTaskResponsePackage extends BaseResponsePackage<MyHttpResponse> {

		@Override
		protected void handleResponse(MyHttpResponse responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			try {
				if (jsonObject != null) {
					// getString throws when a key is missing, and the catch below swallows it.
					// Because result is attached only after all five reads, a reply whose data
					// lacks, say, slaurl_public leaves isOk unset and getResult() null rather than
					// half-filled.
					if (jsonObject.getString("statuscode").equals("0000")) {
						MyHttpResponse.Result result = MyHttpResponse.CreateResult();
						result.setStatuscode(jsonObject.getString("statuscode"));
						result.setStatusmsg(jsonObject.getString("statusmsg"));
						result.setContact(jsonObject.getJSONObject("data").getString("contact"));
						result.setSlaurl(jsonObject.getJSONObject("data").getString("slaurl"));
						result.setSlaurlPublic(jsonObject.getJSONObject("data").getString("slaurl_public"));
						responseObj.setIsOk(true);
						responseObj.setResult(result);
					}
				}
			} catch (Exception e) {

			}

		}

	}

	private class MyTaskRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.HTTP_API_APP_LINKS;
		}

	}

	public MyHttpResponse request(String ptype, String version) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ptype", ptype);
		params.put("version", version);
		MyTaskRequestPackage requestPkg = new MyTaskRequestPackage();
		ResponsePackage responsePkg = new MyTaskResponsePackage();
		MyHttpResponse response = new MyHttpResponse();
		requestPkg.setRequestList(params);
		MyHttpClient.request(requestPkg, responsePkg);
		// The response object is handed to the response package only after MyHttpClient.request
		// returns, so it carries whatever that package recorded for this call.
		responsePkg.getResponseData(response);

		return response;
	}

}
