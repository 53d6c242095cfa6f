/*
 * Changes the user's password by posting the old and new passwords from a Bundle to the CHANGE_PWD
 * URL. request returns null when no Bundle is given. Otherwise it builds the parameters, sends
 * them, parses the reply and returns a ChangePwdTaskResponse.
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

/**
* @ClassName：ChangePwdTask
*/
public class ChangePwdTask {

	public ChangePwdTaskResponse request(Bundle bData) {
		// Remains null when bData is null, so callers must null-check the result before reading
		// isOk.
		ChangePwdTaskResponse mResponse = null;
		if (bData != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("opassword", bData.getString("opassword"));
			// A missing key puts null into the map; nothing checks that the passwords are
			// non-empty or differ.
			params.put("npassword", bData.getString("npassword"));
			HttpRequestPackage mRequest = new HttpRequestPackage();
			ResponsePackage mRePackage = new HttpResponsePackage();
			mResponse = new ChangePwdTaskResponse();
			mRequest.setRequestList(params);
			MyHttpClient.request(mRequest, mRePackage);// network request
			mRePackage.getResponseData(mResponse);// parse result
		}
		return mResponse;
	}

	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlManager.CHANGE_PWD;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<ChangePwdTaskResponse> {

		@Override
		protected void handleResponse(ChangePwdTaskResponse responseObj,
				JSONObject jsonObject, String statusCode, String statusMsg) {
			// isOk is set on every call of the handler, whatever jsonObject, statusCode or
			// statusMsg hold.
			responseObj.setIsOk(true);
		}

	}

	public static class ChangePwdTaskResponse extends HttpResponse {
	}
}
