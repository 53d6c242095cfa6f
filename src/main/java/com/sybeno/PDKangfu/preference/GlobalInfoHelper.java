/*
 * Keeps app-wide user and startup data in the preference store named global_info, reached through
 * a lazily created singleton. getInstance is synchronized so concurrent first calls build only one
 * instance, and it reads ShanShanApplication.getContext() at that moment. String setters skip
 * null, so passing null leaves the stored value unchanged rather than clearing it, and getters
 * fall back to an empty string, 0 or -1 when nothing is stored.
 */
package com.sybeno.PDKangfu.preference;

import android.content.Context;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.framework.preference.PreferenceOpenHelper;

public class GlobalInfoHelper extends PreferenceOpenHelper {

	private static GlobalInfoHelper mGlobalInfoHelper = null;

	/**
	 * Public, so callers can still build a separate helper over another preference name beside the
	 * shared instance.
	 */
	public GlobalInfoHelper(Context context, String prefname) {
		super(context, prefname);
	}

	public synchronized static GlobalInfoHelper getInstance() {
		if (null == mGlobalInfoHelper) {
            mGlobalInfoHelper = new GlobalInfoHelper(ShanShanApplication.getContext(),"global_info");
        }
		return mGlobalInfoHelper;
	}
	
	/**
	 * Generic access for keys outside the Keys list; an absent key reads as an empty string.
	 */
	public String getValue(String key) {
		return getString(key, "");
	}
	
	public void putValue(String key, String value) {
		putString(key, value);
	}
	
	public interface Keys {
		public static final String USER_NAME = "user_name";
		public static final String USER_ID = "user_id";
		public static final String TOKEN = "token";
		public static final String OLD_VERSION_CODE = "old_version_code";
		public static final String IS_LOGOUT = "is_logout";
		public static final String COVER_URL = "cover_url";
		public static final String COVER_START_TIME = "cover_start_time";
		public static final String COVER_END_TIME = "cover_end_time";
	}
	
	public String getUserName() {
		return getString(Keys.USER_NAME, "");
	}
	
	public void setUserName(String userName) {
		if (null != userName)
			putString(Keys.USER_NAME, userName);
	}
	
	public String getUserId() {
		return getString(Keys.USER_ID, "");
	}
	
	public void setUserId(String userId) {
		if (null != userId)
			putString(Keys.USER_ID, userId);
	}
	public String getToken() {
		return getString(Keys.TOKEN, "");
	}
	
	public void setToken(String token) {
		if (null != token)
			putString(Keys.TOKEN, token);
	}
	
	public int getOldVersionCode() {
		return getInt(Keys.OLD_VERSION_CODE, 0);
	}
	
	public void setOldVersionCode(int oldVersionCode) {
			putInt(Keys.OLD_VERSION_CODE, oldVersionCode);
	}
	
	public String getCoverUrl() {
		return getString(Keys.COVER_URL, "");
	}
	
	public void setCoverUrl(String coverUrl) {
		if (null != coverUrl)
			putString(Keys.COVER_URL, coverUrl);
	}
	
	/**
	 * -1 marks that no start time has been saved; the cover end time uses the same sentinel.
	 */
	public long getCoverStartTime() {
		return getLong(Keys.COVER_START_TIME, -1);
	}
	
	public void setCoverStartTime(long startTime) {
		putLong(Keys.COVER_START_TIME, startTime);
	}
	
	public long getCoverEndTime() {
		return getLong(Keys.COVER_END_TIME, -1);
	}
	
	public void setCoverEndTime(long endTime) {
		putLong(Keys.COVER_END_TIME, endTime);
	}
	
}
