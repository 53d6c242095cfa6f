// Stand-in for the Yuntongxun demo's server-address setup (com.yuntongxun.ecdemo.SDKServerInitHelper).
// The IM stand-in (com.yuntongxun.ecsdk.ECDevice) has no server, so this only logs.
package com.yuntongxun.ecdemo;

import android.content.Context;

import com.yuntongxun.ecdemo.common.utils.LogUtil;

public class SDKServerInitHelper {

    public static void initServer(Context context) {
        LogUtil.d("SDKServerInitHelper", "IM stand-in: no server to configure");
    }
}
