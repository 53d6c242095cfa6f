// Stand-in for the Yuntongxun IM SDK's chat manager: every message sent is reported sent
// (status SUCCESS, then onSendMessageComplete with error code 200 on the main thread) and
// kept in ECDevice.getSentMessages().
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

public class ECChatManager {

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int progress, int totalByte);
    }

    ECChatManager() {
    }

    public void sendMessage(final ECMessage msg, final OnSendMessageListener listener) {
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
        msg.setForm(ECDevice.getUserId());
        msg.setSessionId(msg.getTo());
        if (msg.getMsgTime() == 0) {
            msg.setMsgTime(System.currentTimeMillis());
        }
        ECDevice.recordSent(msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
                if (listener != null) {
                    listener.onSendMessageComplete(new ECError(200, "success"), msg);
                }
            }
        });
    }
}
