/*
 * Fetches a doctor's profile and reply comments into MyData, a response type holding one
 * UserModule and a list of DoctorCommentModule. getDoctorInfo (type 0) gets the profile with its
 * comments, and getReplayList (type 1) gets a page of replies for a doctor and record. doGetUrl
 * and doHandleResponse branch on the same type field, so it must still match the request whose
 * reply is being handled.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.DoctorCommentModule;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生信息
 * @ClassName:TaskDoctorInfo
 */
public class TaskDoctorInfo extends BaseTask{
	/**
	 * 0 for the profile request and 1 for the reply list; these are the only values assigned.
	 */
	private int type = 0;
	/**
	 * 用户信息，评论列表
	 * @param id
	 * @return
	 */
	public MyData getDoctorInfo(String id){
		type = 0 ;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("doctorId", id);
		MyData data = new MyData();
		doHttpGetRequery(data, params);
		return data;
	}
	
	/**
	 * 各回复的详情
	 * @param id
	 * @return
	 */
	public MyData getReplayList(String id,String studioId,String page,String size){
		type = 1 ;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("doctorId", id);
		// The studioId argument is sent under the key refrecordid.
		params.put("refrecordid", studioId);
		params.put("page", page);
		params.put("size", size);
		MyData data = new MyData();
		doHttpGetRequery(data, params);
		return data;
	}
	@Override
	protected String doGetUrl() {
		// There is no default case, so a type other than 0 or 1 would yield an empty URL.
		String url = "";
		switch (type) {
			case 0:
				url = UrlManager.API_studio_getDoctorInfo;
				break;
			case 1:
				url = UrlManager.API_studio_getReplyList;
				break;
		}
		return url;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		if(responseObj.isOk()){
			try {
				switch (type) {
					case 0:
					MyData data = (MyData) responseObj;
						UserModule u = new UserModule();
						// Profile fields are read from the top-level reply object itself, while
						// comments come from its "data" array.
						JsonUtil.doObjToEntity(u, jsonObject);
						data.setUserModule(u);
						JSONArray jsonArr = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArr.length(); i++) {
							// Each comment has its own try, so a bad element is skipped and the
							// loop goes on; for example, a failure at index 1 of 3 keeps entries 0
							// and 2.
							try {
								DoctorCommentModule d = new DoctorCommentModule();
								JsonUtil.doObjToEntity(d, jsonArr.getJSONObject(i));
								data.getCommentList().add(d);
							} catch (Exception e) {
							}
						}
						break;
						case 1:
							MyData d1 = (MyData) responseObj;
							// A missing "data" array is caught by the outer try, leaving the
							// comment list empty.
							JSONArray data1 = jsonObject.getJSONArray("data");
							for (int i = 0; i < data1.length(); i++) {
								try {
									DoctorCommentModule d = new DoctorCommentModule();
									JsonUtil.doObjToEntity(d, data1.getJSONObject(i));
									d1.getCommentList().add(d);
								} catch (Exception e) {
								}
							}
							break;
				}


			} catch (Exception e) {
			}
		}
	}
	public class MyData extends HttpResponse{
		/**
		 * Both fields start non-null, so callers can read them even when the reply failed or was
		 * not parsed.
		 */
		private UserModule userModule = new UserModule ();
		private ArrayList<DoctorCommentModule> commentList = new ArrayList<DoctorCommentModule>();
		public UserModule getUserModule() {
			return userModule;
		}
		public void setUserModule(UserModule userModule) {
			this.userModule = userModule;
		}
		public ArrayList<DoctorCommentModule> getCommentList() {
			return commentList;
		}
		public void setCommentList(ArrayList<DoctorCommentModule> commentList) {
			this.commentList = commentList;
		}
	}

	
}
