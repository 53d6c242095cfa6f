/*
 * Wraps one private SharedPreferences file named by prefname; helpers built with the same name
 * read and write the same file. Every put opens its own editor and commits it, so each call writes
 * to disk before it returns, and several puts mean several writes.
 */
package com.sybeno.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的封装，每个子类对应一个偏好文件
 */
public class PreferenceOpenHelper
{
	private SharedPreferences mPreferences;

	public PreferenceOpenHelper(Context context, String prefname)
	{
		mPreferences = context.getSharedPreferences(prefname, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue)
	{
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value)
	{
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * As with SharedPreferences itself, reading a key that was stored under another type throws
	 * ClassCastException instead of returning defValue.
	 */
	public int getInt(String key, int defValue)
	{
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value)
	{
		mPreferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue)
	{
		return mPreferences.getLong(key, defValue);
	}

	public void putLong(String key, long value)
	{
		mPreferences.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value)
	{
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
