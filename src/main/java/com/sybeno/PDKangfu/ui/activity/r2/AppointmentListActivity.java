/*
 * Shows the appointment list layout. Both the hardware back key and the title back button start
 * MainActivity instead of just closing this screen.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.ui.activity.MainActivity;

/**
 * 功能：预约列表
 */
public class AppointmentListActivity extends BaseTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_appointment_list);
		setCommonTitle("预约治疗");

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Returning true consumes the key, so the default back handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onBackBtnClick() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
}
