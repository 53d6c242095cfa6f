/*
 * A single-line TextView that cycles through a data list, sliding each next entry up from below at
 * a fixed interval. Subclasses supply each item's text and the item height in dp. setData replaces
 * the list and shows its first entry. start schedules a task that reposts itself on the view's
 * handler. stop, which also runs on detach, clears the flag and removes the pending task. A tap
 * reports the index currently shown.
 */
package com.sybeno.PDKangfu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行文字轮播：每隔 timer 毫秒，下一条从下方滚上来替换当前一条，循环显示
 */
public abstract class BaseAutoScrollUpTextView<T> extends TextView implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final long SCROLL_DURATION = 500;

    private List<T> mDataList = new ArrayList<T>();
    private int mPosition = 0;
    private long mTimer = 3000;
    private boolean mRunning = false;
    private OnItemClickListener mOnItemClickListener;

    private Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // The flag check ends a run already dequeued when stop was called; an emptied list
            // ends the cycle without reposting.
            if (!mRunning || mDataList.isEmpty()) {
                return;
            }
            // Wraps around: with 3 items the position goes 0, 1, 2, 0.
            mPosition = (mPosition + 1) % mDataList.size();
            showCurrent();
            // The animation starts one item height below, so the new text slides up into place
            // over SCROLL_DURATION.
            TranslateAnimation animation = new TranslateAnimation(0, 0, getItemHeightPx(), 0);
            animation.setDuration(SCROLL_DURATION);
            startAnimation(animation);
            // Reposting from run keeps the cycle going; mTimer is read on each pass, so setTimer
            // takes effect from the next step.
            postDelayed(this, mTimer);
        }
    };

    public BaseAutoScrollUpTextView(Context context) {
        super(context);
        init();
    }

    public BaseAutoScrollUpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseAutoScrollUpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        // This runs inside the constructor, so a subclass's getAdertisementHeight is called before
        // that subclass's own fields are set and must not depend on them.
        setMinHeight(getItemHeightPx());
        setOnClickListener(this);
    }

    /** 每一条显示的文字 */
    public abstract String getTextInfo(T data);

    /** 每一条的高度（dp） */
    protected abstract int getAdertisementHeight();

    private int getItemHeightPx() {
        return (int) (getAdertisementHeight() * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setData(List<T> dataList) {
        // The list is copied, so later changes to the caller's list do not affect the cycle;
        // setData neither starts nor stops a running cycle.
        mDataList = new ArrayList<T>(dataList);
        mPosition = 0;
        showCurrent();
    }

    public void setTimer(long timer) {
        mTimer = timer;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void start() {
        // A list of 0 or 1 items never scrolls, and calling start again while running queues no
        // second task, so setData must come before start.
        if (mRunning || mDataList.size() < 2) {
            return;
        }
        mRunning = true;
        postDelayed(mScrollTask, mTimer);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mScrollTask);
    }

    private void showCurrent() {
        setText(mDataList.isEmpty() ? "" : getTextInfo(mDataList.get(mPosition)));
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null && !mDataList.isEmpty()) {
            mOnItemClickListener.onItemClick(mPosition);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the posted task from running for a view that has left the window.
        stop();
        super.onDetachedFromWindow();
    }
}
