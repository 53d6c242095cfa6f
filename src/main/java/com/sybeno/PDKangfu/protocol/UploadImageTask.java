/*
 * Uploads one image file as a multipart POST to the UPLOAD_IMAGE URL and returns the address the
 * server reports for it. request stores the File under the key "file". The request package turns
 * that entry into a multipart part of the same name and adds upload headers, and the response
 * package reads url from the JSON reply.
 */
package com.sybeno.PDKangfu.protocol;

import com.sybeno.PDKangfu.base.BaseRequestPackage;
import com.sybeno.PDKangfu.base.BaseResponsePackage;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class UploadImageTask {

	public static class UploadImageTaskResponse extends HttpResponse {
		String imageUrl;

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}

	private class HttpResponsePackage extends BaseResponsePackage<UploadImageTaskResponse> {

		@Override
		protected void handleResponse(UploadImageTaskResponse responseObj, JSONObject jsonObject, String statusCode,
				String statusMsg) {
			if (jsonObject != null) {
				// optString returns an empty string when url is missing, so a JSON reply without
				// it is still marked ok with an empty imageUrl.
				String imageUrl = jsonObject.optString("url");
				responseObj.setImageUrl(imageUrl);
				responseObj.setIsOk(true);
			}
		}
	}

	private class HttpRequestPackage extends BaseRequestPackage {
		@SuppressWarnings("deprecation")
		@Override
		public HttpEntity getPostRequestEntity() {
			// Stays null, so no multipart body is built, when the request map has no "file" entry.
			MultipartEntity entity = null;
			if (mRequestList != null) {
				if (mRequestList.size() >= 0) {
					if (mRequestList.containsKey("file")) {
						entity = new MultipartEntity();
						// The cast requires the "file" value to be a java.io.File; anything else
						// throws ClassCastException.
						File imageFile = (File) mRequestList.get("file");
						FileBody bin = new FileBody(imageFile);
						entity.addPart("file", bin);
					}
				}
			}
			return entity;
		}

		@Override
		public Hashtable<String, String> getRequestHeaders() {
			Hashtable<String, String> head = new Hashtable<String, String>();
			head.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			// Sent as a plain request header alongside Accept-Language.
			head.put("enctype", "multipart/form-data");
			return head;
		}

		@Override
		public String getUrl() {
			return UrlManager.UPLOAD_IMAGE;
		}
	}

	public UploadImageTaskResponse request(File file) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("file", file);

		HttpRequestPackage mRequest = new HttpRequestPackage();
		ResponsePackage mRePackage = new HttpResponsePackage();
		UploadImageTaskResponse mResponse = new UploadImageTaskResponse();

		mRequest.setRequestList(params);
		MyHttpClient.request(mRequest, mRePackage);
		mRePackage.getResponseData(mResponse);

		return mResponse;
	}
}
