/*
 * Shows the user's favourite topics of the board kind, page by page, through TaskTopicFavorite.
 * The list reloads on every onResume and whenever a bbs_reLoadData broadcast arrives; setupActions
 * registers for that broadcast and handleBroadcast filters it by action name. A tap opens the
 * topic's detail screen.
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
import com.sybeno.bbs.module.ModuleTopic;
import com.sybeno.bbs.protocol.TaskTopicFavorite;
import com.sybeno.bbs.ui.activity.ActivityTopicDetail;
import com.sybeno.bbs.ui.adapter.AdapterSocial;

import java.util.List;

/**
 * 话题
 */
public class FragmentFavoriteBoard extends BaseListFragment<ModuleTopic> {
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
        return R.layout.fragment_favorite_board;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<ModuleTopic> createAdapter() {
        return new AdapterSocial(getContext());
    }

    @Override
    protected List<ModuleTopic> loadDatas() {
        TaskTopicFavorite task = new TaskTopicFavorite();

        // Page index and page size are sent as strings built by concatenating with the empty
        // string. The last argument selects board favourites, where FragmentFavoriteUser passes
        // "user".
        BaseHttpResponse<ModuleTopic> data = task.getTopicFavoriteList("" + getPageIndex(), "" + PAGE_SIZE,"board");

        return data.getList();
    }

    @Override
    protected void onListItemClick(ModuleTopic moduleBorad) {
        super.onListItemClick(moduleBorad);

        Intent it = new Intent(getActivity(), ActivityTopicDetail.class);
        it.putExtra("topicid", moduleBorad.getTopicid());
        // The whole topic object goes along with its topicid, under the key moduleBorad.
        it.putExtra("moduleBorad", moduleBorad);
        startActivity(it);
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        actions.add(Actions.ActionEnum.bbs_reLoadData.name());
    }

    /**
     * Any other action registered by the base class passes through to super without causing a
     * reload here.
     */
    @Override
    public void handleBroadcast(Context mContext, Intent intent) {
        super.handleBroadcast(mContext, intent);
        if (intent.getAction().equals(Actions.ActionEnum.bbs_reLoadData.name())) {
            reLoadData();
        }
    }
}
