/*
 * Manages an overlay with one loading view, one load-failed view and an optional custom view, and
 * shows exactly one of them at a time. The constructor adds the loading view as child 0 and the
 * failed view as child 1, and setCustomView can add the custom view as child 2. show() and
 * setCustomView rely on that fixed child order and on the child count. hide() makes the whole
 * overlay GONE without touching the children, so the next show() call resets them.
 */
package com.sybeno.PDKangfu.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sybeno.PDKangfu.R;

/**
 * 状态页父布局<br>
 * 此布局中只有三个状态布局：<br>
 * 正在加载布局{@link #mLoadingView} <br>
 * 加载错误，可以点击重新加载布局{@link #mLoadFaileView}<br>
 * 自定义布局<br>
 * 在此布局外层嵌套一层布局，使用{@link #hide()}设置状态页布局是否可见
 * 然后在一个位置为另一个界面布局，使用{@link #show(int)} 设置显示哪一个状态布局
 */
public class TipsLayout extends RelativeLayout {
	/**
	 * 此布局加载中布局
	 */
	private View mLoadingView;

	/**
	 * 此布局加载失败布局，可以重新加载
	 */
	private View mLoadFaileView;

	/**
	 * 加载中布局类型：正在加载布局
	 */
	public static final int TYPE_LOADING = 0x01;

	/**
	 * 加载中布局类型：加载失败布局
	 */
	public static final int TYPE_FAILE = 0x02;

	/**
	 * 加载中布局类型：自定义布局
	 */
	public static final int TYPE_CUSTOM_VIEW = 0x03;

	public TipsLayout(Context context) {
		this(context, null);
	}

	public TipsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 状态页面布局父类
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TipsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both views are inflated with a null root, so their root layout params are dropped and
		// the params built below are used instead. The layout resources come from the overridable
		// find methods.
		mLoadingView = layoutInflater.inflate(findLoadingLayout(), null);
		mLoadFaileView = layoutInflater.inflate(findLoadingFaileLayout(), null);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		// The same params object is shared by both views. Adding loading first and failed second
		// fixes their child indexes at 0 and 1.
		addView(mLoadingView, lp);
		addView(mLoadFaileView, lp);
	}

	/**
	 * 获取加载中错误布局
	 * 
	 * @return 加载失败布局
	 */
	protected int findLoadingFaileLayout() {
		return R.layout.view_loading_faile;
	}

	/**
	 * 获取加载中正在加载布局
	 * 
	 * @return 正在加载布局
	 */
	protected int findLoadingLayout() {
		return R.layout.view_loading;
	}

	/**
	 * 设置重新加载按钮监听器
	 * 
	 * @param listener
	 */
	public void setOnRefreshButtonClickListener(OnClickListener listener) {
		// The failed layout must contain a LinearLayout with id layout_load_faile. If it is
		// missing, findViewById returns null and the call throws.
		LinearLayout layoutLoadFailed = (LinearLayout) mLoadFaileView
				.findViewById(R.id.layout_load_faile);
		layoutLoadFailed.setOnClickListener(listener);
	}

	/**
	 * 显示指定布局
	 * 
	 * @param showType
	 */
	public void show(int showType) {
		setVisibility(VISIBLE);
		// Every child is hidden first, so at most one view ends up visible. An unknown showType
		// leaves this layout visible but empty.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(GONE);
		}
		if (showType == TYPE_LOADING) {
			mLoadingView.setVisibility(VISIBLE);
		} else if (showType == TYPE_FAILE) {
			mLoadFaileView.setVisibility(VISIBLE);
		} else if (showType == TYPE_CUSTOM_VIEW && getChildCount() == 3) {
			getChildAt(2).setVisibility(VISIBLE);
		}

		// The loading image inside the loading view is made to match the visibility the loading
		// view ended up with above.
		if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE )
		{
				mLoadingView.findViewById(R.id.iv_loading).setVisibility(VISIBLE);
		}else {
			mLoadingView.findViewById(R.id.iv_loading).setVisibility(GONE);
		}
	}

	/**
	 * 隐藏TipsLayout此布局
	 */
	public void hide() {
		this.setVisibility(GONE);
	}

	/**
	 * 设置自定义状态页面{@link
	 * TipsLayout#setCustomView(View, int)} 的另一种，设置默认居中
	 * 
	 * @param customTipsView
	 *            自定义View
	 */
	public void setCustomView(View customTipsView) {
		setCustomView(customTipsView, CENTER_IN_PARENT);
	}


	/**
	 * 设置自定义状态页面
	 * 
	 * @param customTipsView
	 *            自定义布局view
	 * @param gravity
	 *            位置，例如ALIGN_PARENT_TOP ALIGN_PARENT_BOTTOM
	 */
	public void setCustomView(View customTipsView, int gravity) {
		// A view is added only while just the two built-in views exist. Any later call is ignored,
		// so the first custom view stays child 2.
		if (getChildCount() == 2) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// gravity is used as a RelativeLayout rule verb such as CENTER_IN_PARENT or
			// ALIGN_PARENT_TOP.
			lp.addRule(gravity);
			addView(customTipsView, lp);
		}
	}


	public void setLoadingViewBackgroundColor(int color){
		mLoadingView.setBackgroundColor(color);
	}

	public void setLoadFaileViewBackgroundColor(int color){
		mLoadFaileView.setBackgroundColor(color);
	}
}
