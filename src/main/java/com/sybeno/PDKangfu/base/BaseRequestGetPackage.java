/*
 * Builds the parts of a JSON request for an HTTP client that reads URL, headers, settings, body
 * and type from each RequestPackage. Subclasses supply only getUrl. The request list starts as an
 * empty map, so a GET task can send no caller parameters and still carry the common ones.
 * getPostRequestEntity merges BaseTask.getHandlerParams into that same map before serializing it.
 * The list is therefore changed in place, and later readers see the merged keys.
 */
package com.sybeno.PDKangfu.base;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.utils.AppUtil;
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

public abstract class BaseRequestGetPackage implements RequestPackage{

	protected HashMap<String, Object> mRequestList = new HashMap<String, Object>();

	/**
	 * Gives a query string such as "?ptype=1&version=12&access_token=abc", with the token appended
	 * unencoded; a null token is appended as the text null.
	 */
	public String getHandlerParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		sb.append("ptype=1");
		sb.append("&version=");
		sb.append(AppUtil.getVersionCode(ShanShanApplication.getInstance().getApplicationContext()));
		String token = UserManager.getToken();
		sb.append("&access_token=");
		sb.append(token);
		return sb.toString();
	}


	@Override
	public String getGetRequestParams() {
		return "";
	}
	@Override
	public HttpEntity getPostRequestEntity() {

		// Returns null when the list is null or when JSON building or entity creation throws.
		// Common keys overwrite caller keys of the same name, e.g. a caller "ptype" of 3 is sent
		// as 1.
		HttpEntity entity = null;
		String jsonStr = null;
		if (mRequestList != null && mRequestList.size() >=0) {
			try {
				JSONObject jsonObj = new JSONObject();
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
	
	/**
	 * Protected so subclasses that build a query string can merge the same common keys; returns
	 * the map it was given, or null for null.
	 */
	protected HashMap<String, Object> addCommonParams(HashMap<String, Object> requestList) {

		if (requestList != null) {
			Map<String, Object> handler = BaseTask.getHandlerParams();
			requestList.putAll(handler);
		} else {
			return null;
		}
		return requestList;
	}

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
		// Wifi 与其他网络均为20秒超时
		if ("wifi".equals(netWorkType)) {
			properties.put("conn-timeout", 20*1000);
			properties.put("socket-timeout", 20 * 1000);
		} else {
			properties.put("conn-timeout", 20*1000);
			properties.put("socket-timeout", 20 * 1000);
		}
		return properties;
	}

	@Override
	public int getRequestType() {
		return 1;
	}
}
