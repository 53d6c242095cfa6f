/*
 * Reads the active network from ConnectivityManager. Both public methods treat a missing service,
 * no active network and a network that is not connected alike, as unavailable or as an empty type.
 */
package com.sybeno.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil
{
	private NetWorkUtil()
	{}

	private static NetworkInfo getActiveNetworkInfo(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型的小写名称，如 "wifi"、"mobile"；无连接时为 ""
	 */
	public static String getNetworkType(Context context)
	{
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected())
			return "";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		// Other types use the system's type name in lower case, so "MOBILE" becomes "mobile".
		return info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
	}
}
