// Stand-in for the Yuntongxun demo's notification helper (com.yuntongxun.ecdemo.common.utils.ECNotificationManager):
// a consultation message that comes while no chat screen is open is shown as a notification; tapping it opens the
// app's ActivityOffLineTransfer with the message's user data as "jsonStr".
package com.yuntongxun.ecdemo.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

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

    /** Shows the message from its sender; the notification opens ActivityOffLineTransfer. */
    public void showMessageNotification(ECMessage msg) {
        Context context = CCPAppManager.getContext();
        Intent intent = new Intent().setClassName(context, "com.sybeno.PDKangfu.ui.activity.r2.ActivityOffLineTransfer");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jsonStr", msg.getUserData());
        PendingIntent open = PendingIntent.getActivity(context, (int) msg.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.getForm())
                .setContentText(((ECTextMessageBody) msg.getBody()).getMessage())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify((int) msg.getId(), notification);
    }
}
