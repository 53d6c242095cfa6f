/*
 * Lists the user's messages page by page from NoticesTask.requestMessageList. The list reloads on
 * creation, on the MessageFragment_reLoadData broadcast, and after an agree request succeeds. The
 * agree request runs on the background handler: handleBackgroundMessage calls requestAggre with
 * the Message in msg.obj and, on success, posts a UI message with the same id, which reloads the
 * list. sendBg exposes the background queue outside the fragment; the adapter receives this
 * fragment when it is created.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.entity.Message;
import com.sybeno.PDKangfu.protocol.NoticesTask;
import com.sybeno.PDKangfu.ui.activity.VerifyMsgActivity;
import com.sybeno.PDKangfu.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseListFragment<Message> implements View.OnClickListener{

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reLoadData();
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_message_list;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected BaseListAdapter<Message> createAdapter() {
		return new MessageAdapter(getActivity(),this);
	}
	
	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		// Adds the reload action to the list built by the base class, so handleBroadcast can react
		// to it.
		actions.add(Actions.ActionEnum.MessageFragment_reLoadData.name());
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if(action.equals(Actions.ActionEnum.MessageFragment_reLoadData.name())){
			reLoadData();
		}
	}

	@Override
	public void onClick(View v) {}

	@Override
	protected ArrayList<Message> loadDatas() {
		NoticesTask task = new NoticesTask();
		NoticesTask.MyData<Message> data = task.requestMessageList((getPageIndex()), PAGE_SIZE);
		
		// A null or failed response gives an empty list rather than null.
		if(data != null && data.isOk()){
			return data.getList();
		} else {
			return new ArrayList<Message>();
		}
	}


	@Override
	public void handleUiMessage(android.os.Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.MessageFragment_do_aggre:
			reLoadData();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onListItemClick(Message message) {
		super.onListItemClick(message);

		// Only a message of type "apply" whose record status is "active" opens the verification
		// screen, with the message serialized under "object"; other taps get only the base
		// handling.
		if(message.getMessagetype().equals("apply") && message.getRecordstatus().equals("active")){
			Intent it = new Intent(getActivity(),VerifyMsgActivity.class);
			Bundle bun = new Bundle();
			bun.putSerializable("object",message);
			it.putExtras(bun);
			startActivity(it);
		}

	}

	public void sendBg(android.os.Message msg){
		sendBackgroundMessage(msg);
	}
	

	@Override
	public void handleBackgroundMessage(android.os.Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.MessageFragment_do_aggre:
			try {
				showProcessDialog();
				NoticesTask task =new NoticesTask();
				// msg.obj must be a Message; a wrong type throws and lands in the catch, which
				// shows the failure toast and closes the dialog.
				Message mMeg= (Message) msg.obj;
				NoticesTask.MyData<Message> data = task.requestAggre(mMeg.getMessageid(), mMeg.getRefrecordid());
				// A null response throws here and is caught below, which shows a failure toast.
				if(!data.isOk()){
					showToast(data.getContext());
				}else{
					sendEmptyUiMessage(R.id.MessageFragment_do_aggre);
				}
				dismissProcessDialog();
			} catch (Exception e) {
				showToast("操作失败");
				dismissProcessDialog();
			}
			break;

		default:
			break;
		}
	}
}
