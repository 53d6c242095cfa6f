/*
 * Shows a paged list of classroom entries fetched with ClassRoomListTask using the "live" filter,
 * and routes taps by each entry's category and record status. For "live" entries, students may
 * only open "active" or "live" courses, while teachers sign up, cancel or enter depending on
 * applyStatus. "repeat" entries open only when "active". Signing up and cancelling go through a
 * background message carrying the CourseInfo and a code in arg1. Its handler calls
 * ChangeCourseStateTask, updates that CourseInfo and posts a UI message that shows a toast,
 * refreshes the adapter or opens CourseDetailActivity. The list reloads on resume and on becoming
 * visible if the network is available.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.ChangeCourseStateTask;
import com.sybeno.PDKangfu.protocol.ClassRoomListTask;
import com.sybeno.PDKangfu.ui.activity.CourseDetailActivity;
import com.sybeno.PDKangfu.ui.adapter.CourseAdapter;
import com.sybeno.framework.utils.NetWorkUtil;

import java.util.List;

/**
 * @描述 课程页面
 */
public class CourseFragmentLive extends BaseListFragment<CourseInfo> implements View.OnClickListener {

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

	public static CourseFragmentLive newInstance() {
		CourseFragmentLive fragment = new CourseFragmentLive();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Read once at creation, before any load uses them.
			mCourseType = bundle.getInt("type", 3);
			mStudioId = bundle.getString("studioId");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// With no network the reload is skipped and the old rows remain.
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
		// Reloads each time the fragment is shown, apart from the reload in onResume.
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

	/**
	 * Handler passed to CourseAdapter; the clicked view's tag must hold the CourseInfo, and an
	 * untagged view is ignored.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CourseInfo info = (CourseInfo) v.getTag();
			if (info != null) {
				// The literal comes first so a null category simply falls through; a category
				// other than "live" or "repeat" ignores the tap.
				if ("live".equals(info.getCategory())) {
					if (info.getIsteacher() == 0) {//该课程为普通学生
						// Students never change state from this list; a status such as "completed"
						// ignores the tap.
						if (info.getRecordstatus().equals("active")||info.getRecordstatus().equals("live")) {//正在直播或即将直播都可以进入
							onListItemClick(info);
						}
					} else {//该课程为老师
						// A signed-up teacher enters a "live" course and sends code 1 for an
						// "active" one; any other status does nothing.
						if (info.getApplyStatus() > 0) {//已报名
							if (info.getRecordstatus().equals("live")) {//进入直播间
								onListItemClick(info);
							} else if (info.getRecordstatus().equals("active")) {//取消报名
								Message message = obtainBackgroundMessage();
								message.what = MSG_BACK_CHANGE_COURSE_STATE;
								message.obj = info;
								message.arg1 = 1;
								sendBackgroundMessage(message);
							}
						} else {
							// For example, a teacher taps a "live" course with applyStatus 0: code
							// 0 is sent, applyStatus becomes 1, and only a second tap enters the
							// room.
							if (info.getRecordstatus().equals("active")||info.getRecordstatus().equals("live")) {//直接报名
								Message message = obtainBackgroundMessage();
								message.what = MSG_BACK_CHANGE_COURSE_STATE;
								message.obj = info;
								message.arg1 = 0;
								sendBackgroundMessage(message);
							}
						}
					}
				} else if ("repeat".equals(info.getCategory())) {
					// Replays open with no server call.
					if (info.getRecordstatus().equals("active")) {//可以进入该课程的回放界面
						onListItemClick(info);
					}
				}
			}
		}
	};

	@Override
	protected void onListItemClick(CourseInfo info) {
		super.onListItemClick(info);
		// The full CourseInfo is passed under "info" for the detail screen.
		Intent intent = new Intent(mContext,CourseDetailActivity.class);
		intent.putExtra("info",info);
		startActivity(intent);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case MSG_UI_ACTION_SUCCEED: {
				// arg1 is the code that was sent: 0 and 1 only redraw the rows since applyStatus
				// was already changed, and 2 opens the course.
				switch (msg.arg1) {
					case 0: {// 报名
						showToast("报名成功");
						mAdapter.notifyDataSetChanged();
					}
					break;
					case 1: {// 取消报名
						showToast("取消报名成功");
						mAdapter.notifyDataSetChanged();
					}
					break;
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
			// On failure the course was not touched, so the refresh just redraws the current rows.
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
					// The request returns its response directly, so this call holds the background
					// handler until it does.
					ChangeCourseStateTask.ChangeCourseStateTaskRespone respone = task.request(course.getCourseId(), msg.arg1);
					if (respone != null && respone.isOk()) {
						// 请求成功
						Message message = obtainUiMessage();
						message.what = MSG_UI_ACTION_SUCCEED;
						message.arg1 = msg.arg1;
						// Code 0 sets applyStatus to 1, code 1 sets it to 0, and code 2 copies the
						// group, conference and page values from the response into the course.
						switch (msg.arg1) {
							case 0: {
								course.setApplyStatus(1);
							}
							break;
							case 1: {
								course.setApplyStatus(0);
							}
							break;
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
		// The trailing "live" argument selects live entries; CourseFragmentRepeat sends "repeat"
		// to the same task.
		BaseHttpResponse respone = task.request(mCourseType, mStudioId, getPageIndex(), PAGE_SIZE,"live");
		if (respone != null && respone.isOk()) {
			// A missing or failed response yields null instead of a list.
			return respone.getList();
		}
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
		// Rows get mOnClickListener, so taps follow the category and status rules above.
		return new CourseAdapter(mContext,mOnClickListener);
	}
}
