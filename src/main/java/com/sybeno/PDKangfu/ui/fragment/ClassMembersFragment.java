/*
 * Lists the members of one course, which is passed in the arguments under "info". The adapter is
 * told whether the current user teaches the course, and remove clicks are handled here. Members
 * reload when the view is created, when the fragment becomes visible, after a member-changed
 * broadcast and after a successful kick. A kick travels from the click handler as a "name#id"
 * string to the background handler, which calls the server and reports back through a UI message
 * and a broadcast. Each resume also fetches the online count on a new thread and broadcasts it.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.protocol.ClassKickTask;
import com.sybeno.PDKangfu.protocol.GetCourseMembersTask;
import com.sybeno.PDKangfu.protocol.GetOnlineCountTask;
import com.sybeno.PDKangfu.ui.adapter.ClassMemberAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassMembersFragment extends BaseListFragment<UserInfo> implements View.OnClickListener{

	private static final int MSG_UI_REFRESH_MEMBERS       = 1;
	private static final int MSG_UI_KICK_MEMBER_SUCCEED   = 2;
	private static final int MSG_UI_KICK_MEMBER_FAILED    = 3;
	
	private static final int MSG_BACK_KICK_MEMBER         = 17;
	
	private CourseInfo  mCourseInfo;
	
	public static ClassMembersFragment newInstance() {
        ClassMembersFragment fragment = new ClassMembersFragment();
        return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		reLoadData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Bundle bundle = getArguments();
    	if (bundle == null) {
			// Without arguments the course is unknown, so creation fails at once instead of
			// failing later on mCourseInfo.
			throw new RuntimeException("获取的bundle为空");
		}
    	mCourseInfo = (CourseInfo) bundle.getSerializable("info");
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	//isVisibleToUser 这个boolean值表示:该Fragment的UI 用户是否可见
        if (isVisibleToUser) {
        	reLoadData();
        }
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_remove:
		{
			// The remove view is expected to carry its member as tag; clicks on a view without one
			// are ignored.
			UserInfo userInfo = (UserInfo) v.getTag();
			if (userInfo != null) {
				Message message = obtainBackgroundMessage();
				message.what = MSG_BACK_KICK_MEMBER;
				// Name and id are joined with '#' so one object can travel in the message; the
				// background handler splits them again.
				message.obj = userInfo.getRealname()+"#"+userInfo.getUserId();
				sendBackgroundMessage(message);
			}
		}
			break;
		default:
			break;
		}
	}

	private void sendKickCommand(String userId){
		Intent intent = new Intent(Actions.ActionEnum.out_menber.name());
		intent.putExtra("id", userId);

		getActivity().sendBroadcast(intent);
	}
	
	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		// Adds the member-changed action to the list the base class builds, so handleBroadcast
		// below can react to it.
		actions.add("action_class_member_changed");
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if ("action_class_member_changed".equals(intent.getAction())) {
			sendEmptyUiMessageDelayed(MSG_UI_REFRESH_MEMBERS, 2000);
		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_REFRESH_MEMBERS:
		{
			reLoadData();
		}
		break;
		case MSG_UI_KICK_MEMBER_SUCCEED:
		{
			showToast("请出成功");
			reLoadData();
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
		case MSG_BACK_KICK_MEMBER:
			{
				showProcessDialog();
				ClassKickTask classKickTask = new ClassKickTask();
				// 消息内容为 "姓名#用户id"，取出用户id
				String keyValue=(String) msg.obj;
				// lastIndexOf still finds the id when the name contains '#': "A#B#1024" gives
				// index 3 and substring(4, 8) = "1024"; with no '#' the index is -1 and the whole
				// string is used.
				int index=keyValue.lastIndexOf("#");
				int length=keyValue.length();
				String value=keyValue.substring(index+1, length);
				ClassKickTask.ClassKickTaskResponse classKickTaskResponse = classKickTask.request(mCourseInfo.getCourseId(), value);
				if (classKickTaskResponse != null && classKickTaskResponse.isOk()) {
					sendEmptyUiMessage(MSG_UI_KICK_MEMBER_SUCCEED);
					
					// The broadcast's "id" extra carries the full "name#id" string from the
					// message, not only the parsed id.
					sendKickCommand((String) msg.obj);
				}else {
					sendEmptyUiMessage(MSG_UI_KICK_MEMBER_FAILED);
				}
				// Runs after either outcome, so the progress dialog closes after both success and
				// failure.
				dismissProcessDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected BaseListAdapter<UserInfo> createAdapter() {
		return new ClassMemberAdapter(mContext, this,isTecahcer());
	}

	@Override
	protected ArrayList<UserInfo> loadDatas() {
		
		GetCourseMembersTask getCourseMembersTask = new GetCourseMembersTask(); 
		// On a missing or not-OK response this returns null rather than an empty list.
		GetCourseMembersTask.GetCourseMembersTaskRespone getCourseMembersTaskRespone = getCourseMembersTask.request(1,mCourseInfo.getCourseId(), getPageIndex(), 9999);
		return (getCourseMembersTaskRespone != null && getCourseMembersTaskRespone.isOk()) ? getCourseMembersTaskRespone.getUserInfos() : null;
	}

	private boolean isTecahcer() {
		// Compares the course teacher's user id with the logged-in user's id from UserManager.
		return (mCourseInfo.getTeacher().getUserId().equals(UserManager.getUserInfo().getUserId()));
	}
	
	private void sendMessage(int count){
		Intent intent = new Intent(Actions.ActionEnum.look_member.name());
		intent.putExtra("size", count);
		getActivity().sendBroadcast(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 后台获取在线人数
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// A new thread is started on every resume; when the response is null, no broadcast
				// is sent.
				GetOnlineCountTask taskmember = new GetOnlineCountTask();

				Bundle bundle = new Bundle();
				bundle.putString("id", mCourseInfo.getCourseId());
				GetOnlineCountTask.GetOnlineCountTaskRespone responemember = taskmember.request(bundle);
				if (responemember != null) {
					int count = responemember.getUserInfos();
					sendMessage(count);
				}
			}
		}).start();
	}
}
