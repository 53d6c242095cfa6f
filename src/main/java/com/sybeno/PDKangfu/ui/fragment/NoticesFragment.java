/*
 * Lists notices page by page from NoticesTask.requestList and opens a tapped notice through an
 * implicit intent carrying its id and the notice itself. The tapped notice is marked read before
 * the new screen opens, and onResume redraws the list so the mark shows on return.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.entity.Notices;
import com.sybeno.PDKangfu.protocol.NoticesTask;
import com.sybeno.PDKangfu.ui.adapter.NoticesAdapter;

import java.util.ArrayList;

public class NoticesFragment extends BaseListFragment<Notices> implements View.OnClickListener{

	public static NoticesFragment getInstand(){
		return new NoticesFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reLoadData();
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_notices_list;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected BaseListAdapter<Notices> createAdapter() {
		return new NoticesAdapter(getActivity());
	}

	@Override
	public void onClick(View v) {}

	@Override
	protected ArrayList<Notices> loadDatas() {
		NoticesTask task = new NoticesTask();
		NoticesTask.MyData<Notices> data = task.requestList((getPageIndex()), PAGE_SIZE);
		
		// Null or failed responses yield an empty page instead of null.
		if(data != null && data.isOk()){
			return data.getList();
		} else {
			return new ArrayList<Notices>();
		}
	}

	@Override
	protected void onListItemClick(Notices notices){
		super.onListItemClick(notices);

		Uri uri = Uri.parse("twz_info:process");
		// 实例化Intent,同时设置Data和Action
		Intent it = new Intent("com.dikxia.shanshanpendi.ui.activity.showNoticesActivity",uri);
		// Set before the notice is put into the intent, so the "info" extra carries the read flag
		// as well.
		notices.setReaded("true");
		it.putExtra("id", notices.getNoticeid());
		it.putExtra("info", notices);
		startActivity(it);

	}

	@Override
	public void onResume() {
		super.onResume();
		// mAdapter comes from the base class; redrawing shows the read marks set before the notice
		// screen opened.
		mAdapter.notifyDataSetChanged();
	}
}
