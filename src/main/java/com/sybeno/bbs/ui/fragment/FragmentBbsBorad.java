/*
 * Lists forum boards so the user can pick one. onViewCreated starts the load through reLoadData,
 * and loadDatas fetches the whole board list from TaskBbsBorad with no page arguments. A tap
 * returns the chosen board to the calling activity.
 */
package com.sybeno.bbs.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.bbs.module.ModuleBorad;
import com.sybeno.bbs.protocol.TaskBbsBorad;
import com.sybeno.bbs.ui.adapter.AdapterBbsBorad;

import java.util.List;

/**
 * 版块列表，点击后返回所选版块
 */

public class FragmentBbsBorad extends BaseListFragment<ModuleBorad> {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reLoadData();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_bbs_borad;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<ModuleBorad> createAdapter() {
        return new AdapterBbsBorad(getActivity());
    }

    @Override
    protected List<ModuleBorad> loadDatas() {
        TaskBbsBorad task = new TaskBbsBorad();
        BaseHttpResponse<ModuleBorad> baseHttpResponse = task.getBoardList();

        return baseHttpResponse.getList();
    }

    @Override
    protected void onListItemClick(ModuleBorad moduleBorad) {
        super.onListItemClick(moduleBorad);

        // The board's id and name go back as result extras under moduleBoradid and
        // moduleBoradname. The host activity then finishes at once, so the caller reads them in
        // its result callback.
        Intent it = new Intent();
        it.putExtra("moduleBoradid", moduleBorad.getBoardid());
        it.putExtra("moduleBoradname", moduleBorad.getBoardname());
        getActivity().setResult(Activity.RESULT_OK,it);
        getActivity().finish();
    }

}
