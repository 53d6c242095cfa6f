/*
 * Wraps seven calls on notices and messages. Five are GET requests (latest notice, notice list,
 * latest message, message list, view one message) and two are POST requests (reject or accept a
 * studio join). Each public method builds a request package and a MyResponsePackage from the same
 * type number and runs them through MyHttpClient. It returns a MyData whose list or context the
 * response package filled. The type number picks both the endpoint and the JSON shape
 * handleResponse expects, so the two constructor arguments must match.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestGetPackage;
import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.Message;
import com.sybeno.PDKangfu.entity.Notices;
import com.sybeno.PDKangfu.utils.JsonUtil;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取最新通告，通告列表，消息，消息列表，拒绝申请，同意加入工作室
 */
public class NoticesTask {
	/**
	 * This value picks both the URL and the parser: 0 to 4 are GET calls, 5 and 6 are POST calls.
	 * Every request method sets it first. Because it is static, it is shared across instances, so
	 * each request and response package keeps its own copy of the value.
	 */
	public static int type;

	/**
	 * 获取最新通告
	 */
	public MyData requestLatest() {
		type = 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		ResponsePackage response;
		MyData<Notices> data;
		// Null params leave the URL as the endpoint plus handler parameters, with no extra query
		// pairs.
		MyRequestPackage request = new MyRequestPackage(0, null);
		response = new MyResponsePackage(0);
		data = new MyData<Notices>();
		request.setRequestList(params);
		MyHttpClient.request(request, response);
		response.getResponseData(data);
		return data;
	}

	/**
	 * 通告列表
	 * 
	 * @param pageIndex
	 * @param pageSize
	 */
	public MyData requestList(int pageIndex, int pageSize) {
		type = 1;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Pages are sent as query pairs in insertion order: pageIndex 2 and pageSize 10 end the
		// URL with "&page=2&size=10".
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		ResponsePackage response;
		MyData<Notices> data;
		MyRequestPackage request = new MyRequestPackage(1, params);
		response = new MyResponsePackage(1);
		data = new MyData<Notices>();
		MyHttpClient.request(request, response);
		response.getResponseData(data);
		return data;
	}

	/**
	 * 获取最新消息
	 */
	public MyData requestMessageLatest() {
		type = 2;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		ResponsePackage response;
		MyData<Message> data;
		MyRequestPackage request = new MyRequestPackage(2, params);
		response = new MyResponsePackage(2);
		data = new MyData<Message>();
		MyHttpClient.request(request, response);
		response.getResponseData(data);
		// getUrl rebuilds the URL from the type the request was built with, so the stored
		// context is the latest-message URL.
		data.setContext(request.getUrl());// 把请求url存入context
		return data;
	}

	/**
	 * 获取消息列表
	 * 
	 * @param pageIndex
	 * @param pageSize
	 */
	public MyData requestMessageList(int pageIndex, int pageSize) {
		type = 3;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		ResponsePackage response;
		MyData<Message> data;
		MyRequestPackage request = new MyRequestPackage(3, params);
		response = new MyResponsePackage(3);
		data = new MyData<Message>();
		MyHttpClient.request(request, response);
		response.getResponseData(data);
		return data;
	}

	/**
	 * 查看消息
	 * 
	 * @param msgId
	 */
	public MyData<Message> requestMessageView(String msgId) {
		type = 4;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("messageid", msgId);
		ResponsePackage response;
		MyData<Message> data;
		MyRequestPackage request = new MyRequestPackage(4, params);
		response = new MyResponsePackage(4);
		data = new MyData<Message>();
		MyHttpClient.request(request, response);
		response.getResponseData(data);
		return data;
	}

	/**
	 * 拒绝加入工作室
	 * 
	 * @param messageId
	 * @param studioId
	 */
	public MyData requestReject(String messageId, String studioId) {
		type = 5;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", studioId);
		// Reject and accept send the same two fields; only the type, and so the endpoint, differs.
		params.put("messageId", messageId);
		ResponsePackage response;
		MyData<Message> data;
		MyRequestPostPackage request = new MyRequestPostPackage(5);
		request.setRequestList(params);
		response = new MyResponsePackage(5);
		data = new MyData<Message>();
		MyHttpClient.request(request, response);
		response.getResponseData(data);
		return data;
	}

	/**
	 * 同意加入工作室
	 * 
	 * @param messageId
	 * @param studioId
	 */
	public MyData requestAggre(String messageId, String studioId) {
		type = 6;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", studioId);
		params.put("messageId", messageId);
		ResponsePackage response;
		MyData<Message> data;
		MyRequestPostPackage request = new MyRequestPostPackage(6);
		request.setRequestList(params);
		response = new MyResponsePackage(6);
		data = new MyData<Message>();
		MyHttpClient.request(request, response);
		response.getResponseData(data);
		return data;
	}

	/**
	 * Inner and generic: T is Notices for types 0 and 1 and Message for the rest. The raw MyData
	 * given to the response package is not type-checked against T.
	 */
	public class MyData<T> extends HttpResponse {
		/**
		 * Holds the request URL for type 2 and the server statusmsg for types 5 and 6; other types
		 * leave it null.
		 */
		private String context;
		/**
		 * Starts as an empty list, so a failed parse leaves getList() empty rather than null
		 * unless setList is given null.
		 */
		ArrayList<T> list = new ArrayList<T>();

		public String getContext() {
			return context;
		}

		public void setContext(String context) {
			this.context = context;
		}

		public ArrayList<T> getList() {
			return list;
		}

		public void setList(ArrayList<T> list) {
			this.list = list;
		}
	}

	private class MyResponsePackage extends BaseResponsePackage<MyData> {
		/**
		 * Shadows the outer static type, so the parser is fixed by the constructor argument and a
		 * later change to the static cannot redirect it.
		 */
		private final int type;

		MyResponsePackage(int type) {
			this.type = type;
		}

		@Override
		protected void handleResponse(MyData responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
			if (jsonObject != null) {
				switch (type) {
				case 0:
					try {
						ArrayList<Notices> list = new ArrayList<Notices>();
						// optJSONObject returns null for a missing "data", and the chained call
						// then throws NullPointerException; getJSONObject throws if "notices" is
						// absent. Both end in the empty catch, leaving the default list and the ok
						// flag untouched.
						JSONObject jsonObj = jsonObject.optJSONObject("data").getJSONObject("notices");
						if (jsonObj != null) {
							Notices temp = new Notices();
							JsonUtil.doObjToEntity(temp, jsonObj);
							list.add(temp);
						}
						responseObj.setList(list);
						responseObj.setIsOk(true);
					} catch (Exception e) {
					}

					break;
				case 1:
					try {
						ArrayList<Notices> list = new ArrayList<Notices>();
						JSONArray jsonArr = jsonObject.optJSONObject("data").optJSONArray("notices");
						// An empty or missing array still yields an empty list with the ok flag
						// set.
						if (jsonArr != null && jsonArr.length() > 0) {
							for (int i = 0; i < jsonArr.length(); i++) {
								Notices temp = new Notices();
								JsonUtil.doObjToEntity(temp, jsonArr.getJSONObject(i));
								list.add(temp);
							}
						}
						responseObj.setList(list);
						responseObj.setIsOk(true);
					} catch (Exception e) {
					}
					break;
				case 2:
					try {
						ArrayList<Message> list = new ArrayList<Message>();
						JSONObject jsonObj = jsonObject.optJSONObject("data").getJSONObject("message");
						if (jsonObj != null) {
							Message temp = new Message();
							JsonUtil.doObjToEntity(temp, jsonObj);
							list.add(temp);
						}
						responseObj.setList(list);
						responseObj.setIsOk(true);
					} catch (Exception e) {
					}

					break;
				case 3:
					try {
						ArrayList<Message> list = new ArrayList<Message>();
						JSONArray jsonArr = jsonObject.optJSONObject("data").optJSONArray("messages");
						if (jsonArr != null && jsonArr.length() > 0) {
							for (int i = 0; i < jsonArr.length(); i++) {
								Message temp = new Message();
								// Each element is mapped twice, first its nested "message" object
								// and then the element itself, so the element's own keys are
								// applied last. An element without "message" throws and aborts the
								// whole list.
								JsonUtil.doObjToEntity(temp, jsonArr.getJSONObject(i).getJSONObject("message"));
								JsonUtil.doObjToEntity(temp, jsonArr.getJSONObject(i));
								list.add(temp);
							}
						}
						responseObj.setList(list);
						responseObj.setIsOk(true);
					} catch (Exception e) {
					}
					break;
				case 4:
					try {
						ArrayList<Message> list = new ArrayList<Message>();
						JSONObject jsonObj = jsonObject.optJSONObject("data").getJSONObject("message");
						if (jsonObj != null) {
							Message temp = new Message();
							JsonUtil.doObjToEntity(temp, jsonObj);
							// After the message fields, the surrounding data object is mapped into
							// the same Message and applied last.
							JsonUtil.doObjToEntity(temp, jsonObject.optJSONObject("data"));
							list.add(temp);
						}
						responseObj.setList(list);
						responseObj.setIsOk(true);
					} catch (Exception e) {
					}

					break;
				case 5:
					try {
						responseObj.setContext(jsonObject.getString("statusmsg"));
						// Context gets statusmsg even on failure. The ok flag is set only for a
						// status code made only of zeros, such as "0" or "00", and a missing
						// statusmsg throws before the check.
						if (jsonObject.getString("statuscode").matches("0+"))
							responseObj.setIsOk(true);
					} catch (Exception e) {
						
					}
					
					break;
				case 6:
					try {
						responseObj.setContext(jsonObject.getString("statusmsg"));
                    	// Same handling as case 5, used by the accept call.
                    	if (jsonObject.getString("statuscode").matches("0+"))
                    		responseObj.setIsOk(true);
					} catch (Exception e) {
						
					}
					
					break;
				}
			}
		}
	}

	private class MyRequestPackage extends BaseRequestGetPackage {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		private final int type;

		public MyRequestPackage(int type, LinkedHashMap<String, String> params) {
			this.type = type;
			// Keeps the caller's map reference in place of the default empty map. Null is allowed
			// and skips the query loop.
			this.params = params;
		}

		/**
		 * 按当前类型拼接请求url
		 */
		@Override
		public String getUrl() {
			StringBuffer url = new StringBuffer();
			switch (type) {
			// 获取最新通告
			case 0:
				url.append(UrlManager.API_get_notices_latest);
				break;
			// 获取通告列表
			case 1:
				url.append(UrlManager.API_get_notices_list);
				break;
			// 获取最新消息
			case 2:
				url.append(UrlManager.API_get_messages_latest);
				break;
			// 获取消息列表
			case 3:
				url.append(UrlManager.API_get_messages_list);
				break;
			// 查看消息
			case 4:
				url.append(UrlManager.API_do_messages_view);
				break;

			// Any other type leaves the endpoint empty, so the URL holds only the handler
			// parameters plus the pairs.
			default:
				break;
			}
			// Caller pairs follow the handler parameters, each prefixed with "&", in the map's
			// insertion order.
			url.append(getHandlerParams());
			if (params != null && params.size() > 0) {
				Iterator it = params.keySet().iterator();
				while (it.hasNext()) {
					url.append("&");
					String key = (String) it.next();
					url.append(key);
					url.append("=");
					url.append(params.get(key));
				}
			}
			return url.toString();
		}
	}

	private class MyRequestPostPackage extends BaseRequestPackage {
		private final int type;

		MyRequestPostPackage(int type) {
			this.type = type;
		}

		/**
		 * Builds only the endpoint; the POST fields travel through setRequestList.
		 */
		@Override
		public String getUrl() {
			StringBuffer url = new StringBuffer();
			switch (type) {
			// 拒绝申请
			case 5:
				url.append(UrlManager.API_do_reject_studio);
				break;
			// 同意申请
			case 6:
				url.append(UrlManager.API_doAggreJoin);
				break;

			// Types other than 5 and 6 return an empty string.
			default:
				break;
			}

			return url.toString();
		}

	}
}
