// Stand-in for the app's third-party date picker widget (com.widget.DatePick): a dialog with a date field (id
// "edit", typed as yyyy-MM-dd), set from the target's text when it holds such a date, else today; OK writes a
// valid date as yyyy-MM-dd into the target and then runs onPicked (if any); an invalid one changes nothing.
package com.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatePick {

    private final Activity mActivity;

    public DatePick(Activity activity) {
        mActivity = activity;
    }

    public void showPopwindow(final TextView target, final Runnable onPicked) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Date date = new Date();
        try {
            date = format.parse(target.getText().toString());
        } catch (Exception e) {
            // not a date yet: start from today
        }
        final EditText input = new EditText(mActivity);
        input.setId(android.R.id.edit);
        input.setHint("yyyy-MM-dd");
        input.setText(format.format(date));
        new AlertDialog.Builder(mActivity).setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            target.setText(format.format(format.parse(input.getText().toString().trim())));
                        } catch (Exception e) {
                            Toast.makeText(mActivity, "日期格式应为 yyyy-MM-dd", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (onPicked != null) {
                            onPicked.run();
                        }
                    }
                }).show();
    }
}
