/*
 * Shows the user's consultations as a paged list, with custom empty-state text. While it is
 * attached, it observes the message store so that a message change redraws the rows. Tapping a
 * consultation that has a receiver opens a chat with that receiver; otherwise it opens the
 * consultation detail screen.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.entity.VisitModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskConsultation;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityConsultationInfo;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterMyConsultation;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

import java.util.List;

/**
 * 我的咨询
 */
public class FragmentConsultation extends BaseListFragment<VisitModule> implements OnMessageChange {

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed only in onDetach.
        IMessageSqlManager.registerMsgObserver(this);
        reLoadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the base no-data view with one whose two lines point the user to the consult
        // screen.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        ((TextView) mViewNoData.findViewById(R.id.txt_warn1)).setText("您还没有向医生咨询过");
        ((TextView) mViewNoData.findViewById(R.id.txt_warn2)).setText("赶快到“我要咨询”中去向医生咨询吧");
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<VisitModule> createAdapter() {
        return new AdapterMyConsultation(getActivity());
    }

    @Override
    protected List<VisitModule> loadDatas() {
        TaskConsultation task = new TaskConsultation();
        // No user id is passed; the request sends only the page index and page size.
        BaseHttpResponse<VisitModule> data = task.getMyConsultation(getPageIndex(), PAGE_SIZE);
        return data.getList();
    }

    @Override
    protected void onListItemClick(VisitModule visitModule) {
        super.onListItemClick(visitModule);

        // A non-empty receiver id means a doctor is assigned, so a minimal UserModule with that id
        // and name is built to open the chat.
        if (visitModule.getReceiverid() != null && !visitModule.getReceiverid().isEmpty()) {
            UserModule userModule = new UserModule();
            userModule.setId(visitModule.getReceiverid());
            userModule.setRealname(visitModule.getReceivername());
            CCPAppManager.startChattingAction(getActivity(), userModule, visitModule);
        } else {
            Intent it = new Intent(getActivity(), ActivityConsultationInfo.class);
            // Without a receiver, the whole consultation is passed to the detail screen.
            it.putExtra("visit_module", visitModule);
            startActivity(it);
        }
    }

    @Override
    public void onChanged(String sessionId) {
        if (mAdapter != null) {
            // Redraws the rows already loaded without fetching again; sessionId is ignored.
            mAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        IMessageSqlManager.unregisterMsgObserver(this);
    }
}
