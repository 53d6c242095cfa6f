/*
 * Prepares a JSON request package whose body is the request list plus the common keys from
 * BaseTask.getHandlerParams. It differs from the GET-type base in three ways: its request list
 * starts null, addCommonParams is private, and its timeouts depend on the network type. The client
 * reads URL, headers, settings, body and request type through RequestPackage, and subclasses
 * supply only getUrl.
 */
package com.sybeno.PDKangfu.base;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.framework.http.RequestPackage;
import com.sybeno.framework.utils.LogUtil;
import com.sybeno.framework.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public abstract class BaseRequestPackage implements RequestPackage{

	/**
	 * Null until setRequestList is called; while it is null, getPostRequestEntity returns null and
	 * no body is built.
	 */
	protected HashMap<String, Object> mRequestList;


	@Override
	public String getGetRequestParams() {
		return "";
	}
	@Override
	public HttpEntity getPostRequestEntity() {

		HttpEntity entity = null;
		String jsonStr = null;
		if (mRequestList != null && mRequestList.size() >=0) {
			try {
				JSONObject jsonObj = new JSONObject();
				// Common keys are merged into the caller's map before serialization, so they
				// appear in the body and stay in the map afterwards; e.g. {id=5} becomes {id=5,
				// ptype=1, version, access_token, app_group}.
				addCommonParams(mRequestList);
				Set<String> keys = mRequestList.keySet();
				for (String key : keys) {
					jsonObj.put(key, mRequestList.get(key));
				}
				jsonStr = jsonObj.toString();
				LogUtil.d("request", getUrl() + " " + jsonStr);
				entity = new StringEntity(jsonStr, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
	
	private HashMap<String, Object> addCommonParams(HashMap<String, Object> requestList) {
		if (requestList != null) {
			Map<String, Object> handler = BaseTask.getHandlerParams();
			requestList.putAll(handler);
		} else {
			return null;
		}
		return requestList;
	}

	/**
	 * Returns the live map, so changes the caller makes show up in the next body.
	 */
	public HashMap<String, Object> getRequestList() {
		return mRequestList;
	}

	public void setRequestList(HashMap<String, Object> requestList) {
		this.mRequestList = requestList;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {

		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
		properties.put("Content-Type", "application/json;charset=utf-8;");
		properties.put("Accept", "application/json;");
		properties.put("Cache-Control", "no-cache;");
		
		return properties;
	}

	@Override
	public Hashtable<String, Object> getSettings() {

		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		String netWorkType = NetWorkUtil.getNetworkType(ShanShanApplication
				.getContext());
		// Wifi 为30秒超时，其他网络为16秒超时
		if ("wifi".equals(netWorkType)) {
			properties.put("conn-timeout", 30 * 1000);
			properties.put("socket-timeout", 30 * 1000);
		} else {
			properties.put("conn-timeout", 16 * 1000);
			properties.put("socket-timeout", 16 * 1000);
		}
		return properties;
	}

	@Override
	public int getRequestType() {
		return 2;
	}
}
