/*
 * Supplies a shared title bar to gallery-style fragment activities. Once the content view is set,
 * onContentChanged looks up the bar, its back button, its title text and its right-hand slot. Most
 * setters afterwards act on those cached views and do nothing when the layout lacks them. The back
 * button routes to onBackBtnClick, which finishes the activity unless a subclass overrides it.
 * Resume and pause are also reported to the analytics agent.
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

public abstract class BaseGalleryTitleFragmentActivity extends BaseGalleryWorkerFragmentActivity{

	private TextView mTitle;
	private ImageButton mIbtnBackImg;
	private LinearLayout mLayoutRight;
	/**
	 * Read inside onContentChanged, so a subclass must set it before calling setContentView. When
	 * true, the bar is padded for the status bar and its parent gets the system background; when
	 * false, the bar is not padded and its parent is transparent.
	 */
	protected boolean needChange = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the report in onPause so each resume is matched by a pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 通用标题栏
	 */
	protected View mLayoutCommonTitleBar;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs on every setContentView, so the cached views belong to the current layout.
		mLayoutCommonTitleBar = findViewById(R.id.common_title_bar_layout);
		mIbtnBackImg = (ImageButton) findViewById(R.id.common_title_bar_btn_back);
		mTitle = (TextView) findViewById(R.id.common_title_bar_text);
		mLayoutRight = (LinearLayout) findViewById(R.id.layout_common_title_right);
		if (mIbtnBackImg != null) {
			mIbtnBackImg.setOnClickListener(mBackBtnClickListener);
		}
		if (mLayoutCommonTitleBar != null) {
			if(needChange){
				AppUtil.adjustStatusBar(mLayoutCommonTitleBar, this);
			}
		}
		if(mLayoutCommonTitleBar != null){
			// The bar's parent is cast to LinearLayout, so the bar must sit directly inside one.
			LinearLayout layout = (LinearLayout) mLayoutCommonTitleBar.getParent();
			if (!needChange && mLayoutCommonTitleBar.getParent() != null) {
				layout.setBackgroundColor(getResources().getColor(R.color.transparent));
			}else{
				layout.setBackgroundColor(getResources().getColor(R.color.system_bg));
			}
		}
	}

	protected void setCommonTitle(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	protected void setCommonTitleListener(View.OnClickListener listener) {
		if (mTitle != null) {
			mTitle.setOnClickListener(listener);
		}
	}

	protected void setCommonTilteBackground(int color) {
		if (mTitle != null) {
			mTitle.setBackgroundColor(color);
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

	/**
	 * Caps the button's size; setAdjustViewBounds keeps the image's aspect ratio within those
	 * maxima.
	 */
	protected void setBackBtnImageSize(int width, int height) {
		mIbtnBackImg.setMaxHeight(height);
		mIbtnBackImg.setMaxWidth(width);
		mIbtnBackImg.setAdjustViewBounds(true);
	}

	/**
	 * 点击标题栏后退按钮
	 */
	protected void onBackBtnClick() {
		finish();
	}

	protected void setRightLayout(View layout) {
		if (mLayoutRight != null) {
			mLayoutRight.removeAllViews();
			mLayoutRight.addView(layout);
		}
	}

	/**
	 * Inflates with no parent, so the root's layout_ attributes are dropped. Returns the inflated
	 * view so the caller can wire it up, or null when the layout has no right slot.
	 */
	protected View setRightLayout(int layoutResId) {
		if (mLayoutRight != null) {
			View view = LayoutInflater.from(this)
					.inflate(layoutResId, null);
			if (view != null) {
				mLayoutRight.removeAllViews();
				mLayoutRight.addView(view);
				return view;
			}
		}
		return null;
	}

	protected void setRightLayoutVisible(boolean isVisible) {
		if (mLayoutRight != null) {
			mLayoutRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackBtnClick();
		}
	};
}
