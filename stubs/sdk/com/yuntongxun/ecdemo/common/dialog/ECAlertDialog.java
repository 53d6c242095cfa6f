// Stand-in for the Yuntongxun demo's alert dialog (com.yuntongxun.ecdemo.common.dialog.ECAlertDialog):
// a message with one or two buttons, on Android's AlertDialog (buttons android.R.id.button1/button2).
package com.yuntongxun.ecdemo.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ECAlertDialog extends AlertDialog {

    protected ECAlertDialog(Context context) {
        super(context);
    }

    public static ECAlertDialog buildAlert(Context context, String message, String negativeText, String positiveText,
            DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
        ECAlertDialog dialog = buildAlert(context, message, positiveText, positive);
        dialog.setButton(BUTTON_NEGATIVE, negativeText, negative);
        return dialog;
    }

    public static ECAlertDialog buildAlert(Context context, String message, String positiveText,
            DialogInterface.OnClickListener positive) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, positiveText, positive);
        return dialog;
    }
}
