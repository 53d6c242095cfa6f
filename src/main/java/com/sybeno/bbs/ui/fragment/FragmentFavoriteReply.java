/*
 * Shows the replies of one topic using the paged reply list base. The topic id comes from the host
 * activity's intent in onViewCreated, and every onResume restarts the load. loadDatas fetches
 * replies from TaskReply by topic id alone, with no page number.
 */
package com.sybeno.bbs.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.bbs.module.ModuleReply;
import com.sybeno.bbs.protocol.TaskReply;
import com.sybeno.bbs.ui.adapter.AdapterReply;

import java.util.List;

/**
 * 帖子回复列表
 */
public class FragmentFavoriteReply extends BaseListFragmentReply<ModuleReply> {
    String topicid;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topicid = getActivity().getIntent().getStringExtra("topicid");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so topicid is already set when reLoadData queues the
        // background load.
        reLoadData();
        // Closes the progress dialog as soon as the fragment resumes, without waiting for the
        // queued load.
        dismissProcessDialog();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_favorite_reply;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<ModuleReply> createAdapter() {
        return new AdapterReply(getContext());
    }

    @Override
    protected List<ModuleReply> loadDatas() {
        TaskReply task = new TaskReply();

        BaseHttpResponse<ModuleReply> data = task.getTopicReply(topicid);
        return data.getList();
    }

    @Override
    protected void onListItemClick(ModuleReply moduleReply) {
        super.onListItemClick(moduleReply);
        // A tap opens nothing here. It broadcasts the reply's id and author name under the
        // ActivityTopicDetail_replyid action, for whatever receiver is registered for that action.
        Intent it = new Intent(Actions.ActionEnum.ActivityTopicDetail_replyid.name());
        it.putExtra("followreplyid", moduleReply.getReplyid());
        it.putExtra("name", moduleReply.getReplybyname());
        getActivity().sendBroadcast(it);
    }
}
