/*
 * Shows a paged list of courses fetched with CourseListTask and turns taps on each row into either
 * opening CourseDetailActivity or a course state change request. The list reloads when the
 * fragment resumes or becomes visible, but only if the network is available. A tap builds a
 * background message whose arg1 carries a state code of 0, 1 or 2. handleBackgroundMessage sends
 * that code to ChangeCourseStateTask, updates the CourseInfo object the click came from, and posts
 * a UI message. handleUiMessage turns that message into a toast, an adapter refresh or the detail
 * screen.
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
import com.sybeno.PDKangfu.protocol.ChangeCourseStateTask;
import com.sybeno.PDKangfu.protocol.CourseListTask;
import com.sybeno.PDKangfu.ui.activity.CourseDetailActivity;
import com.sybeno.PDKangfu.ui.adapter.CourseAdapter;
import com.sybeno.framework.utils.NetWorkUtil;

import java.util.ArrayList;

/**
 * @描述 课程页面
 */
public class CourseFragment extends BaseListFragment<CourseInfo> implements View.OnClickListener {

	/**
	 * 操作成功
	 */
	private static final int MSG_UI_ACTION_SUCCEED = 1;
	/**
	 * 操作失败
	 */
	private static final int MSG_UI_ACTION_FAILED = 2;

	/**
	 * Background message code for a course state change; the CourseInfo travels in obj and the
	 * state code in arg1.
	 */
	private static final int MSG_BACK_CHANGE_COURSE_STATE = 17;

	/**
	 * Course type passed to CourseListTask; stays 3 unless the arguments bundle supplies "type".
	 */
	private int mCourseType = 3;

	/**
	 * Studio filter read from the "studioId" argument; null when no arguments were set.
	 */
	private String mStudioId;

	public static CourseFragment newInstance() {
		CourseFragment fragment = new CourseFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Both values are read once here, so later changes to the arguments do not reach
			// loadDatas.
			mCourseType = bundle.getInt("type", 3);
			mStudioId = bundle.getString("studioId");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a network the reload is skipped and the rows already shown stay as they are.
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
		// Reloads each time the fragment becomes visible, separately from the reload in onResume.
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
	 * Row click handler handed to CourseAdapter; it reads the CourseInfo from the clicked view's
	 * tag, and a view without a tag does nothing.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CourseInfo info = (CourseInfo) v.getTag();
			if (info != null) {
				// A student opens a completed course directly; any other status sends code 2,
				// which on success fills in the conference fields before the detail screen opens.
				if (info.getIsteacher() == 0) {//该课程为普通学生
					if (info.getRecordstatus().equals("completed")) {//已完成直接进入
						onListItemClick(info);
					} else {//报名并进入
						Message message = obtainBackgroundMessage();
						message.obj = info;
						message.what = MSG_BACK_CHANGE_COURSE_STATE;
						message.arg1 = 2;
						sendBackgroundMessage(message);
					}
				} else {//该课程为老师
					// For a teacher with applyStatus above zero, an "active" course sends code 1
					// to cancel, and "live" or any other status opens the detail screen.
					if (info.getApplyStatus() > 0) {//已报名
						if (info.getRecordstatus().equals("active")) {//取消报名
							Message message = obtainBackgroundMessage();
							message.obj = info;
							message.what = MSG_BACK_CHANGE_COURSE_STATE;
							message.arg1 = 1;
							sendBackgroundMessage(message);
						} else if (info.getRecordstatus().equals("live")) {//进入直播间
							onListItemClick(info);
						} else {
							onListItemClick(info);
						}
					} else {
						// A teacher not yet signed up opens a completed course directly and sends
						// code 0 for any other status.
						if (info.getRecordstatus().equals("completed")) {
							onListItemClick(info);
						} else {//报名
							Message message = obtainBackgroundMessage();
							message.what = MSG_BACK_CHANGE_COURSE_STATE;
							message.obj = info;
							message.arg1 = 0;
							sendBackgroundMessage(message);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onListItemClick(CourseInfo info) {
		super.onListItemClick(info);
		// The whole CourseInfo goes into the intent under "info", so after a code 2 request the
		// detail screen receives the conference fields copied from the response.
		Intent intent = new Intent(mContext,CourseDetailActivity.class);
		intent.putExtra("info",info);
		startActivity(intent);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case MSG_UI_ACTION_SUCCEED: {
				// arg1 echoes the code that was sent. Codes 0 and 1 only redraw the rows because
				// applyStatus was already changed on the shared object, while code 2 opens the
				// updated course.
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
			// A failed request leaves the course unchanged, so this refresh redraws the rows as
			// they were.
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
					// request returns the response object directly, so this call holds the
					// background handler until a response or null comes back.
					ChangeCourseStateTask.ChangeCourseStateTaskRespone respone = task.request(course.getCourseId(), msg.arg1);
					if (respone != null && respone.isOk()) {
						// 请求成功
						Message message = obtainUiMessage();
						message.what = MSG_UI_ACTION_SUCCEED;
						message.arg1 = msg.arg1;
						// The local course is brought in line with the server. For example, a
						// teacher tapping an unregistered "active" course sends 0, applyStatus
						// becomes 1, and the redrawn row then offers cancelling.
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
						// The same object goes back so the UI handler can open it for code 2.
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
	protected ArrayList<CourseInfo> loadDatas() {
		CourseListTask task = new CourseListTask();
		// getPageIndex and PAGE_SIZE come from the base list fragment and pick which page of
		// courses is requested.
		CourseListTask.CourseListTaskRespone respone = task.request(mCourseType, mStudioId, getPageIndex(), PAGE_SIZE);
		if (respone != null && respone.isOk()) {
			return respone.getCourseList();
		}
		// A null response and a failed one both give null, so the caller cannot tell them apart.
		return null;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.common_listview;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected BaseListAdapter<CourseInfo> createAdapter() {
		// The adapter gets mOnClickListener, so row taps go through the branching above and not
		// through onClick.
		return new CourseAdapter(mContext,mOnClickListener);
	}
}
