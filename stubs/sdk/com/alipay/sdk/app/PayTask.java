// Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask). There is no Alipay here (the served SDK
// reaches Alipay's own servers): every payment ends unpaid, answered as Alipay answers a cancelled one, and
// Alipay's own screen is replaced by a toast that says so.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "pay " + orderInfo + " not paid (no Alipay)");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "未安装支付宝，支付未完成", Toast.LENGTH_SHORT).show();
            }
        });
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
