/*
 * Paged list of the user's favourite studios, loaded through the base list fragment's loadDatas
 * and reloaded on every resume. The first page broadcasts whether any studios exist, so the host
 * screen can switch between its empty and filled states. Tapping a row opens the studio's details.
 * The adapter receives this fragment as its click listener, so its ask button lands in onClick
 * with the studio id in the view tag.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.entity.StudioModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskMyFavoriteStudio;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityConsultation;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityStudioInfo;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterStudioMyFavorite;

import java.util.List;

public class FragmentMyFavoriteStudio extends BaseListFragment<StudioModule> implements View.OnClickListener {

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        // No footer view is added below the list.
        return null;
    }

    @Override
    protected BaseListAdapter<StudioModule> createAdapter() {
        return new AdapterStudioMyFavorite(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume so studios added or removed elsewhere appear when the user
        // returns.
        reLoadData();
    }
    @Override
    protected List<StudioModule> loadDatas() {
        TaskMyFavoriteStudio task = new TaskMyFavoriteStudio();
        BaseHttpResponse<StudioModule> data = task.getList(getPageIndex(), PAGE_SIZE);

        // Only page 0 sends a broadcast: "no data" when it comes back empty, "have data"
        // otherwise. Later pages stay silent even when they are empty.
        if (getPageIndex() == 0 && data.getList().size() == 0) {
            Intent it = new Intent(Actions.ActionEnum.ActivityMyStudios_my_studio_no_data.name());
            getActivity().sendBroadcast(it);
        } else if (getPageIndex() == 0 && data.getList().size() > 0) {
            Intent it = new Intent(Actions.ActionEnum.ActivityMyStudios_my_studio_have_data.name());
            getActivity().sendBroadcast(it);

        }

        return data.getList();
    }

    @Override
    protected void onListItemClick(StudioModule studioModule) {
        super.onListItemClick(studioModule);
        Intent it = new Intent(getActivity(), ActivityStudioInfo.class);
        it.putExtra("id", studioModule.getId());
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_do_ask: {
                Intent it = new Intent(getActivity(), ActivityConsultation.class);
                // The adapter is expected to set the studio id as this button's tag; it is passed
                // on as "studioId".
                it.putExtra("studioId", v.getTag().toString());
                startActivity(it);
            }
            break;
        }

    }
}
