/*
 * Shows a board's topics ordered by the "lastreplydate" key, page by page. The board is taken from
 * the hosting activity's intent once the view exists. loadDatas hands board id, page index and
 * PAGE_SIZE as strings to TaskTopic.getTopicList. Each resume and each bbs_reLoadorder broadcast
 * reloads the list; a tapped topic opens ActivityTopicDetail.
 */
package com.sybeno.bbs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.bbs.module.ModuleBorad;
import com.sybeno.bbs.module.ModuleTopic;
import com.sybeno.bbs.protocol.TaskTopic;
import com.sybeno.bbs.ui.activity.ActivityTopicDetail;
import com.sybeno.bbs.ui.adapter.AdapterTopics;

import java.util.List;

//最后回复fragment
public class FragmentOrderbyReply extends BaseListFragment<ModuleTopic>{
	 public  ModuleBorad moduleBorad ;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requires a serializable "moduleBorad" extra on the activity's intent. If missing,
		// moduleBorad stays null and the next loadDatas fails at getBoardid. Because this precedes
		// onResume, the first reload has a board.
		moduleBorad=(ModuleBorad) getActivity().getIntent().getSerializableExtra("moduleBorad");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		reLoadData();
	}
	
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_orderby_reply;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected BaseListAdapter<ModuleTopic> createAdapter() {
		return new AdapterTopics(getContext());
	}

	@Override
	protected List<ModuleTopic> loadDatas() {
		TaskTopic mTaskTopic=new TaskTopic();
		// getTopicList answers synchronously; the list inside the response is the page returned to
		// the base class.
		BaseHttpResponse<ModuleTopic> data=mTaskTopic.getTopicList(getPageIndex()+"", PAGE_SIZE+"", moduleBorad.getBoardid(), "lastreplydate");
		return data.getList();
	}
	
	@Override
	protected void onListItemClick(ModuleTopic moduleTopic) {
		super.onListItemClick(moduleTopic);
		Intent it=new Intent(getActivity(),ActivityTopicDetail.class);
		it.putExtra("topicid", moduleTopic.getTopicid());
		it.putExtra("moduleBorad",moduleTopic);
		startActivity(it);
	}

	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		// Adds the reload action to the list the base class gathers; handleBroadcast checks for
		// the same name.
		actions.add(Actions.ActionEnum.bbs_reLoadorder.name());
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if(intent.getAction().equals(Actions.ActionEnum.bbs_reLoadorder.name())){
			reLoadData();
		}
	}
}
