// Stand-in for the Yuntongxun demo's "please wait" dialog (com.yuntongxun.ecdemo.common.dialog.ECProgressDialog).
package com.yuntongxun.ecdemo.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ECProgressDialog extends ProgressDialog {

    public ECProgressDialog(Context context, String tips) {
        super(context);
        setMessage(tips);
    }
}
