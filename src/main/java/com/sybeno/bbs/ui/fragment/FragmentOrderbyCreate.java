/*
 * Lists one board's topics ordered by the "createdate" key, page by page. onViewCreated reads the
 * board from the hosting activity's intent. loadDatas sends the board id, page index and
 * PAGE_SIZE, as strings, to TaskTopic.getTopicList. The list reloads on each resume and on a
 * bbs_reLoadorder broadcast, and a tapped topic opens in ActivityTopicDetail.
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

public class FragmentOrderbyCreate extends BaseListFragment<ModuleTopic> {
	 public  ModuleBorad moduleBorad ;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The hosting intent needs a serializable "moduleBorad" extra; without it the field stays
		// null and loadDatas throws on getBoardid. Android calls this before onResume, so the
		// reload there sees the board.
		moduleBorad=(ModuleBorad) getActivity().getIntent().getSerializableExtra("moduleBorad");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		reLoadData();
	}
	
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_orderby_create;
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
		// The response comes back from this call directly, and its list is returned as the page's
		// items.
		BaseHttpResponse<ModuleTopic> data=mTaskTopic.getTopicList(getPageIndex()+"", PAGE_SIZE+"", moduleBorad.getBoardid(), "createdate");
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
		// Puts the reload action into the base class's action list; handleBroadcast compares
		// against the same enum name.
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
