/*
 * Lists the topics of one board ordered by the "isbest" key, one page at a time. The board comes
 * from the hosting activity's intent in onViewCreated. loadDatas passes the board id, the current
 * page index and PAGE_SIZE as strings to TaskTopic.getTopicList. The list reloads on every resume
 * and on each bbs_reLoadorder broadcast, and tapping a topic opens ActivityTopicDetail.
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

//精华
public class FragmentOrderbyBest extends BaseListFragment<ModuleTopic>{
	 public  ModuleBorad moduleBorad ;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The activity's intent must carry a serializable "moduleBorad" extra. If it is absent the
		// field stays null and loadDatas fails on getBoardid. This runs before onResume, so the
		// first reload already has the board.
		moduleBorad=(ModuleBorad) getActivity().getIntent().getSerializableExtra("moduleBorad");

	}
	
	@Override
	public void onResume() {
		super.onResume();
		reLoadData();
	
}
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_orderby_best;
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
		// The call returns the server's answer directly, and its list becomes the items of the
		// requested page.
		BaseHttpResponse<ModuleTopic> data=mTaskTopic.getTopicList(getPageIndex()+"", PAGE_SIZE+"", moduleBorad.getBoardid(), "isbest");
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
		// Adds the reload action to the list the base class collects; handleBroadcast below
		// matches the same name.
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
