/*
 * Turns raw response bytes into a JSON object and routes it. A prompt is shown whenever one is
 * present. Then a success code or canConnunit passes the object to the subclass's handleResponse,
 * while other codes show statusmsg as a toast. setContext must be called with the body before
 * getResponseData.
 */
package com.sybeno.PDKangfu.base;

import android.text.TextUtils;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.framework.http.ResponsePackage;
import com.sybeno.framework.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import org.json.JSONObject;

public abstract class BaseResponsePackage<T> implements ResponsePackage<T>{

	private byte[] mData;

	protected boolean canConnunit = false;
	@Override
	public void getResponseData(T responseObj) {
		String jsonStr = null;
		// Null or empty data does nothing; bytes are decoded with the platform default charset.
		if (mData != null && mData.length > 0) {
			jsonStr = new String(mData);
			try {

				jsonStr = new String(mData);
				LogUtil.d("response", jsonStr);
				preHandleResponse(responseObj, jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setContext(byte[] data) {
		mData = data;
	}

	private void preHandleResponse(T responseObj, String jsonStr) {

		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				if (jsonObject != null) {
					// optString gives "" for missing keys, so a body without statuscode reaches
					// neither handleResponse nor the toast, and a parse failure is only printed.
					String code = jsonObject.optString("statuscode");
					String msg = jsonObject.optString("statusmsg");
					String prompt = jsonObject.optString("prompt");
					if (prompt != null && (!prompt.isEmpty()))
						ShanShanApplication.getInstance().showPrompt(prompt);
					// 统一处理返回码
					if (!TextUtils.isEmpty(code)) {
						if (code.equals("0000") || canConnunit) {// 成功状态，或允许继续处理
							handleResponse(responseObj, jsonObject, code, msg);
						} else {
							ToastUtil.showMessage(msg);
							// 特殊状态的处理，如：登录信息已过期则退出登录

							switch (code){
								case "10501":
									UserManager.logout();
									break;
								default:
									break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract void handleResponse(T responseObj, JSONObject jsonObject, String code, String msg);
}
