/*
 * Builds a centered dialog from a shared layout in which a title sits above a content view that
 * each subclass supplies through createContentView. The window is then sized to 80% of the screen
 * width with wrap-content height. Callers pass arguments in through setData and read them back
 * with getData. OK and cancel listeners that receive that Bundle can be registered, but AbsDialog
 * only stores them and leaves calling them to subclasses. show goes through only while the owner
 * activity exists and is not finishing.
 */
package com.sybeno.PDKangfu.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseDialog;

public abstract class AbsDialog extends BaseDialog {

	protected Bundle mData; // 用于传递参数
	private TextView mTitle;
	private View     mContentView;
	protected OnOkButtonClickListener       mOnOkButtonClickListener;
	protected OnCancelButtonClickListener   mOnCancelButtonClickListener;

	public void setOnOkButtonClickListener(OnOkButtonClickListener l) {
		mOnOkButtonClickListener = l;
	}

	// 取消时调用的方法
	public void setOnCancelButtonClickListener(OnCancelButtonClickListener l) {
		mOnCancelButtonClickListener = l;
	}
	
	public AbsDialog(Activity activity) {
		super(activity, R.style.ShanShan_Widget_Dialog);

		// 加载布局
		RelativeLayout container = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.common_dialog, null);
		setContentView(container);
		mTitle = (TextView) container.findViewById(R.id.tv_common_dialog_title);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchoring the content below the title keeps the two from overlapping; when the title is
		// set to GONE, RelativeLayout places the content at the top instead.
		rlp.addRule(RelativeLayout.BELOW,R.id.tv_common_dialog_title);
	    // createContentView runs inside this superclass constructor, before the subclass's
	    // constructor body and field initializers, so an override must not rely on fields the
	    // subclass constructor sets.
	    mContentView = createContentView();
	    // 添加内容区域
		container.addView(mContentView, rlp);
		
		setWindowGravity(Gravity.CENTER);

		android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int parentWidth = metrics.widthPixels;
		// Multiplying before dividing keeps integer precision: a 1080-pixel width gives 8640 / 10
		// = 864, and 1081 gives 8648 / 10 = 864 after truncation.
		int width = (parentWidth * 8) / 10;
		
		attrs.width = width;
		attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(attrs);		
	}

	protected abstract View createContentView();
	
	public Bundle getData() {
		return mData;
	}
	
	
	/**
	 * 此方法必须在Dialog的构造方法中调用有效
	 * @param gravity
	 */
	public void setWindowGravity(int gravity) {
		Window window = getWindow();
		window.setGravity(gravity);
	}
	
	/**
	 * 此方法必须在背构造方法中调用有效
	 * @param widthPrecentOfScreen 窗口宽度占屏幕的比例 0 < widthPrecentOfScreen <= 1
	 * @param heightPrecentOfScreen 窗口高度占屏幕的比例 0 < heightPrecentOfScreen <= 1
	 */
	public void setWindowSize(double widthPrecentOfScreen, double heightPrecentOfScreen) {
		// Reads the owner activity's display, so the owner activity must already be set when this
		// is called.
		Display display = getOwnerActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// The fractions scale raw pixel metrics and the cast truncates, so 0.75 of a 1280-pixel
		// width becomes 960.
		int width = (int) (outMetrics.widthPixels * widthPrecentOfScreen);
		int height = (int) (outMetrics.heightPixels * heightPrecentOfScreen);
		setWindowSize(width, height);
	}
	
	/**
	 * 此方法必须在背构造方法中调用有效
	 */
	public void setWindowSize(int width, int height) {
		Window window = getWindow();
		android.view.WindowManager.LayoutParams attrs =  window.getAttributes();
		attrs.width = width;
		attrs.height = height;
		window.setAttributes(attrs);
	}
	
	public View getContentView() {
		return mContentView;
	}
	
	/**
	 * 设置参数, 数据通过{@link #getData()}方法返回
	 * @param bundle
	 */
	public void setData(Bundle bundle) {
		mData = bundle;
	}

	/**
	 * 设置标题文字
	 * @param str
	 */
	public void setTitle(String str) {
		mTitle.setText(str);
	}

	/**
	 * 设置标题是否显示
	 * @param isVisible
	 */
	public void setTitleVisible(boolean isVisible) {
		mTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void show() {
		// When no owner activity is set, or it is finishing, the call silently does nothing.
		if (getOwnerActivity() != null && !getOwnerActivity().isFinishing()) {
			super.show();
		}
	}
	
	public interface OnOkButtonClickListener {
		public void onClick(Bundle data);
	}
	
	public interface OnCancelButtonClickListener {
		public void onClick(Bundle data);
	}

}
