/*
 * Shows one account's ledger page by page, with the list fragment base handling paging and
 * AdapterAccountDetail drawing the rows. The hosting activity's intent picks the ledger: its title
 * extra selects the currency and its entityId extra selects the account. The list is fetched again
 * each time the fragment resumes.
 */
package com.pay.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.pay.module.LegerModule;
import com.pay.protocol.TaskLeger;
import com.pay.ui.adapter.AdapterAccountDetail;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;

import java.util.List;

/**
 * 类：         账户明细Fragment
 * 功能描述：   展示账户明细
 * 文件名：     FragmentAccountDetail.java
 */

public class FragmentAccountDetail extends BaseListFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning to this screen refetches the ledger
        // rather than keeping the old rows.
        reLoadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empty-state view: BaseListFragment shows it when the ledger has no rows.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_account, null);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_account_detial;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new AdapterAccountDetail(this.getContext());
    }

    @Override
    protected List<LegerModule> loadDatas() {
        TaskLeger task = new TaskLeger();

        // The ledger defaults to "ubit". Only a title extra equal to the RMB balance title string
        // id switches it to "rmb". A missing title extra reads as 0, which keeps the default.
        String selType = "ubit";
        if (getActivity().getIntent().getIntExtra("title", 0) == R.string.title_account_balance_rmb) {
            selType = "rmb";
        }

        // The page index and page size are sent as decimal strings, e.g. a page index of 2 becomes
        // "2".
        BaseHttpResponse<LegerModule> data = task.getLegerList(selType, getActivity().getIntent().getStringExtra("entityId"), getPageIndex() + "", PAGE_SIZE + "");

        return data.getList();
    }
}
