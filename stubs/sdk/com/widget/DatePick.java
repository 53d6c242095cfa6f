// Stand-in for the app's third-party date picker widget (com.widget.DatePick): a dialog with a DatePicker,
// set from the target's text when it holds a yyyy-MM-dd date; OK writes the date as yyyy-MM-dd into the
// target and then runs onPicked (if any).
package com.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePick {

    private final Activity mActivity;

    public DatePick(Activity activity) {
        mActivity = activity;
    }

    public void showPopwindow(final TextView target, final Runnable onPicked) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(target.getText().toString()));
        } catch (Exception e) {
            // not a date yet: start from today
        }
        final DatePicker picker = new DatePicker(mActivity);
        picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        new AlertDialog.Builder(mActivity).setView(picker)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        target.setText(String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
                        if (onPicked != null) {
                            onPicked.run();
                        }
                    }
                }).show();
    }
}
