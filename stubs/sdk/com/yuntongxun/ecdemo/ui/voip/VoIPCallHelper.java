// Stand-in for the Yuntongxun demo's VoIP call helper (com.yuntongxun.ecdemo.ui.voip.VoIPCallHelper), with no
// audio: makeCall reports the call answered and releaseCall reports it released, to the listener set at
// that time (on the main thread); mute and hands-free are only kept as state.
package com.yuntongxun.ecdemo.ui.voip;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;

public class VoIPCallHelper {

    public interface OnCallEventNotifyListener {
        void onCallProceeding(String callId);

        void onMakeCallback(ECError error, String callId, String confId);

        void onCallAlerting(String callId);

        void onCallAnswered(String callId);

        void onMakeCallFailed(String callId, int reason);

        void onCallReleased(String callId);

        void onVideoRatioChanged(VideoRatio videoRatio);
    }

    private static OnCallEventNotifyListener sListener;
    private static int sCallCount;
    private static boolean sHandFree;
    private static boolean sMute;

    public static void setOnCallEventNotifyListener(OnCallEventNotifyListener listener) {
        sListener = listener;
    }

    /** Joins the voice conference confId; the answer is reported once the caller's turn on the main thread ends. */
    public static String makeCall(ECVoIPCallManager.CallType callType, String confId) {
        final String callId = "call-" + (++sCallCount) + "-" + confId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onCallAnswered(callId);
                }
            }
        });
        return callId;
    }

    public static void releaseCall(String callId) {
        if (callId != null && sListener != null) {
            sListener.onCallReleased(callId);
        }
    }

    /** Switches the speaker between loudspeaker and earpiece. */
    public static void setHandFree() {
        sHandFree = !sHandFree;
    }

    public static void setMute(boolean mute) {
        sMute = mute;
    }

    // ---- host side (console / tests) ----

    public static boolean isHandFree() {
        return sHandFree;
    }

    public static boolean isMute() {
        return sMute;
    }
}
