// Stand-in for the Yuntongxun demo's message receiver (com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper): the
// single listener for messages from the IM stand-in ECDevice. A message the app's intercept handler takes
// (the live lecture's commands) stops there; every other one is stored through IMessageSqlManager, which
// counts it unread in its conversation and tells the message observers; a consultation message that comes while
// no chat screen is open is also shown as a notification (ECNotificationManager).
package com.yuntongxun.ecdemo.ui.chatting;

import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

import org.json.JSONObject;

public class IMChattingHelper implements ECDevice.OnChatReceiveListener {

    public interface MessageHandler {
        /** True when the message is consumed. */
        boolean handleMessage(ECMessage msg);
    }

    private static IMChattingHelper sInstance;

    private MessageHandler mMessageHandler;

    private IMChattingHelper() {
        ECDevice.setOnChatReceiveListener(this);
    }

    public static synchronized IMChattingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMChattingHelper();
        }
        return sInstance;
    }

    /** The stand-in SDK hands waiting messages over one by one at login, so there is no offline sync phase. */
    public static boolean isSyncOffline() {
        return false;
    }

    public void setMessageIntercept(MessageHandler handler) {
        mMessageHandler = handler;
    }

    @Override
    public void onReceivedMessage(ECMessage msg) {
        if (mMessageHandler != null && mMessageHandler.handleMessage(msg)) {
            return;
        }
        IMessageSqlManager.insertIMessage(msg);
        JSONObject userData = GeneralUtil.getECMessageUserDataJsonString(msg);
        if (userData != null && GlobalEnum.chat_session_type_visit.getName().equals(userData.optString(GlobalEnum.chat_session_type.getName()))
                && !IMessageSqlManager.existsMsgObserver(ChattingActivity.class)) {
            ECNotificationManager.getInstance().showMessageNotification(msg);
        }
    }
}
