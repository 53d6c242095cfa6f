/*
 * Base activity that wires a shared title bar found by id in the content view. It reports page
 * start and end to MobclickAgent under the activity's simple class name. It also offers helpers
 * for the title, the back button and the right-hand container. onContentChanged looks the views
 * up, so they are null until setContentView runs and stay null for layouts without a title bar;
 * most helpers then do nothing.
 */
package com.sybeno.PDKangfu.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseTitleFragmentActivity extends
		BaseWorkerFragmentActivity {

	private TextView mTitle;
	private ImageButton mIbtnBackImg;
	private LinearLayout mLayoutRight;
	/**
	 * Read in onContentChanged, so a subclass must set it before setContentView; false skips the
	 * status bar adjustment and makes the title bar's parent transparent instead of system_bg.
	 */
	protected boolean needChange = true;

	protected View mLayoutCommonTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mLayoutCommonTitleBar = findViewById(R.id.common_title_bar_layout);
		mIbtnBackImg = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
		mTitle = (TextView) findViewById(R.id.common_title_bar_text);
		mLayoutRight = (LinearLayout) findViewById(R.id.layout_common_title_right);
		if (mIbtnBackImg != null) {
			mIbtnBackImg.setOnClickListener(mBackBtnClickListener);
		}

		if (mLayoutCommonTitleBar != null && needChange) {
			AppUtil.adjustStatusBar(mLayoutCommonTitleBar, this);
		}

		if (mLayoutCommonTitleBar != null) {
			// The title bar's parent must be a LinearLayout, or this cast throws.
			LinearLayout parent = (LinearLayout) mLayoutCommonTitleBar
					.getParent();
			if (!needChange && mLayoutCommonTitleBar.getParent() != null) {
				parent.setBackgroundColor(getResources().getColor(R.color.transparent));
			} else {
				parent.setBackgroundColor(getResources().getColor(R.color.system_bg));
			}
		}
	}

	protected void setCommonTitle(String text) {
		if (mTitle != null) {
			mTitle.setText(text);
		}
	}
	protected void setCommonTitleListener(View.OnClickListener listener) {
		if (mTitle != null) {
			mTitle.setOnClickListener(listener);
		}
	}

	protected void setCommonTilteBackground(int background){
		if (mTitle != null) {
			mTitle.setBackgroundColor(background);
		}
	}

	protected void setCommonTitle(int strResId) {
		if (mTitle != null) {
			mTitle.setText(strResId);
		}
	}

	protected void setBackBtnVisible(boolean isVisible) {
		if (mIbtnBackImg != null) {
			mIbtnBackImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	public ImageView getBackBtn(){
		return mIbtnBackImg;
	}

	protected void setBackBtnImageRes(int resId) {
		if (mIbtnBackImg != null) {
			mIbtnBackImg.setImageResource(resId);
		}
	}

	protected void setBackBtnImageSize(int w,int h) {
		// Unlike the other setters, this has no null check, so it needs a layout that contains the
		// back button and must run after setContentView.
		mIbtnBackImg.setMaxHeight(h);
		mIbtnBackImg.setMaxWidth(w);
		mIbtnBackImg.setAdjustViewBounds(true);
	}
	
	private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackBtnClick();
		}
	};

	/**
	 * Default back-button action; subclasses override it to do more than close the activity.
	 */
	protected void onBackBtnClick() {
		finish();
	}

	/**
	 * Replaces whatever the right container held rather than adding to it.
	 */
	protected void setRightLayout(View layout) {
		if (mLayoutRight != null) {
			mLayoutRight.removeAllViews();
			mLayoutRight.addView(layout);
		}
	}

	protected View setRightLayout(int layoutResId) {
		if (mLayoutRight != null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			// Inflating with a null root drops the layout_ attributes of the inflated root; the
			// method returns null when this screen has no right container.
			View view = layoutInflater.inflate(layoutResId, null);
			if (view != null) {
				mLayoutRight.removeAllViews();
				mLayoutRight.addView(view);
			} else {
				return null;
			}
			return view;
		}
		return null;
	}

	protected void setRightLayoutVisible(boolean isVisible) {
		if (mLayoutRight != null) {
			mLayoutRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

}
