/*
 * Loads the home screen and runs a general search. getIndexData (type 1) sends a GET for the
 * public index, and doHandleResponse fills MyData's studio, doctor and advert lists. srearchData
 * (type 2) posts a key and the search interface name to a routing URL and builds one mixed list.
 * The type field ties each request to its URL in doGetUrl and to its parsing branch, so it must
 * still hold the value of the request whose reply arrives.
 */
package com.sybeno.PDKangfu.protocol.r2;

import android.util.Log;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.AdvertEntity;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.bbs.module.ModuleTopic;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class TaskMain extends BaseTask {
	/**
	 * 1 for the index request and 2 for search; the field is public, and any value other than 2
	 * selects the index URL.
	 */
	public int type;

	/**
	 * 获取首页数据
	 * 
	 * @return
	 */
	public MyData getIndexData() {
		type = 1;
		MyData data = new MyData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		UserManager.getUserInfo();
		// Page and size are fixed strings here, not values from the caller.
		params.put("page", "0");
		params.put("size","4");
		doHttpGetRequery(data, params);
		return data;
	}
	
	public MyData srearchData(String key){
		type = 2;
		Log.e("tag", "srearchData");
		MyData data = new MyData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		// The interface name travels as a parameter, and doGetUrl sends this request to the
		// routing URL.
		params.put("interfacename", "general.search.listbykey");
		doHttpPostRequery(data, params);
		return data;
	}

	@Override
	protected String doGetUrl() {
		return type == 2 ? UrlManager.API_HOME_BUSAPI_ROUTING :UrlManager.API__hotchpotch_getPublicStudioIndex;
	}

	@SuppressWarnings({ "unchecked", "null" })
	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		// The cast assumes the response is the MyData created by one of the request methods.
		MyData data = (MyData) responseObj;
		if (type == 1) {
			// Success is set here from a non-null body alone, without checking statusCode; the
			// search branch does the same.
			if (jsonObject != null) {
				data.setIsOk(true);
				try {
					// Each array is read in its own try, so a missing "studios" array does not
					// stop doctors, adverts or lectures from loading.
					JSONArray studios = jsonObject.getJSONArray("studios");
					for (int i = 0; i < studios.length(); i++) {
						StudioInfo info = new StudioInfo();
						// Each entity is filled twice from the same object: first by its own
						// parseJsonToEntity, then by the generic JsonUtil mapping.
						StudioInfo.parseJsonToEntity(studios.getJSONObject(i),info);
						JsonUtil.doObjToEntity(info, studios.getJSONObject(i));
						data.getStudioInfoList().add(info);
					}
				} catch (Exception e) {
				}
				
				try {
					JSONArray doctors = jsonObject.getJSONArray("doctors");
					for (int i = 0; i < doctors.length(); i++) {
						UserInfo info = new UserInfo();
						UserInfo.parseJsonToEntity(doctors.getJSONObject(i),info);
						JsonUtil.doObjToEntity(info, doctors.getJSONObject(i));
						data.getUserInfoList().add(info);
					}
				} catch (Exception e) {
				}
				
				try {
					JSONArray adverts = jsonObject.getJSONArray("adverts");
					for (int i = 0; i < adverts.length(); i++) {
						AdvertEntity info = new AdvertEntity();
						JsonUtil.doObjToEntity(info, adverts.getJSONObject(i));
						data.getAdvertEntityList().add(info);
					}
				} catch (Exception e) {
				}
				
				
				try {
					// Lecture entries are parsed as UserInfo and appended to the same userInfoList
					// after the doctors; for example, 3 doctors and 2 lectures give a list of 5
					// with the lectures at indexes 3 and 4.
					JSONArray doctors = jsonObject.getJSONArray("lecturelist");
					for (int i = 0; i < doctors.length(); i++) {
						UserInfo info = new UserInfo();
						UserInfo.parseJsonToEntity(doctors.getJSONObject(i),info);
						JsonUtil.doObjToEntity(info, doctors.getJSONObject(i));
						data.getUserInfoList().add(info);
					}
				} catch (Exception e) {
				}
			}
			
		}else if(type == 2){//搜索
			Log.e("tag", "srearchData" + jsonObject);
			if(jsonObject != null){
				data.setIsOk(true);
				// The search result is one flat list in which each non-empty section is preceded
				// by a one-entry map from a section code to its item count: 1 for studios, 4 for
				// lectures, 3 for topics. For 2 studios, no lectures and 3 topics the list is
				// {1=2}, studio, studio, {3=3}, topic, topic, topic.
				List<Object> list = new LinkedList<Object>();
				
				try {
					// Later sections read from this reassigned object; if "mapdata" is missing,
					// the exception leaves jsonObject as the outer body and the next blocks look
					// there.
					jsonObject = jsonObject.getJSONObject("mapdata");
					JSONArray studios = jsonObject.getJSONArray("studiolist");
					// An empty section adds neither a marker nor items, so a code appears only
					// when its section has entries.
					if(studios.length() > 0){
						Map<Integer, Integer> m = new HashMap<Integer, Integer>();
						m.put(1, studios.length());
						list.add(m);
						for (int i = 0; i < studios.length(); i++) {
							LogUtil.e(" 工作室：》》 "+studios.getJSONObject(i));
							StudioInfo info = new StudioInfo();
							StudioInfo.parseJsonToEntity(studios.getJSONObject(i),info);
							JsonUtil.doObjToEntity(info, studios.getJSONObject(i));
							list.add(info);
						}
					}
				} catch (Exception e) {}
				
				try {
					JSONArray studios = jsonObject.getJSONArray("lecturelist");
					if(studios.length() > 0){
						Map<Integer, Integer> m = new HashMap<Integer, Integer>();
						m.put(4, studios.length());
						list.add(m);
						for (int i = 0; i < studios.length(); i++) {
							CourseInfo courseInfo = new CourseInfo();
							JSONObject object = studios.getJSONObject(i);
							// The courseware field is removed from the reply object before
							// mapping, so CourseInfo never receives it.
							object.remove("courseware");
							LogUtil.e(" 讲座：》》 "+object);
							JsonUtil.doObjToEntity(courseInfo, object);
							list.add(courseInfo);
						}
					}
				} catch (Exception e) {}
				
				try {
					JSONArray studios = jsonObject.getJSONArray("topiclist");
					if(studios.length() > 0){
						Map<Integer, Integer> m = new HashMap<Integer, Integer>();
						m.put(3, studios.length());
						list.add(m);
						for (int i = 0; i < studios.length(); i++) {
							LogUtil.e(" 社区：》》 "+studios.getJSONObject(i));
							ModuleTopic moduleTopic = new ModuleTopic();
							JsonUtil.doObjToEntity(moduleTopic, studios.getJSONObject(i));
							list.add(moduleTopic);
						}
					}
				} catch (Exception e) {}
				
				// The list is set even when every section failed, giving an empty list rather than
				// null.
				data.setList(list);
			}
			
		}

	}

	public class MyData extends BaseHttpResponse {
		/**
		 * The index branch is the only one that fills these lists; search results go into the
		 * inherited list instead.
		 */
		private List<StudioInfo> studioInfoList = new ArrayList<StudioInfo>();
		
		private List<UserInfo> userInfoList = new ArrayList<UserInfo>();
		private List<AdvertEntity> advertEntityList = new ArrayList<AdvertEntity>();
		
		public List<AdvertEntity> getAdvertEntityList() {
			return advertEntityList;
		}
		public void setAdvertEntityList(List<AdvertEntity> advertEntityList) {
			this.advertEntityList = advertEntityList;
		}
		public List<UserInfo> getUserInfoList() {
			return userInfoList;
		}
		public void setUserInfoList(List<UserInfo> userInfoList) {
			this.userInfoList = userInfoList;
		}
		public List<StudioInfo> getStudioInfoList() {
			return studioInfoList;
		}
		public void setStudioInfoList(List<StudioInfo> studioInfoList) {
			this.studioInfoList = studioInfoList;
		}
	}

}
