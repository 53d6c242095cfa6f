/*
 * Shows the members of one studio in a four-column grid that loads sixteen members per page and
 * appends each page as the user scrolls to the end. The studio comes from the "info" argument,
 * each fetch runs as a background message, and UI messages show the loading footer, append the
 * returned members, or hide the footer on failure. A join-studio broadcast resets the page index
 * and swaps in an empty adapter before fetching again.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.protocol.GetStudioMembersTask;
import com.sybeno.PDKangfu.ui.adapter.MembersAdapter;
import com.sybeno.PDKangfu.ui.widgets.TipsLayout;
import com.sybeno.PDKangfu.view.PageGridView;

import java.util.ArrayList;
import java.util.List;

public class StudioMemberFragment extends BaseWorkerFragment{

    public static StudioMemberFragment newInstance() {
        StudioMemberFragment f = new StudioMemberFragment();
        return f;
    }

    private static final int MSG_BACK_GET_MEMBERS = 17;
    private static final int MSG_UI_SHOW_MEMBERS = 1;
    private static final int MSG_UI_START_LOADING = 2;
    private static final int MSG_UI_LOAD_MEMBER_FAILED = 3;

    // UI
    private PageGridView gridview;
    private GridView gvmembers;
    private MembersAdapter mMembersAdapter;
    private TipsLayout mTipsLayout;

    private StudioInfo mStudioInfo;

    private FrameLayout div_memberlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment needs its arguments, so a missing bundle throws a RuntimeException at once;
        // a bundle without "info" leaves mStudioInfo null.
        if (bundle == null){
            throw new RuntimeException("获取的bundle为空");
        }
        mStudioInfo = (StudioInfo) bundle.getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio_members, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        div_memberlist = (FrameLayout) view.findViewById(R.id.div_memberlist);

        // The grid and its footer are built in code and added into the div_memberlist frame; the
        // footer is the loading indicator toggled by handleUiMessage.
        gridview = new PageGridView(getActivity(),
                (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.gridview_foot, null));
        div_memberlist.addView(gridview);
        gvmembers = gridview.gridview;
        gvmembers.setNumColumns(4);
        gvmembers.setVerticalSpacing(10);
        gvmembers.setHorizontalSpacing(10);
        gridview.setGravity(Gravity.CENTER);
        gvmembers.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll state 0 is SCROLL_STATE_IDLE: once scrolling stops with the last item
                // visible, the next page is requested. Example: with 16 items loaded, stopping at
                // position 15 moves pageIndex from 0 to 1.
                if (scrollState == 0 &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    pageIndex++;
                    sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mTipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);
        mTipsLayout.hide();

        mMembersAdapter = new MembersAdapter(getActivity());
        gvmembers.setAdapter(mMembersAdapter);
    }

    private void initEvent() {
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh repeats the fetch for the current pageIndex, and only when a studio is
                // known.
                if (mStudioInfo != null){
                    sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
                }
            }
        });
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        actions.add("action_join_studio_succeed");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // After joining, the member list is reloaded from the first page into a fresh adapter.
        if("action_join_studio_succeed".equals(intent.getAction())){
            if (mStudioInfo != null){
                // A new adapter drops the rows already shown, since handleUiMessage only appends;
                // pageIndex returns to 0 so the first page is fetched again.
                pageIndex = 0;
                mMembersAdapter = new MembersAdapter(getActivity());
                gvmembers.setAdapter(mMembersAdapter);
                sendEmptyBackgroundMessage(MSG_BACK_GET_MEMBERS);
            }
        }
    }

    // pageIndex 下一页的起始位置
    int pageIndex = 0;

    // 每页的大小
    int pageSize = 4 * 4;


    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {

            // Rows are appended, not replaced; a null list still hides the footer.
            case MSG_UI_SHOW_MEMBERS:
                if (msg.obj != null) {
                    ArrayList<UserInfo> members = (ArrayList<UserInfo>) msg.obj;
                    mMembersAdapter.addDatas(members);
                    mMembersAdapter.notifyDataSetChanged();
                }
                gridview.footerView.setVisibility(View.GONE);
                break;
            case MSG_UI_START_LOADING:// 开始加载数据
                gridview.footerView.setVisibility(View.VISIBLE);
                break;
            case MSG_UI_LOAD_MEMBER_FAILED:// 加载失败

                gridview.footerView.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what){
            case MSG_BACK_GET_MEMBERS:
                // The footer is shown before the request starts and hidden by either result
                // message.
                sendEmptyUiMessage(MSG_UI_START_LOADING);
                GetStudioMembersTask task = new GetStudioMembersTask();
                // The studio id, pageIndex and pageSize pick the slice of members returned;
                // pageSize is 4 * 4, so each request asks for sixteen members, four rows of the
                // grid.
                GetStudioMembersTask.GetStudioMembersTaskRespone respone =
                        task.request(mStudioInfo.getStudioId(), pageIndex, pageSize);
                // A null or not-OK response sends the failure message, which only hides the
                // footer.
                if (respone != null && respone.isOk()) {
                    ArrayList<UserInfo> members = respone.getUserInfos();
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_SHOW_MEMBERS;
                    message.obj = members;
                    sendUiMessage(message);
                }else{
                    sendEmptyUiMessage(MSG_UI_LOAD_MEMBER_FAILED);
                }
                break;
        }

    }
}
