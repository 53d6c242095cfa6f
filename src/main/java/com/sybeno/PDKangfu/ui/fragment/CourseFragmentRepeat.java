/*
 * Shows a paged list of replay entries fetched with ClassRoomListTask using the "repeat" filter,
 * and opens CourseDetailReplayActivity for a tapped entry. Each tap on a row tagged with a
 * CourseInfo first sends code 2 to ChangeCourseStateTask through a background message. On success
 * the response's group, conference and page values are copied into that CourseInfo, and the UI
 * handler opens the replay screen with it. A failed request only refreshes the adapter, so the
 * replay screen does not open. The list reloads on resume and on becoming visible if the network
 * is available.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.ChangeCourseStateTask;
import com.sybeno.PDKangfu.protocol.ClassRoomListTask;
import com.sybeno.PDKangfu.ui.activity.CourseDetailReplayActivity;
import com.sybeno.PDKangfu.ui.adapter.CourseAdapterRepeat;
import com.sybeno.framework.utils.NetWorkUtil;

import java.util.List;

/**
 * @描述 课程页面
 */
public class CourseFragmentRepeat extends BaseListFragment<CourseInfo> implements View.OnClickListener {

	/**
	 * 操作成功
	 */
	private static final int MSG_UI_ACTION_SUCCEED = 1;
	/**
	 * 操作失败
	 */
	private static final int MSG_UI_ACTION_FAILED = 2;

	/**
	 * Background message code for a state change; obj holds the CourseInfo and arg1 the code.
	 */
	private static final int MSG_BACK_CHANGE_COURSE_STATE = 17;

	/**
	 * Course type sent to ClassRoomListTask; 3 unless the "type" argument overrides it.
	 */
	private int mCourseType = 3;

	private String mStudioId;

	public static CourseFragmentRepeat newInstance() {
		CourseFragmentRepeat fragment = new CourseFragmentRepeat();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Read once here, before any page is loaded.
			mCourseType = bundle.getInt("type", 3);
			mStudioId = bundle.getString("studioId");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// With no network the reload is skipped and the old rows stay.
		if (!NetWorkUtil.isNetworkAvailable(ShanShanApplication.getContext())) {
			showToast("网络异常");
			return;
		}
		reLoadData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads every time the fragment becomes visible, separately from onResume.
		if (isVisibleToUser) {
			// 可见
			if (!NetWorkUtil.isNetworkAvailable(ShanShanApplication.getContext())) {
				showToast("网络异常");
				return;
			}
			reLoadData();
		}
	}

	private void initView(View view) {
	}

	private void initEvent() {
	}

	@Override
	public void onClick(View v) {
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CourseInfo info = (CourseInfo) v.getTag();
			// No category or status check is made here: every tagged row sends code 2, and the
			// screen opens only after the server answers.
			if (info!=null){
				// 报名并进入
				Message message = obtainBackgroundMessage();
				message.obj=info;
				message.what= MSG_BACK_CHANGE_COURSE_STATE;
				message.arg1 = 2;
				sendBackgroundMessage(message);
			}
		}
	};


	@Override
	protected void onListItemClick(CourseInfo info) {
		super.onListItemClick(info);
		// Reached only from handleUiMessage after code 2 succeeds, so the CourseInfo in the intent
		// already holds the response values.
		Intent intent = new Intent(mContext,CourseDetailReplayActivity.class);
		intent.putExtra("info",info);
		startActivity(intent);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case MSG_UI_ACTION_SUCCEED: {
				// Code 2 is the only code this fragment sends; any other arg1 value is ignored.
				switch (msg.arg1) {
					case 2: {// 报名并进入
						CourseInfo course = (CourseInfo) msg.obj;
						if (course != null) {
							onListItemClick(course);
						}
					}
					break;
					default:
						break;
				}
			}
			break;
			// Nothing was changed on failure, so this only redraws the rows.
			case MSG_UI_ACTION_FAILED: {
				mAdapter.notifyDataSetChanged();
			}

			break;
			default:
				break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			// 更改课程状态（即报名状态）
			case MSG_BACK_CHANGE_COURSE_STATE: {
				CourseInfo course = (CourseInfo) msg.obj;
				if (course != null) {
					showProcessDialog();
					ChangeCourseStateTask task = new ChangeCourseStateTask();
					// The request returns its response directly, holding the background handler
					// until it does.
					ChangeCourseStateTask.ChangeCourseStateTaskRespone respone = task.request(course.getCourseId(), msg.arg1);
					if (respone != null && respone.isOk()) {
						// 请求成功
						Message message = obtainUiMessage();
						message.what = MSG_UI_ACTION_SUCCEED;
						message.arg1 = msg.arg1;
						// Only code 2 copies values from the response; for any other code the
						// course is sent back unchanged.
						switch (msg.arg1) {
							case 2: {
								course.setRongGroupId(respone.getRongGroupId());
								course.setConfId(respone.getConfId());
								course.setVoipToConfId(respone.getVoipToConfId());
								course.setCurrentPage(respone.getCurrentPage());
							}
							break;
							default:
								break;
						}
						message.obj = course;
						sendUiMessage(message);
					} else {
						// 请求失败
						sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
					}
					dismissProcessDialog();
				}
			}
			break;
			default:
				break;
		}
	}

	@Override
	protected List<CourseInfo> loadDatas() {
		ClassRoomListTask task = new ClassRoomListTask();
		// The "repeat" argument asks the same task used by the live list for replay entries.
		BaseHttpResponse respone = task.request(mCourseType, mStudioId, getPageIndex(), PAGE_SIZE,"repeat");
		if (respone != null && respone.isOk()) {
			return respone.getList();
		}
		// A missing or failed response gives null instead of a list.
		return null;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.classroom_listview;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected BaseListAdapter<CourseInfo> createAdapter() {
		// CourseAdapterRepeat draws the rows, still with mOnClickListener handling their taps.
		return new CourseAdapterRepeat(mContext,mOnClickListener);
	}
}
