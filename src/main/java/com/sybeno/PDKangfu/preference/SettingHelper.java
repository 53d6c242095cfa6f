/*
 * Stores user settings in the preference store named setting, reached through a lazily created,
 * synchronized singleton built from ShanShanApplication.getContext(). Each setting is a key in
 * Keys with a paired setter and getter that write and read it directly. Boolean settings default
 * to true when unset, except hide pictures and compatible mode, which default to false. The
 * download limit is the one value reshaped on read.
 */
package com.sybeno.PDKangfu.preference;

import android.content.Context;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.framework.preference.PreferenceOpenHelper;

public class SettingHelper extends PreferenceOpenHelper {

	private static SettingHelper mSettingHelper = null;

	/**
	 * Public constructor; the shared instance from getInstance always uses the name setting.
	 */
	public SettingHelper(Context context, String prefname) {
		super(context, prefname);
	}

	public synchronized static SettingHelper getInstance() {
		if (null == mSettingHelper) {
            mSettingHelper = new SettingHelper(ShanShanApplication.getContext(), "setting");
        }
		return mSettingHelper;
	}
	
	/**
	 * Key strings are the names already written to the store, spelling included, so editing one
	 * would leave saved values under the old key unread.
	 */
	public interface Keys {
		public static final String ONLY_WIFI_DOWNLOAD = "only_wifi_download";
		public static final String HIDE_PICTURES = "hide_pictures";
		public static final String ATUO_NOTICE_UPDATE = "atuo_notice_update";
		public static final String OPEN_SUSPEND_WINDOW = "open_suspend_window";
		public static final String ATUO_INSTALL = "atuo_install";
		public static final String SILENT_INSTALL = "silent_install";
		public static final String ATUO_DELETE_AFTER_INSTALL = "atuo_delete_after_install";
		public static final String MOST_DOWNLOAD_NUM = "most_download_num";
		public static final String IS_OPEN_WARNING = "is_open_warning";
		public static final String USE_COMPATIBLE_MODE = "use_compatible_mode";
	}
	
	public void setOnlyWifiDownload(boolean isOnlyWifi) {
		putBoolean(Keys.ONLY_WIFI_DOWNLOAD, isOnlyWifi);
	}
	
	/**
	 * Defaults to true, so Wi-Fi-only reports as on until the user turns it off.
	 */
	public boolean isOnlyWifiDownload() {
		return getBoolean(Keys.ONLY_WIFI_DOWNLOAD, true);
	}
	
	public void setHidePictures(boolean isHidePictures) {
		putBoolean(Keys.HIDE_PICTURES, isHidePictures);
	}
	
	/**
	 * One of the two settings that default to false.
	 */
	public boolean isHidePictures() {
		return getBoolean(Keys.HIDE_PICTURES, false);
	}
	
	public void setAutoNoticeUpdate(boolean isAutoUpdate) {
		putBoolean(Keys.ATUO_NOTICE_UPDATE, isAutoUpdate);
	}
	
	public boolean isAutoNoticeUpdate() {
		return getBoolean(Keys.ATUO_NOTICE_UPDATE, true);
	}
	public void setIsOpenSuspendWindow(boolean isOpen) {
		putBoolean(Keys.OPEN_SUSPEND_WINDOW, isOpen);
	}
	
	public boolean isOpenSuspendWindow() {
		return getBoolean(Keys.OPEN_SUSPEND_WINDOW, true);
	}
	public void setAutoInstall(boolean isAutoInstall) {
		putBoolean(Keys.ATUO_INSTALL, isAutoInstall);
	}

	public boolean isAutoInstall() {
		return getBoolean(Keys.ATUO_INSTALL, true);
	}
	public void setSilentInstall(boolean isSilentInstall) {
		putBoolean(Keys.SILENT_INSTALL, isSilentInstall);
	}
	
	public boolean isSilentInstall() {
		return getBoolean(Keys.SILENT_INSTALL, true);
	}
	public void setAutoDelete(boolean isAutoDelete) {
		putBoolean(Keys.ATUO_DELETE_AFTER_INSTALL, isAutoDelete);
	}
	
	public boolean isAutoDelete() {
		return getBoolean(Keys.ATUO_DELETE_AFTER_INSTALL, true);
	}
	public void setMostDownloadNum(int mostDownloadNum) {
		putInt(Keys.MOST_DOWNLOAD_NUM, mostDownloadNum);
	}
	
	/**
	 * Reads the stored count, defaulting to 2, then clamps it to 1..3: a stored 0 or -4 returns 1,
	 * 5 returns 3, and 2 passes through. The setter stores any int, so the limit is only applied
	 * here.
	 */
	public int getMostDownloadNum() {
		int mostDownloadNum = getInt(Keys.MOST_DOWNLOAD_NUM, 2);
		//最多下载个数只能1、2、3个
		if(mostDownloadNum <= 1)
			mostDownloadNum = 1;
		else if(mostDownloadNum >= 3)
			mostDownloadNum = 3;
		return mostDownloadNum;
	}
	
	/**
	 * 是否开启声音提示，默认为开启
	 */
	public boolean isOpenWarningTone(){
		return getBoolean(Keys.IS_OPEN_WARNING, true);
	}
	
	public void setIsOpenWarningTone(boolean isOpenWarningTone){
		putBoolean(Keys.IS_OPEN_WARNING, isOpenWarningTone);
	}
	
	/**
	 * 是否开启兼容模式，默认为不开启
	 */
	public boolean isUseCompatibleMode(){
		return getBoolean(Keys.USE_COMPATIBLE_MODE,false);
	}
	
	public void setIsUseCompatibleMode(boolean isCompatibleMode){
		putBoolean(Keys.USE_COMPATIBLE_MODE, isCompatibleMode);
	}
	
}
