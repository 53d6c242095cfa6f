/*
 * Static access to the logged-in user. Token, user id, real name and push token are read and
 * written through GlobalInfoHelper, while the full UserInfo lives only in sUserInfo. Being logged
 * in means a non-empty token is stored. logout clears the stored values and the cached object,
 * then opens LoginActivity as a fresh task.
 */
package com.sybeno.PDKangfu.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sybeno.PDKangfu.base.BaseApplication;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.preference.GlobalInfoHelper;
import com.sybeno.PDKangfu.ui.activity.LoginActivity;

/**
 * The logged-in user: token and ids are kept in GlobalInfoHelper, the user's details in memory.
 */
public class UserManager {

    private static final String REAL_NAME = "real_name";
    private static final String UMENG_TOKEN = "umeng_token";

    public static UserInfo sUserInfo;

    public static UserInfo getUserInfo() {
        // With no cached object, each call builds a new partial UserInfo from the stored id and
        // name and does not cache it.
        if (sUserInfo == null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(getUserId());
            userInfo.setRealname(getRealName());
            return userInfo;
        }
        return sUserInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        sUserInfo = userInfo;
        if (userInfo != null) {
            // Stores the name so getUserInfo can rebuild it when sUserInfo is null; setRealName
            // saves a null name as "".
            setRealName(userInfo.getRealname());
        }
    }

    public static String getUserId() {
        return GlobalInfoHelper.getInstance().getUserId();
    }

    public static void setUserId(String userId) {
        GlobalInfoHelper.getInstance().setUserId(userId);
    }

    public static String getToken() {
        return GlobalInfoHelper.getInstance().getToken();
    }

    public static void setToken(String token) {
        GlobalInfoHelper.getInstance().setToken(token);
    }

    public static String getRealName() {
        return GlobalInfoHelper.getInstance().getValue(REAL_NAME);
    }

    public static void setRealName(String realName) {
        GlobalInfoHelper.getInstance().putValue(REAL_NAME, realName == null ? "" : realName);
    }

    public static String getUmengToken() {
        return GlobalInfoHelper.getInstance().getValue(UMENG_TOKEN);
    }

    public static void setUmengToken(String umengToken) {
        GlobalInfoHelper.getInstance().putValue(UMENG_TOKEN, umengToken);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 未登录时转到登录界面
     */
    public static boolean checkLogin() {
        if (isLogin()) {
            return true;
        }
        startLogin();
        return false;
    }

    public static void logout() {
        // The token is cleared first, so isLogin is already false when LoginActivity opens.
        setToken("");
        setUserId("");
        setRealName("");
        sUserInfo = null;
        startLogin();
    }

    private static void startLogin() {
        Context context = BaseApplication.getContext();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // removes the screens already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
