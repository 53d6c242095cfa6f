// Stand-in for the Yuntongxun IM SDK's entry point (com.yuntongxun.ecsdk.ECDevice), with no network:
// initial() reports success, login() with a user id reports CONNECT_SUCCESS, and the host (console or
// test) hands in incoming messages through deliverIncoming/deliverText, which reach the registered
// OnChatReceiveListener on the main thread. Messages that come while no one is logged in or listening
// wait and are handed over after the next login. The chat listener stays registered across unInitial().
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.List;

public class ECDevice {

    public enum ECConnectState { CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnChatReceiveListener {
        void onReceivedMessage(ECMessage msg);
    }

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    private static boolean sInitialized;
    private static String sUserId;
    private static ECChatManager sChatManager;
    private static OnECDeviceConnectListener sConnectListener;
    private static OnChatReceiveListener sChatListener;
    private static final List<ECMessage> sPending = new ArrayList<>();
    private static final List<ECMessage> sSent = new ArrayList<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initial(Context context, final InitListener listener) {
        sInitialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void unInitial() {
        logout();
        sInitialized = false;
        sConnectListener = null;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        sConnectListener = listener;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        sChatListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                flushPending();
            }
        });
    }

    /** Logs in as params.getUserid(); fails when the SDK is not initialised or the id is empty. */
    public static void login(ECInitParams params) {
        final boolean ok = sInitialized && params != null && !TextUtils.isEmpty(params.getUserid());
        if (ok) {
            sUserId = params.getUserid();
            sChatManager = new ECChatManager();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (sConnectListener != null) {
                    sConnectListener.onConnectState(ok ? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED,
                            ok ? new ECError(200, "success") : new ECError(-1, "login failed"));
                }
                flushPending();
            }
        });
    }

    public static void logout() {
        sUserId = null;
        sChatManager = null;
    }

    /** Null unless logged in. */
    public static ECChatManager getECChatManager() {
        return sChatManager;
    }

    static String getUserId() {
        return sUserId;
    }

    public static void setPersonInfo(PersonInfo personInfo, final OnSetPersonInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSetPersonInfoComplete(new ECError(200, "success"), 1);
                }
            }
        });
    }

    // ---- host side (console / tests) ----

    /** Hands an incoming message to the app's OnChatReceiveListener on the main thread. */
    public static void deliverIncoming(ECMessage msg) {
        synchronized (sPending) {
            sPending.add(msg);
        }
        post(new Runnable() {
            @Override
            public void run() {
                flushPending();
            }
        });
    }

    /** A text message from FROM to the logged-in user. */
    public static ECMessage deliverText(String from, String text) {
        return deliverText(from, null, text, null);
    }

    /**
     * A text message from FROM; with a groupId it is a group message (its session id is the group id),
     * else its session id is FROM. userData may be null or JSON such as
     * {"business_id":"VISITID","chat_session_type":"chat_session_type_visit"}.
     */
    public static ECMessage deliverText(String from, String groupId, String text, String userData) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setForm(from);
        boolean group = !TextUtils.isEmpty(groupId);
        msg.setTo(group ? groupId : sUserId);
        msg.setSessionId(group ? groupId : from);
        msg.setBody(new ECTextMessageBody(text));
        msg.setMsgTime(System.currentTimeMillis());
        msg.setUserData(userData);
        deliverIncoming(msg);
        return msg;
    }

    /** Messages the app has sent through ECChatManager, oldest first. */
    public static List<ECMessage> getSentMessages() {
        synchronized (sSent) {
            return new ArrayList<>(sSent);
        }
    }

    static void recordSent(ECMessage msg) {
        synchronized (sSent) {
            sSent.add(msg);
        }
    }

    private static void flushPending() {
        if (sChatListener == null || sUserId == null) {
            return;
        }
        List<ECMessage> msgs;
        synchronized (sPending) {
            msgs = new ArrayList<>(sPending);
            sPending.clear();
        }
        for (ECMessage msg : msgs) {
            sChatListener.onReceivedMessage(msg);
        }
    }
}
