/*
 * Sets the current page of a course by posting the course id and a page number to the
 * CHANGE_CLASS_PAGE URL. request builds the parameters and sends them through MyHttpClient with
 * the private request and response packages. It returns a ChangeClassPageTaskRespone whose only
 * signal is isOk.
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
* @ClassName：ChangeClassPageTask
* @Description：修改页码
*/
public class ChangeClassPageTask {

	/**
	 * 修改页码
	 * 
	 * @param courseId
	 * @param page
	 * @return
	 */
	public ChangeClassPageTaskRespone request(String courseId, int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A null course id becomes the string "0", so the map never holds a null id; any other id
		// is sent as given.
		params.put("id", courseId == null ? "0" : courseId);
		// page is autoboxed with no range check, so zero or negative values are sent unchanged.
		params.put("page", page);
		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		ChangeClassPageTaskRespone mResponse = new ChangeClassPageTaskRespone();
		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);
		return mResponse;
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.CHANGE_CLASS_PAGE;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<ChangeClassPageTaskRespone> {

		@Override
		protected void handleResponse(ChangeClassPageTaskRespone responseObj,
				JSONObject jsonObject, String statusCode, String statusMsg) {
			// Success requires only a non-null JSON body; the status arguments are ignored.
			if (jsonObject != null) {
				responseObj.setIsOk(true);
			}
		}

	}

	public static class ChangeClassPageTaskRespone extends HttpResponse {

	}
}
