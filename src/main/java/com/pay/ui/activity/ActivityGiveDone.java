/*
 * Final screen of a ubit transfer. onCreate copies two string extras from the launching intent
 * into the account and amount labels, and the done button only finishes the activity.
 */
package com.pay.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;

import roboguice.inject.InjectView;

/**
 * 转赠完成
 * Shows who received the ubit ("account_str": phone and name) and how many ("ubit"); the done
 * button closes the screen.
 */
public class ActivityGiveDone extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.txt_account)
    TextView txt_account;
    @InjectView(R.id.txt_ubit)
    TextView txt_ubit;
    @InjectView(R.id.txt_done)
    TextView txt_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_done);
        setCommonTitle("转赠成功");
        // The account extra is shown as passed; if it is missing, null is passed, and TextView
        // shows that as empty text.
        txt_account.setText(getIntent().getStringExtra("account_str"));
        // Appends the unit to the amount: extra "20" shows "20 U币", and a missing extra becomes
        // the text "null U币".
        txt_ubit.setText(String.format("%s U币", getIntent().getStringExtra("ubit")));
        txt_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_done:
                finish();
                break;
        }
    }
}
