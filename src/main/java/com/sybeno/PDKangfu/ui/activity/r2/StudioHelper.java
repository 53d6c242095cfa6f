/*
 * Sends a single-field update for a workroom studio as an HTTP POST. The endpoint comes from the
 * static actionType, which every instance shares and which must be set before a request because
 * doGetUrl switches on it.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class StudioHelper extends BaseTask {

	public enum ACTION_TYPE {
		IFT_UPDATE_STUDIO
	}

	//工作室类型
	public static String STUDIO_TYPE_WORKROOM = "workroom";

	public static ACTION_TYPE actionType;

	public static ACTION_TYPE getActionType() {
		return actionType;
	}

	public static void setActionType(ACTION_TYPE actionType) {
		StudioHelper.actionType = actionType;
	}

	@Override
	protected String doGetUrl() {
		String actionURL = null;
		// If actionType is null, this switch throws NullPointerException.
		switch (actionType) {
		case IFT_UPDATE_STUDIO:
			actionURL = UrlManager.STUDIO_UPDATE_SIMPLE;
			break;
		default:
			break;
		}
		return actionURL;
	}

	@SuppressWarnings("rawtypes")
	public BaseHttpResponse saveSingleField(Bundle bundle){
		if(null==bundle){
			return null;
		}
		BaseHttpResponse res = new BaseHttpResponse();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The bundle's field entry names the parameter key and its value entry supplies the
		// content, so one call sends one field; entityid supplies the studio id.
		params.put("studioid", bundle.getString("entityid"));
		params.put(bundle.getString("field"), bundle.getString("value"));
		params.put("studiotype", STUDIO_TYPE_WORKROOM);
		doHttpPostRequery(res, params);
		return res;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode,
			String statusMsg) {
	}

}
