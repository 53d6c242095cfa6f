/*
 * Shows the "text" extra and closes itself two seconds after each resume.
 */
package com.pay.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragmentActivity;

public class ActivityGotUbit extends BaseWorkerFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_got_ubit);
        TextView textView = (TextView)findViewById(R.id.txt_text);
        textView.setText(getIntent().getStringExtra("text"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume posts a new delayed finish on the UI handler, 2000 ms later.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },2000);
    }
}
