/*
 * Loads lists of studios from two endpoints and turns the data array of each reply into StudioInfo
 * entries. The three public request methods build the same four parameters and differ only in
 * their request package, whose getUrl picks the URL and stores a list kind in the shared type
 * field. The response handler then reads that field to decide which placeholder entries surround
 * the parsed studios and what status every entry gets. Because type is an instance field written
 * in getUrl, it holds the kind of whichever request package on this instance last had its URL
 * read.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudioListTask {
	public static final int TYPE_ALL_LIST = 0;
	public static final int TYPE_SEARCH = 1;
	public static final int TYPE_MY_LIST = 2;
	/**
	 * Defaults to TYPE_ALL_LIST until a request package's getUrl overwrites it.
	 */
	public int type = TYPE_ALL_LIST;

	public static class StudioListTaskRespone extends HttpResponse {
		ArrayList<StudioInfo> studioList;

		public ArrayList<StudioInfo> getStudioList() {
			return studioList;
		}

		public void setStudioList(ArrayList<StudioInfo> studioList) {
			this.studioList = studioList;
		}
	}

	private class HttpResponsePackage extends BaseResponsePackage<StudioListTaskRespone> {

		@Override
		protected void handleResponse(StudioListTaskRespone responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				// optJSONArray yields null when data is absent or not an array, in which case no
				// list is set and isOk stays as it was.
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null) {
					ArrayList<StudioInfo> studioInfos = new ArrayList<StudioInfo>();
					// Leading placeholder entry, marked by studio id "-1"
					StudioInfo temp = new StudioInfo();
					temp.setStudioId("-1");
					temp.setStatus(type);
					// Worked case: with type TYPE_MY_LIST and three studios in data, the list ends
					// as five entries: a titled placeholder with id "-1", the three studios, and a
					// titled placeholder with id "1". TYPE_SEARCH gives the same shape with
					// untitled placeholders, and TYPE_ALL_LIST gives just the three studios.
					switch (type) {
					case TYPE_SEARCH:
						studioInfos.add(temp);
						break;
					case TYPE_MY_LIST:
						temp.setStudioName("推荐工作室");
						studioInfos.add(temp);
						break;
					default:
						break;
					}

					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {

						JSONObject studioJsonObj = jsonArray.optJSONObject(i);
						StudioInfo studioInfo = new StudioInfo();
						StudioInfo.parseJsonToEntity(studioJsonObj, studioInfo);
						studioInfos.add(studioInfo);
						// Setting status after the add still reaches the listed entry, since the
						// list holds the same object.
						studioInfo.setStatus(type);
					}
					// Trailing placeholder entry, marked by studio id "1"
					temp = new StudioInfo();
					temp.setStudioId("1");
					temp.setStatus(type);
					switch (type) {
					case TYPE_SEARCH:
						studioInfos.add(temp);
						break;
					case TYPE_MY_LIST:
						temp.setStudioName("更多工作室请输入关键字搜索");
						studioInfos.add(temp);
						break;
					default:
						break;
					}
					// An empty data array is still a success: with TYPE_ALL_LIST the list is
					// empty, otherwise it holds only the two placeholders.
					responseObj.setStudioList(studioInfos);
					responseObj.setIsOk(true);
				}
			}

		}
	}

	// Each request package records in type which list the response belongs to
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			type = TYPE_ALL_LIST;
			return UrlManager.STUDIO_LIST_URL;
		}
	}

	private class HttpRequestRecommedPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			type = TYPE_SEARCH;
			return UrlManager.STUDIO_RECOMMED_LIST_URL;
		}
	}

	private class HttpRequestRecommedForSearchPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			type = TYPE_MY_LIST;
			return UrlManager.STUDIO_RECOMMED_LIST_URL;
		}
	}

	/**
	 * Uses the STUDIO_LIST_URL package, so replies get no placeholders; flag, page and size go
	 * into the map as boxed Integers.
	 */
	public StudioListTaskRespone request(int flag, String keyword, int pageIndx, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("flag", flag);
		params.put("keyword", keyword);
		params.put("page", pageIndx);
		params.put("size", pageSize);

		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		StudioListTaskRespone mResponse = new StudioListTaskRespone();

		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);

		return mResponse;
	}

	public StudioListTaskRespone requestRecommed(int flag, String keyword, int pageIndx, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("flag", flag);
		params.put("keyword", keyword);
		params.put("page", pageIndx);
		params.put("size", pageSize);

		HttpRequestRecommedPackage mRequest = new HttpRequestRecommedPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		StudioListTaskRespone mResponse = new StudioListTaskRespone();

		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);

		return mResponse;
	}

	public StudioListTaskRespone requestRecommedForSearch(int flag, String keyword, int pageIndx, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("flag", flag);
		params.put("keyword", keyword);
		params.put("page", pageIndx);
		params.put("size", pageSize);

		HttpRequestRecommedForSearchPackage mRequest = new HttpRequestRecommedForSearchPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		StudioListTaskRespone mResponse = new StudioListTaskRespone();

		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);

		return mResponse;
	}
}
