// Stand-in for the push SDK's message handler (com.umeng.message.UmengMessageHandler): the app overrides it to
// hear of a push as it arrives; the default does nothing (the notification itself is the SDK's).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
