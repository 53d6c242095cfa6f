/*
 * Shows the studio selection screen by inflating its layout and setting the shared title bar text;
 * it handles no input itself.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;

public class SelectStudioActivity extends BaseTitleFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_studio);
		setCommonTitle("选择工作室");
	}

}
