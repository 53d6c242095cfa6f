// Stand-in for the Yuntongxun demo's logger (com.yuntongxun.ecdemo.common.utils.LogUtil) over android.util.Log.
package com.yuntongxun.ecdemo.common.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "ECDemo";

    public static String getLogUtilsTag(Class<?> clazz) {
        return TAG + "." + clazz.getSimpleName();
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
