// Stand-in for the Yuntongxun demo's helper (com.yuntongxun.ecdemo.common.utils.YunUtils): a short
// vibration when the mic is taken.
package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.os.Vibrator;

public class YunUtils {

    public static void shakeControlMic(Context context, boolean shake) {
        if (shake) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        }
    }
}
