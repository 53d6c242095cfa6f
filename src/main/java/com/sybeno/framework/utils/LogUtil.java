/*
 * Thin wrappers over android.util.Log: e(msg) and w(msg) use the fixed tag, and the other methods
 * use the caller's tag. String.valueOf is needed because Log rejects a null message.
 */
package com.sybeno.framework.utils;

import android.util.Log;

/**
 * 日志工具，消息为 null 时按 "null" 输出
 */
public class LogUtil
{
	private static final String TAG = "PDKangfu";

	private LogUtil()
	{}

	public static void d(String tag, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg)
	{
		Log.v(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg)
	{
		e(TAG, msg);
	}

	public static void w(String msg)
	{
		Log.w(TAG, String.valueOf(msg));
	}
}
