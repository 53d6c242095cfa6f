/*
 * A ViewPager whose finger swiping is off until setCanScroll(true); one flag gates both touch
 * callbacks, while page changes made from code are not affected.
 */
package com.sybeno.PDKangfu.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手指滑动翻页的 ViewPager，默认禁止，setCanScroll(true) 后可滑动
 */
public class CustomViewPager extends ViewPager {

	private boolean canScroll = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With the flag false the pager neither intercepts nor consumes touches, so its children
		// still receive them and the pager's own drag tracking is skipped.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
