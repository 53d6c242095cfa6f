/*
 * Checks for an app update. request sends ptype "1" and the installed version code to the
 * APP_UPDATE URL through MyHttpClient. The response package then copies the reply's JSON onto an
 * UpdateAppTaskRespone via GeneralUtil.getJsonStrToBean. Callers read the result back through the
 * bean's getters, with isup as a boolean and the rest as strings.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateAppTask {

	/**
	 * Holds the update details; every field keeps its Java default until the bean copy runs.
	 */
	public static class UpdateAppTaskRespone extends HttpResponse {

		boolean isup;
		String vdesc;
		String vlink;
		String vno;
		String createtime;
		String statuscode;
		String statusmsg;
		String vname;

		public String getVname() {
			return vname;
		}

		public void setVname(String vname) {
			this.vname = vname;
		}

		public String getVdesc() {
			return vdesc;
		}

		public void setVdesc(String vdesc) {
			this.vdesc = vdesc;
		}

		public String getStatuscode() {
			return statuscode;
		}

		public void setStatuscode(String statuscode) {
			this.statuscode = statuscode;
		}

		public String getStatusmsg() {
			return statusmsg;
		}

		public void setStatusmsg(String statusmsg) {
			this.statusmsg = statusmsg;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getVno() {
			return vno;
		}

		public void setVno(String vno) {
			this.vno = vno;
		}

		public String getVlink() {
			return vlink;
		}

		public void setVlink(String vlink) {
			this.vlink = vlink;
		}

		public boolean isup() {
			return isup;
		}

		public void setIsup(boolean isup) {
			this.isup = isup;
		}

	}

	private class HttpResponsePackage extends BaseResponsePackage<UpdateAppTaskRespone> {

		@Override
		protected void handleResponse(UpdateAppTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				JSONObject dataJsonObj = jsonObject;
				if (dataJsonObj != null) {
					try {
						// The body is re-parsed from its text form into an org.json.me JSONObject,
						// which is the type passed to getJsonStrToBean together with the bean to
						// fill.
						org.json.me.JSONObject mDataJsonObj = new org.json.me.JSONObject(jsonObject
								.toString());
						GeneralUtil.getJsonStrToBean(mDataJsonObj, responseObj);
					} catch (Exception e) {
						// A failed parse or copy returns before isOk is set, so isOk is left as it
						// was, although fields copied before the failure may already be set.
						return;
					}
				}
				// isOk is set for any non-null body that was filled into the bean. Fields left
				// unfilled keep their defaults: isup false, strings null.
				responseObj.setIsOk(true);
			}

		}
	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlManager.APP_UPDATE;
		}
	}

	public UpdateAppTaskRespone request() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ptype", "1");
		// The integer version code is sent as its decimal text, so a code of 12 goes out as "12".
		params.put("version", AppUtil.getVersionCode(ShanShanApplication.getInstance().getApplicationContext()) + "");

		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		UpdateAppTaskRespone mResponse = new UpdateAppTaskRespone();

		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);

		return mResponse;
	}
}
