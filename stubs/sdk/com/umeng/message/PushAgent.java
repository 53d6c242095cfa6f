// Stand-in for the Umeng push SDK's agent (com.umeng.message.PushAgent), with no network: enable() registers
// the device under a generated token (kept in the app's preferences) and reports it to the callback; the
// host (console or test) hands in a notification click with deliverClick, which goes to the click handler.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private UmengNotificationClickHandler mClickHandler;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void onAppStart() {
        Log.d("PushAgent", "app start");
    }

    public void enable(final IUmengRegisterCallback callback) {
        if (!isRegistered()) {
            mPrefs.edit().putString("device_token", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRegistered(getRegistrationId());
                }
            }
        });
    }

    public void setDisplayNotificationNumber(int number) {
        Log.d("PushAgent", "display notifications: " + number);
    }

    public boolean isRegistered() {
        return getRegistrationId() != null;
    }

    public String getRegistrationId() {
        return mPrefs.getString("device_token", null);
    }

    private UmengMessageHandler mMessageHandler;

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /** A push notification with that text and custom fields arrives; handled on the main thread. */
    public static void deliverMessage(final Context context, String text, Map<String, String> extra) {
        final UMessage msg = new UMessage();
        msg.text = text;
        msg.extra.putAll(extra);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sInstance != null && sInstance.mMessageHandler != null) {
                    sInstance.mMessageHandler.dealWithNotificationMessage(context != null ? context : sInstance.mContext, msg);
                }
            }
        });
    }

    /** The user taps a push notification whose custom fields are extra. */
    public static void deliverClick(Context context, Map<String, String> extra) {
        deliverClick(context, null, extra);
    }

    /** The user taps a push notification with that text and custom fields; handled on the main thread. */
    public static void deliverClick(final Context context, String text, Map<String, String> extra) {
        final UMessage msg = new UMessage();
        msg.text = text;
        msg.extra.putAll(extra);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sInstance != null && sInstance.mClickHandler != null) {
                    sInstance.mClickHandler.dealWithCustomAction(context != null ? context : sInstance.mContext, msg);
                }
            }
        });
    }
}
