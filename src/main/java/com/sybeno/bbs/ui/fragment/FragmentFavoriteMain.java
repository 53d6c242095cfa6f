/*
 * Hosts three tabbed topic lists behind a board lookup. onViewCreated queues a background request
 * for the board list, and the background handler forwards the result to the UI thread under the
 * same message id. The UI handler keeps the first board and builds the tab pager. The tabs are
 * built again each time that UI message arrives, including after a bbs_reLoadData broadcast
 * repeats the request.
 */
package com.sybeno.bbs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.bbs.module.ModuleBorad;
import com.sybeno.bbs.protocol.TaskBbsBorad;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 知识社区集合Fragment
 * 用于展示带标签页的二级导航
 */
public class FragmentFavoriteMain extends BaseWorkerFragment {

    public static FragmentFavoriteMain newInstance() {
        FragmentFavoriteMain fragment = new FragmentFavoriteMain();
        return fragment;
    }

    /**
     * Holds the first board of the fetched list. It stays null, or keeps its earlier value on a
     * repeated request, when the list is null or empty.
     */
    ModuleBorad moduleBorad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();

        // Queued only after the view exists, because the UI handler finds the pager and tab strip
        // through getView.
        sendEmptyBackgroundMessage(R.id.FragmentSocialMain_get_my_board_list);
    }

    private void initView(View view) {
    }

    private void initEvent() {

    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.FragmentSocialMain_get_my_board_list: {
                // Runs on the background thread; the board list is fetched without paging, and its
                // list, possibly null, is handed to the UI thread.
                TaskBbsBorad task = new TaskBbsBorad();
                BaseHttpResponse<ModuleBorad> data = task.getBoardList();

                Message message = obtainBackgroundMessage();
                message.obj = data.getList();
                // Reusing the request's id lets handleUiMessage match the reply with the same case
                // label.
                message.what = msg.what;
                sendUiMessage(message);
                break;
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.FragmentSocialMain_get_my_board_list: {
                Object objData = msg.obj;

                if (objData != null) {
                    // The payload is cast to ArrayList, so getList has to supply one.
                    List<ModuleBorad> boraddata = (ArrayList<ModuleBorad>) objData;
                    if (boraddata.size() > 0) {
                        moduleBorad = boraddata.get(0);
                    }
                }

                // A LinkedHashMap keeps insertion order, so the tabs appear as newest posts,
                // newest replies, then popular posts.
                LinkedHashMap<String, Fragment> mFragments = new LinkedHashMap<>();
                mFragments.put("最新发表", new FragmentOrderbyCreate());
                mFragments.put("最新回复", new FragmentOrderbyReply());
                mFragments.put("热门帖子", new FragmentOrderbyBest());

                // The tab strip is bound to mViewPager only after initViewPage has set up the
                // pager for R.id.socialviewpager.
                initViewPage(mFragments, R.id.socialviewpager, null, getView());
                mViewPager.setCanScroll(true);

                PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) getView().findViewById(R.id.mytabs);
                tabs.setViewPager(mViewPager);
                tabs.setIndicatorColor(getResources().getColor(R.color.system_bg));
                tabs.setTextColorStateListResource(R.drawable.selector_font_system_bg);
                tabs.setIndicatorHeight(5);
                tabs.setTypeface(Typeface.create("simsun", Typeface.NORMAL), Typeface.NORMAL);

                break;
            }
        }
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        actions.add(Actions.ActionEnum.bbs_reLoadData.name());
    }

    @Override
    public void handleBroadcast(Context mContext, Intent intent) {
        super.handleBroadcast(mContext, intent);
        if (intent.getAction().equals(Actions.ActionEnum.bbs_reLoadData.name())) {
            // A reload broadcast repeats the board request, and the tabs are rebuilt when its
            // reply arrives.
            sendEmptyBackgroundMessage(R.id.FragmentSocialMain_get_my_board_list);
        }
    }
}
