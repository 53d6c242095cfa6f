/*
 * Lists and submits consultation visits. The type field chooses the endpoint in doGetUrl and the
 * parsing in doHandleResponse. getVisiting and getMyConsultation set it to 1 and send GET list
 * requests to the patient visit list URL. doSubmitVisit sets it to 0 and posts a new visit to the
 * submit URL. Only list replies are parsed, into VisitModule entries.
 */
package com.sybeno.PDKangfu.protocol.r2;

import android.os.Bundle;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.VisitModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 咨询
 * @ClassName:TaskConsultation
 */
public class TaskConsultation extends BaseTask{
	/**
	 * Records which request this instance last started, 1 for the list calls and 0 for submission;
	 * both doGetUrl and doHandleResponse read it.
	 */
	int type = 0;
	
	/**
	 * 获取当前访问的
	 * @param page
	 * @param size
	 * @return
	 */
	public BaseHttpResponse<VisitModule> getVisiting(int page,int size){
		type = 1;
		BaseHttpResponse<VisitModule> data = new BaseHttpResponse<VisitModule>();
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		// This selectType value is the only parameter that tells this call apart from
		// getMyConsultation, which hits the same endpoint.
		params.put("selectType", "talking");
		doHttpGetRequery(data, params);
		return data ;
	}
	
	/**
		 * 获取所有访问记录
		 */
		public BaseHttpResponse<VisitModule> getMyConsultation(int page,int size){
			type = 1;
			BaseHttpResponse<VisitModule> data = new BaseHttpResponse<VisitModule>();
			HashMap<String,Object> params = new HashMap<String, Object>();
			params.put("page", page);
			params.put("size", size);
			doHttpGetRequery(data, params);
			return data ;
		}
	
	/**
	 * 提交咨询
	 * @param data
	 * @return
	 */
	public BaseHttpResponse doSubmitVisit(Bundle data) {
		type = 0;
		 BaseHttpResponse response = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Each value is read as a string from the Bundle, and a missing key gives null for that
		// parameter.
		params.put("reftable", data.getString("reftable"));
		params.put("refrecordid", data.getString("refrecordid"));
		params.put("age", data.getString("age"));//年龄
		params.put("gender",  data.getString("gender"));//性别
		params.put("isguest", data.getString("isguest")); // 游客
		params.put("medicalcardno", data.getString("medicalcardno")); // 病历号
		params.put("visitcontent",data.getString("visitcontent"));// 咨询内容
		params.put("imgUrlStr", data.getString("imgUrlStr"));
		doHttpPostRequery(response, params);
		return response;

	}

	@Override
	protected String doGetUrl() {
		return type == 1 ? UrlManager.API_studio_getVisitListByPatient : UrlManager.API_studio_doSubmitVisit;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if (responseObj.isOk()) {
			// Submission replies (type 0) carry nothing parsed here; only list replies fill the
			// response list.
			if (type == 1) {
				BaseHttpResponse<VisitModule> data = (BaseHttpResponse<VisitModule>) responseObj;
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						VisitModule v = new VisitModule();
						JsonUtil.doObjToEntity(v, jsonArray.getJSONObject(i));
						data.getList().add(v);
					}
				} catch (Exception e) {
				}
			}

		}
	}

}
