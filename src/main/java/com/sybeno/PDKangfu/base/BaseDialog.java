package com.sybeno.PDKangfu.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * Dialog bound to the activity that shows it.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setOwnerActivity(activity);
    }
}
