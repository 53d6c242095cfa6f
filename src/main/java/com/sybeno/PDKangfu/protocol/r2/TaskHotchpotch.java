/*
 * Marks a record as a favorite. doFavorite starts from the base class's handler parameters, adds
 * the record id, its type and the current user's id, and passes the favorite URL to doGetResult
 * itself. It returns the BaseHttpEntity that doGetResult gives back.
 */
package com.sybeno.PDKangfu.protocol.r2;

import com.sybeno.PDKangfu.base.BaseHttpEntity;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.framework.http.HttpResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏
 * 
 * @ClassName:TaskHotchpotch
 */
public class TaskHotchpotch extends BaseTask {
	
	public BaseHttpEntity doFavorite(String refrecordid,String refrecordType){
		Map<String, Object> params = getHandlerParams();
		params.put("refrecordid", refrecordid);
		params.put("refrecordType", refrecordType);
		params.put("uid", UserManager.getUserId());
		return doGetResult(UrlManager.API_base_doFavorite, params);
	}

	@Override
	protected String doGetUrl() {
		return null;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj,
			JSONObject jsonObject, String statusCode, String statusMsg) {
		
	}

}
