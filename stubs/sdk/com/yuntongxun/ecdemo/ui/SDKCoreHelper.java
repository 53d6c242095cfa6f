// Stand-in for the Yuntongxun demo's IM login helper (com.yuntongxun.ecdemo.ui.SDKCoreHelper): init() logs the
// app's user (UserManager.getUserId()) in to the IM stand-in com.yuntongxun.ecsdk.ECDevice and broadcasts
// "com.yuntongxun.Intent_Action_SDK_CONNECT" with the outcome; on success it creates IMChattingHelper, which
// takes the incoming messages.
package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.content.Intent;

import com.sybeno.PDKangfu.core.UserManager;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {

    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";

    private static final SDKCoreHelper sInstance = new SDKCoreHelper();

    private Context mContext;
    private ECInitParams.LoginMode mMode;
    private ECDevice.ECConnectState mConnect;

    public static void init(Context context, ECInitParams.LoginMode mode) {
        sInstance.mContext = context.getApplicationContext();
        sInstance.mMode = mode;
        sInstance.mConnect = ECDevice.ECConnectState.CONNECTING;
        ECDevice.initial(context, sInstance);
    }

    @Override
    public void onInitialized() {
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(UserManager.getUserId());
        params.setMode(mMode);
        ECDevice.setOnDeviceConnectListener(this);
        ECDevice.login(params);
    }

    @Override
    public void onError(Exception exception) {
        onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(-1, String.valueOf(exception)));
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        mConnect = state;
        if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
            CCPAppManager.setClientUser(UserManager.getUserId());
            IMChattingHelper.getInstance();
        }
        mContext.sendBroadcast(new Intent(ACTION_SDK_CONNECT));
    }

    /** Null before the first init(). */
    public static ECDevice.ECConnectState getConnectState() {
        return sInstance.mConnect;
    }

    /** The IM stand-in never logs the user out from elsewhere. */
    public static boolean isKickOff() {
        return false;
    }

    public static void logout() {
        ECDevice.logout();
        CCPAppManager.setClientUser(null);
        sInstance.mConnect = null;
    }

    /** Null unless logged in. */
    public static ECChatManager getECChatManager() {
        return ECDevice.getECChatManager();
    }
}
