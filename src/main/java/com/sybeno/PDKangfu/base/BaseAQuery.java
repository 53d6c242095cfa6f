/*
 * Wraps AQuery so id lookups return BaseAQuery for chaining, image loads round corners by a fixed
 * 10 unless the caller passes a round, and posts carry common fields. The post helper builds a new
 * map with ptype, version and access_token, adds the caller's parameters, and sends it through
 * ajax.
 */
package com.sybeno.PDKangfu.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseAQuery extends AQuery {
	/**
	 * Corner round used by the first two image overloads; the third overload's round parameter
	 * shadows it.
	 */
	private static final int round = 10;

	
	public BaseAQuery(Activity act) {
		super(act);
	}

	public BaseAQuery(View root) {
		super(root);
	}

	public BaseAQuery(Context context) {
		super(context);
	}

	public BaseAQuery(Activity act, View root) {
		super(act, root);
	}

	@Override
	public BaseAQuery id(int id) {
		// Narrows the returned query to BaseAQuery so calls can chain straight onto post and the
		// image overloads.
		return (BaseAQuery) super.id(id);
	}

	@Override
	public BaseAQuery id(String tag) {
		return (BaseAQuery) super.id(tag);
	}
	
	@Override
	public BaseAQuery id(int... path) {
		return (BaseAQuery) super.id(path);
	}
	
	@Override
	public BaseAQuery id(View view) {
		return (BaseAQuery) super.id(view);
	}
	

	@Override
	public AQuery image(String url) {
		// Loads with memory and file cache on, no target width or fallback, and corners rounded by
		// 10.
		return super.image(url,true, true, 0, 0, null, 0, 0,round,null);
	}

	@Override
	public AQuery image(String url, boolean memCache, boolean fileCache,
			int targetWidth,int fallbackId) {
		return super.image(url,memCache, fileCache, targetWidth, fallbackId, null, 0, 0,round,null);
	}
	
	public AQuery image(String url, boolean shorCache, boolean aspectRatio,
			int width, int fallbackId,int round) {
		// shorCache and aspectRatio go in the same positions as memCache and fileCache in the
		// overload above.
		return super.image(url,shorCache , aspectRatio , width ,fallbackId , null , 0, 0, round, null);
	}
	
	public <K> AQuery post(String url, Map<String, ?> params, Class<K> type,
            AjaxCallback<K> callback) {
		
		Map<String,Object> objParams = new HashMap<String, Object>();
		objParams.put("ptype", 1);
		objParams.put("version", AppUtil.getVersionCode(ShanShanApplication.getInstance().getApplicationContext()) + "");
		objParams.put("access_token", UserManager.getToken());
        // Caller keys are copied last, so a caller's ptype, version or access_token replaces the
        // default.
        for (String string :params.keySet()) {
        	objParams.put(string, params.get(string));
		}
        return super.ajax(url, objParams, type, callback);
    }

}
