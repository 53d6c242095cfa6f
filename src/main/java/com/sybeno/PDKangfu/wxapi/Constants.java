package com.sybeno.PDKangfu.wxapi;

/**
 * 微信开放平台参数
 * APP_ID is a placeholder, the same one assets/ShareSDK.xml holds for ShanShanApplication.getWx_app_id().
 */
public class Constants {
    public static final String APP_ID = "wx0000000000000000";
}
