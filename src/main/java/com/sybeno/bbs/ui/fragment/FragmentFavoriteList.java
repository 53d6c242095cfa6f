/*
 * Lists every forum board from TaskBbsBorad in a single unpaged request and opens
 * ActivityFavoriteMain for the tapped board. The list reloads through reLoadData each time the
 * fragment resumes and again on a bbs_reLoadData broadcast. setupActions registers that broadcast,
 * and handleBroadcast filters it by action name.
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
import com.sybeno.bbs.protocol.TaskBbsBorad;
import com.sybeno.bbs.ui.activity.ActivityFavoriteMain;
import com.sybeno.bbs.ui.adapter.AdapterSocialAll;

import java.util.List;

public class FragmentFavoriteList extends BaseListFragment<ModuleBorad> {
    public ModuleBorad moduleBorad;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_favorite_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<ModuleBorad> createAdapter() {
        return new AdapterSocialAll(getContext());
    }

    @Override
    protected List<ModuleBorad> loadDatas() {
        TaskBbsBorad task = new TaskBbsBorad();
        BaseHttpResponse<ModuleBorad> data = task.getBoardList();

        return data.getList();
    }

    @Override
    protected void onListItemClick(ModuleBorad moduleBorad) {
        super.onListItemClick(moduleBorad);

        Intent it = new Intent(getActivity(), ActivityFavoriteMain.class);
        // The board object is passed as an intent extra, so ModuleBorad has to be Serializable or
        // Parcelable for this putExtra call to compile.
        it.putExtra("moduleBorad", moduleBorad);
        startActivity(it);
    }

    /**
     * 广播回调
     */
    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // Adding the action name subscribes this fragment to bbs_reLoadData; handleBroadcast
        // compares incoming actions with the same name.
        actions.add(Actions.ActionEnum.bbs_reLoadData.name());
    }

    @Override
    public void handleBroadcast(Context mContext, Intent intent) {
        super.handleBroadcast(mContext, intent);
        if (intent.getAction().equals(Actions.ActionEnum.bbs_reLoadData.name())) {
            reLoadData();
        }
    }
}
