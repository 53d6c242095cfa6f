// Stand-in for the Yuntongxun demo's notification helper (com.yuntongxun.ecdemo.common.utils.ECNotificationManager).
package com.yuntongxun.ecdemo.common.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.yuntongxun.ecdemo.common.CCPAppManager;

public class ECNotificationManager {

    private static final ECNotificationManager sInstance = new ECNotificationManager();

    public static ECNotificationManager getInstance() {
        return sInstance;
    }

    /** Clears every notification the app shows. */
    public void forceCancelNotification() {
        NotificationManager nm = (NotificationManager) CCPAppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
}
