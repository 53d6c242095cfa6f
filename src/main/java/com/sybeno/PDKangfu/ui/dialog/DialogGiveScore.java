/*
 * Shows the score-prompt layout inside the AbsDialog frame. Whenever the dialog is dismissed,
 * including through cancel, it sets the host activity's result to RESULT_OK and finishes that
 * activity.
 */
package com.sybeno.PDKangfu.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.sybeno.PDKangfu.R;

/**
 * 评分提示界面
 */
public class DialogGiveScore extends AbsDialog implements View.OnClickListener{

	Activity activity;
	
	public DialogGiveScore(Activity activity) {
		super(activity);
		this.activity=activity;
	}
	
	@Override
	protected View createContentView() {
		View view = getLayoutInflater().inflate(R.layout.dialog_geive_score, null);
		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dismiss() {
		activity.setResult(Activity.RESULT_OK);
		super.dismiss();
		activity.finish();
	}

}
