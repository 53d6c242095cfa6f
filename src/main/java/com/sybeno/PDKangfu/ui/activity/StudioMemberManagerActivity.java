/*
 * Lists a studio's members, taken from the "info" intent extra, in a selectable grid and deletes
 * the checked ones. Loading runs as a background message whose result comes back as a UI message.
 * TipsLayout shows loading and failure states, and its refresh button reloads the list. The delete
 * button sends the checked user ids as one comma-joined string, and a successful delete closes the
 * screen.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.protocol.DeleteStudioMembersTask;
import com.sybeno.PDKangfu.protocol.GetStudioMembersTask;
import com.sybeno.PDKangfu.ui.adapter.MembersAdapter;
import com.sybeno.PDKangfu.ui.widgets.TipsLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 
 * 工作室成员删除
 * 
 */
public class StudioMemberManagerActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
	/**
	 * Codes handled by handleBackgroundMessage.
	 */
	private static final int MSG_BACK_GET_MEMBERS = 17;
	private static final int MSG_BACK_DELETE_MEMBERS = 18;

	/**
	 * Codes handled by handleUiMessage.
	 */
	private static final int MSG_UI_SHOW_MEMBERS = 1;
	private static final int MSG_UI_START_LOADING = 2;
	private static final int MSG_UI_LOAD_MEMBER_FAILED = 3;
	private static final int MSG_UI_DELETE_MEMBERS_SUCCEED = 4;
	private static final int MSG_UI_DELETE_MEMBERS_FAILED = 5;
	
	private View mTitleRightLayout;
	private GridView gvmembers;
	private StudioInfo mStudioInfo;
	private TipsLayout mTipsLayout;
	private MembersAdapter mMembersAdapter;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StudioMemberManagerActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StudioMemberManagerActivity");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
		initView();
		initEvent();
	}
	
	private void initData() {
		mStudioInfo = (StudioInfo) getIntent().getSerializableExtra("info");
	}

	private void initView() {
		setContentView(R.layout.activity_studio_member_manager);
		setCommonTitle("工作室成员");
		
		mTitleRightLayout = setRightLayout(R.layout.view_studio_member_title_right);
		// Without info, the grid and tips layout are not looked up and no load starts.
		if (mStudioInfo != null) {
			gvmembers = (GridView) findViewById(R.id.gv_members);
			mTipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
			
			mMembersAdapter = new MembersAdapter(this);
			// Select state lets the grid cells be checked; getCheckUsers later returns the checked
			// ids.
			mMembersAdapter.setIsSelectState(true);
			
			gvmembers.setAdapter(mMembersAdapter);
			
			sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
		}
	}
	
	private void initEvent() {
		// The refresh button repeats the same member load as the first one.
		mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mStudioInfo != null) {
					sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
				}
			}
		});
		if (mTitleRightLayout != null) {
			mTitleRightLayout.findViewById(R.id.iv_delete).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_delete:
			if (mMembersAdapter != null) {
				// Ids come from a HashSet, so their order is unspecified; for example, ids a and b
				// become "a,b" or "b,a", and a single id gets no comma.
				HashSet<String> memberList = mMembersAdapter.getCheckUsers();
				String[] memberArray = new String[memberList.size()];
				memberList.toArray(memberArray);
				if (memberArray != null && memberArray.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < memberArray.length; i++) {
						if (i > 0) {
							sb.append(",");
						}
						sb.append(memberArray[i]);
					}
					Message message = obtainBackgroundMessage();
					message.what = MSG_BACK_DELETE_MEMBERS;
					message.obj = sb.toString();
					sendBackgroundMessage(message);
				} else {
					// With nothing checked, no request is sent.
					showToast("请选择要删除的成员");
				}
			}
			break;
		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch(msg.what) {
		case MSG_UI_START_LOADING:
			mTipsLayout.show(TipsLayout.TYPE_LOADING);
			break;
		case MSG_UI_LOAD_MEMBER_FAILED:
			mTipsLayout.show(TipsLayout.TYPE_FAILE);
			break;
		case MSG_UI_SHOW_MEMBERS:
			// A null list leaves the tips layout in its loading state.
			if (msg.obj != null) {
				ArrayList<UserInfo> members = (ArrayList<UserInfo>) msg.obj;
				mMembersAdapter.addDatas(members);
				mMembersAdapter.notifyDataSetChanged();
				mTipsLayout.hide();
			}
			break;
		case MSG_UI_DELETE_MEMBERS_SUCCEED:
			showToast("删除成员成功");
			// After a successful delete the screen closes instead of reloading the list.
			finish();
			break;
		}
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch(msg.what) {
		case MSG_BACK_GET_MEMBERS:
			// Loading state is shown before the blocking request and is replaced by the member
			// grid or by the failure tip.
			sendEmptyUiMessage(MSG_UI_START_LOADING);
			GetStudioMembersTask task = new GetStudioMembersTask();
			GetStudioMembersTask.GetStudioMembersTaskRespone respone = task.request(mStudioInfo.getStudioId(), 0, 1000);
			if (respone != null && respone.isOk()) {
				ArrayList<UserInfo> members = respone.getUserInfos();
				Message message = obtainUiMessage();
				message.what = MSG_UI_SHOW_MEMBERS;
				message.obj = members;
				sendUiMessage(message);
			} else {
				sendEmptyUiMessage(MSG_UI_LOAD_MEMBER_FAILED);
			}
			break;
		case MSG_BACK_DELETE_MEMBERS:
			// The progress dialog covers the delete request and closes after either result.
			showProcessDialog();
			DeleteStudioMembersTask deleteStudioMembersTask = new DeleteStudioMembersTask();
			DeleteStudioMembersTask.DeleteStudioMembersTaskRespone deleteStudioMembersTaskRespone = deleteStudioMembersTask.request(
					mStudioInfo.getStudioId(), (String) msg.obj);
			if (deleteStudioMembersTaskRespone != null && deleteStudioMembersTaskRespone.isOk()) {
				sendEmptyUiMessage(MSG_UI_DELETE_MEMBERS_SUCCEED);
			} else {
				sendEmptyUiMessage(MSG_UI_DELETE_MEMBERS_FAILED);
			}
			dismissProcessDialog();
			break;
		}
	}
	

}
