/*
 * A classroom mic button whose label, background colour and enabled state follow the current
 * MicType and whether inter-speak is on. The owner pushes state in through setControlMicType and
 * setInterSpeakEnabled, and each setter redraws. A click becomes one listener callback chosen by
 * the current type. The button never changes its own type on click, so the owner must set the new
 * type after handling a callback.
 */
package com.sybeno.PDKangfu.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 课堂话筒按钮。点击时按当前状态回调：
 * 学员空闲（IDLE）时申请话筒，发言中（CONTROL）时释放话筒；
 * 老师的两种模式（TEACHER_CONTROL 全体禁言 / TEACHER_IDLE 全体发言）下切换模式。
 */
public class InterPhoneMicController extends TextView {

	public enum MicType {
		/** 学员可以抢麦 */
		IDLE,
		/** 学员正在发言 */
		CONTROL,
		/** 全体禁言，只有老师发言 */
		TEACHER_CONTROL,
		/** 全体发言，学员可以申请话筒 */
		TEACHER_IDLE
	}

	public interface OnInterPhoneMicListener {
		/** 老师切换禁言/发言模式 */
		void onPrepareControlMic();

		/** 学员申请话筒 */
		void onControlMic();

		/** 学员释放话筒 */
		void onReleaseMic();
	}

	/**
	 * Starts in TEACHER_CONTROL with inter-speak off, so a new button shows the mute-all state and
	 * is disabled.
	 */
	private MicType mMicType = MicType.TEACHER_CONTROL;
	private boolean mInterSpeakEnabled = false;
	private OnInterPhoneMicListener mListener;

	public InterPhoneMicController(Context context) {
		super(context);
		init();
	}

	public InterPhoneMicController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InterPhoneMicController(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setClickable(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// Called from every constructor so the starting state is shown before any setter runs.
		updateView();
	}

	public void setInterSpeakEnabled(boolean enabled) {
		mInterSpeakEnabled = enabled;
		updateView();
	}

	public void setOnInterPhoneMicListener(OnInterPhoneMicListener listener) {
		mListener = listener;
	}

	public void setControlMicType(MicType micType) {
		mMicType = micType;
		updateView();
	}

	public MicType getMicType() {
		return mMicType;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		// While inter-speak is off or no listener is set, only the normal click handling runs and
		// its result is returned.
		if (!mInterSpeakEnabled || mListener == null) {
			return handled;
		}
		switch (mMicType) {
			case IDLE:
				mListener.onControlMic();
				break;
			case CONTROL:
				mListener.onReleaseMic();
				break;
			// TEACHER_CONTROL and TEACHER_IDLE both reach this branch, so the listener must read
			// getMicType to know which way to switch.
			default:
				mListener.onPrepareControlMic();
				break;
		}
		return true;
	}

	private void updateView() {
		switch (mMicType) {
			case IDLE:
				setText("按下抢麦");
				setBackgroundColor(Color.rgb(0x2e, 0x9b, 0x5f));
				break;
			case CONTROL:
				setText("发言中，点击释放话筒");
				setBackgroundColor(Color.rgb(0xe0, 0x6c, 0x1f));
				break;
			case TEACHER_CONTROL:
				setText("全体禁言");
				setBackgroundColor(Color.rgb(0x9e, 0x9e, 0x9e));
				break;
			case TEACHER_IDLE:
				setText("全体发言");
				setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
				break;
		}
		// Enabled follows only mInterSpeakEnabled, so every type is clickable once inter-speak is
		// on.
		setEnabled(mInterSpeakEnabled);
	}
}
