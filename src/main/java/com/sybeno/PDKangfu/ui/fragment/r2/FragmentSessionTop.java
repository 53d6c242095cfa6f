/*
 * Shows a header bar with the latest notice title and a warning icon that appears only when that
 * notice's id differs from the id stored when the bar was last tapped. Loading runs on the
 * background thread: MainTask returns the latest message and notice, and each is wrapped in a
 * one-item list and posted to the UI thread under its own id. Only the notice result changes the
 * view. Tapping the bar stores the current notice id in GlobalInfoHelper, hides the icon and opens
 * the notice list, and a MessageCenterActivity_initData broadcast reloads everything.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.entity.Notices;
import com.sybeno.PDKangfu.preference.GlobalInfoHelper;
import com.sybeno.PDKangfu.protocol.MainTask;
import com.sybeno.PDKangfu.protocol.NoticesTask;
import com.sybeno.PDKangfu.ui.activity.NoticesListActivity;
import com.sybeno.PDKangfu.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentSessionTop extends BaseWorkerFragment implements
		 View.OnClickListener{

	/**
	 * Id of the notice now shown. It stays empty until a notice arrives, so a tap before that
	 * stores an empty id.
	 */
	String noticesId = "";
	private LinearLayout divMsg;
	private ImageView imgWarnMsg;
	private TextView txtNewMsg;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_message_center_top, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initEvent, which uses divMsg. initData runs last so the views
		// exist before any UI message reaches them.
		initView();
		initEvent();
		initData();
	}

	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		// Registering the action is what lets handleBroadcast receive it and reload.
		actions.add(Actions.ActionEnum.MessageCenterActivity_initData.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if(intent.getAction().equals(Actions.ActionEnum.MessageCenterActivity_initData.name())){
			initData();
		}
	}

	private void initData() {
		// Queues the request so the network call runs in handleBackgroundMessage, off the UI
		// thread.
		sendEmptyBackgroundMessage(R.id.MainActivity_API_messageannouncement_latest);
	}



	private void initView() {
		divMsg = (LinearLayout) getView().findViewById(R.id.div_new_msg);
		imgWarnMsg =  (ImageView) getView().findViewById(R.id.img_warn_msg);
		// Starts hidden, and only a loaded notice with an unseen id shows it.
		imgWarnMsg.setVisibility(View.GONE);
		txtNewMsg = (TextView) getView().findViewById(R.id.txt_new_msg);
	}

	private void initEvent() {
		divMsg.setOnClickListener(this);
	}



	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			// Each item is wrapped in a one-item list so the UI handler reads it the same way as
			// the list results posted by the other two cases.
			case R.id.MainActivity_API_messageannouncement_latest:{
				// Any failure is swallowed, and the bar keeps whatever it showed before.
				try{
					MainTask main = new MainTask();
					MainTask.MyData data = main.request();
					if(data.isOk()){
						if(data.getMessageannouncement().getMessage() != null) {
							ArrayList<com.sybeno.PDKangfu.entity.Message> l = new ArrayList<com.sybeno.PDKangfu.entity.Message>();
							l.add(data.getMessageannouncement().getMessage());
							Message temp = obtainUiMessage();
							temp.obj = l;
							temp.what = R.id.MessageCenterActivity_API_get_messages_latest;
							sendUiMessage(temp);
						}
						if(data.getMessageannouncement().getNotices() != null) {
							ArrayList<Notices> l = new ArrayList<>();
							l.add(data.getMessageannouncement().getNotices());
							Message temp = obtainUiMessage();
							temp.obj = l;
							temp.what = R.id.MessageCenterActivity_API_get_notices_latest;
							sendUiMessage(temp);
						}
					}
				} catch(Exception e){
				}
			} break;
			// Posts the fetched list under the same id. handleUiMessage has no branch for it, so
			// it changes nothing on screen.
			case R.id.MessageCenterActivity_API_get_messages_latest:{
				try{
					NoticesTask task = new NoticesTask();
					NoticesTask.MyData data = task.requestMessageLatest();
					if (data != null && data.isOk()) {
						Message temp = obtainUiMessage();
						temp.obj = data.getList();
						temp.what = R.id.MessageCenterActivity_API_get_messages_latest;
						sendUiMessage(temp);
					}
				} catch(Exception e){
				}
			} break;
			// Fetches the notice list. The UI handler shows only its first entry.
			case R.id.MessageCenterActivity_API_get_notices_latest:{
				try {
					NoticesTask task = new NoticesTask();
					NoticesTask.MyData data = task.requestLatest();
					if (data != null && data.isOk()) {
						Message temp = obtainUiMessage();
						temp.obj = data.getList();
						temp.what = R.id.MessageCenterActivity_API_get_notices_latest;
						sendUiMessage(temp);
					}
				}catch (Exception e){

				}
			} break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
			case R.id.MessageCenterActivity_API_get_notices_latest: {
				try {
					// Reset on every result so the icon reflects only the newest notice.
					imgWarnMsg.setVisibility(View.GONE);
					List<Notices> list = (List<Notices>) msg.obj;
					if (list.size() > 0) {
						txtNewMsg.setText(list.get(0).getTitle());
						String id = GlobalInfoHelper.getInstance().getValue(GeneralUtil.shared_keys.notices_latestId.name());
						noticesId = list.get(0).getNoticeid();
						// Example: stored "12" and latest "15" shows the icon; stored "15" keeps
						// it hidden; no stored id shows it.
						if (id == null || id.isEmpty() || !id.equals(this.noticesId))
							imgWarnMsg.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {

				}
			}
			break;
		}
	}

 	@Override
	public void onClick(View v) {
		switch (v.getId()){

            case R.id.div_new_msg:{
				imgWarnMsg.setVisibility(View.GONE);
				// The id is saved before the list opens, so the next load hides the icon until a
				// different notice comes in.
				GlobalInfoHelper.getInstance().putValue(GeneralUtil.shared_keys.notices_latestId.name(), noticesId);
				Intent it = new Intent(getActivity(),NoticesListActivity.class);
				startActivity(it);
			}
			break;
		}
	}
}
