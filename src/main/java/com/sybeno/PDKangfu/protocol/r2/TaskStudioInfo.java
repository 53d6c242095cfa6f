/*
 * Loads one studio's details together with a list of its doctors, and records an upvote for a
 * record. getStuidoInfo sends a GET, and doHandleResponse turns the reply into a StudioModule from
 * the top-level object plus one UserInfo per "doctors" element, both stored on MyData. doUpvote
 * skips doGetUrl and posts straight to the upvote URL.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.StudioModule;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskStudioInfo extends BaseTask {
	public class MyData extends HttpResponse {
		private StudioModule studioModule;
		private List<UserInfo> userList = new ArrayList<UserInfo>();

		public List<UserInfo> getUserList() {
			return userList;
		}

		public void setUserList(List<UserInfo> userList) {
			this.userList = userList;
		}

		public StudioModule getStudioModule() {
			return studioModule;
		}

		public void setStudioModule(StudioModule studioModule) {
			this.studioModule = studioModule;
		}
	}

	public MyData getStuidoInfo(String studioId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studioId", studioId);
		params.put("page", "0");
		params.put("size", "4");
		MyData mydata = new MyData();
		doHttpGetRequery(mydata, params);
		return mydata;
	}
	
	public HttpResponse doUpvote(String reftable, String refrecordid) {
		// Starts from the parameters getHandlerParams supplies and adds the record reference and
		// the vote time.
		Map<String, Object> params = getHandlerParams();
		
		params.put("reftable", reftable);
		params.put("refrecordid", refrecordid);
		// Formats the current time as ISO date plus 24-hour time, in the form yyyy-MM-dd HH:mm:ss.
		params.put("votedate", String.format("%tF %tT", new Date(), new Date()));
		HttpResponse data = doPostResultNormal(UrlManager.API_Base_upvote, params);
		return data;
	}
	
	@Override
	protected String doGetUrl() {
		return UrlManager.API_studio_getStudio;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			MyData data = (MyData) responseObj;
			StudioModule studioModule = new StudioModule();
			JsonUtil.doObjToEntity(studioModule, jsonObject);
			// The studio is stored before the try block, so it is kept even when the "doctors"
			// array is missing and parsing the doctors throws.
			data.setStudioModule(studioModule);
			try {
				UserInfo u;
				JSONObject jsonUser;
				JSONArray jsonArr = jsonObject.getJSONArray("doctors");
				for (int i = 0; i < jsonArr.length(); i++) {
					u = new UserInfo();
					jsonUser = jsonArr.getJSONObject(i);
					// Each doctor entry goes through UserInfo's own parser first and then the
					// generic field mapper, both on the same entity.
					UserInfo.parseJsonToEntity(jsonUser, u);
					JsonUtil.doObjToEntity(u, jsonUser);
					data.getUserList().add(u);
				}

			} catch (Exception e) {
			}
		}
	}
}
