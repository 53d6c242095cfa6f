/*
 * Loads paged doctor lists: getRecommend queries by key the list at
 * API_hotchpotch_getPirorDoctorList, and getStudioDoctor gets the doctors of one studio. Both set
 * type before a GET so that doGetUrl picks the endpoint. doHandleResponse then parses the reply's
 * "data" array into UserModule objects appended to the response list the caller holds.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生
 * 
 */
public class TaskDoctor extends BaseTask {
	/**
	 * 0 for the key query and 1 for the studio query; any other value falls back to the same URL
	 * as 0.
	 */
	int type = 0;

	public BaseHttpResponse getRecommend(String key, int page, int size) {
		type = 0;
		BaseHttpResponse data = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("page", page);
		params.put("size", size);
		doHttpGetRequery(data, params);
		return data;

	}

	/**
	 * 获取工作室的医生
	 * 
	 * @param studioId
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseHttpResponse getStudioDoctor(String studioId, int page, int size) {
		type = 1;
		BaseHttpResponse data = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studioId", studioId);
		params.put("page", page);
		params.put("size", size);
		doHttpGetRequery(data, params);
		return data;

	}

	@Override
	protected String doGetUrl() {
		String url = "";
		switch (type) {
			case 0:
				url = UrlManager.API_hotchpotch_getPirorDoctorList;
				break;
			case 1:
				url = UrlManager.API_studio_getDoctorList;
				break;
			// The two public methods only set 0 or 1, but type is package-visible, so this keeps
			// the URL non-empty for any other value.
			default:
				url = UrlManager.API_hotchpotch_getPirorDoctorList;
				break;
		}
		return url;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			try {
				// Generic types are erased, so this cast succeeds on the raw BaseHttpResponse the
				// request methods create.
				BaseHttpResponse<UserModule> data = (BaseHttpResponse<UserModule>) responseObj;
				// Parsing stops at the first failing element and keeps the entries already added.
				JSONArray jsonArr = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArr.length(); i++) {
					UserModule user = new UserModule();
					JsonUtil.doObjToEntity(user, jsonArr.getJSONObject(i));
					data.getList().add(user);
				}
			} catch (Exception e) {
			}

		}
	}
}
