/*
 * Shows recommended doctors in a paged list fetched through TaskDoctor.getRecommend. Tapping a
 * doctor opens ActivityDoctorInfo with that doctor's id.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.content.Intent;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskDoctor;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterDoctor;

import java.util.List;

public class FragmentDoctorRecommend extends BaseListFragment<UserModule> {
    @Override
    protected int findLayoutId() {
        return R.layout.fragment_doctor_recommend;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, including when the user comes back from a doctor's
        // detail screen, so it reflects the latest server data.
        reLoadData();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<UserModule> createAdapter() {
        return new AdapterDoctor(getActivity());
    }

    @Override
    protected List<UserModule> loadDatas() {
        TaskDoctor task = new TaskDoctor();
        // The first argument is passed as null; paging uses the base class's current page index
        // and PAGE_SIZE.
        BaseHttpResponse<UserModule> data = task.getRecommend(null, getPageIndex(), PAGE_SIZE);
        return data.getList();
    }

    @Override
    protected void onListItemClick(UserModule userModule) {
        super.onListItemClick(userModule);
        Intent it = new Intent(getActivity(), ActivityDoctorInfo.class);
        // The id goes as a String under the "id" key, the same key FragmentConsultationInfo uses
        // to open ActivityDoctorInfo.
        it.putExtra("id", userModule.getId().toString());
        startActivity(it);
    }
}
