// Stand-in for the Yuntongxun demo's toast helper (com.yuntongxun.ecdemo.common.utils.ToastUtil); callable
// from any thread, it shows the toast on the main thread.
package com.yuntongxun.ecdemo.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yuntongxun.ecdemo.common.CCPAppManager;

public class ToastUtil {

    public static void showMessage(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CCPAppManager.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
