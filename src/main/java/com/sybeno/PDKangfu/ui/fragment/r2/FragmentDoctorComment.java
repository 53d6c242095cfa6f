/*
 * Lists the comments for one doctor, page by page, through the BaseListFragment machinery.
 * loadDatas asks TaskDoctorInfo for each page, using the doctor and studio ids from the hosting
 * activity's intent. Loading starts once the view is created.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.entity.DoctorCommentModule;
import com.sybeno.PDKangfu.protocol.r2.TaskDoctorInfo;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterDoctorComment;

import java.util.ArrayList;

public class FragmentDoctorComment extends BaseListFragment<DoctorCommentModule> {
    @Override
    protected int findLayoutId() {
        return R.layout.fragment_doctor_comment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reLoadData();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<DoctorCommentModule> createAdapter() {
        return new AdapterDoctorComment(getActivity());
    }

    @Override
    protected ArrayList<DoctorCommentModule> loadDatas() {
        TaskDoctorInfo task = new TaskDoctorInfo();
        // The page index and PAGE_SIZE are sent as strings, built by concatenating them with "".
        TaskDoctorInfo.MyData data = task.getReplayList(getActivity().getIntent().getStringExtra("id"),getActivity().getIntent().getStringExtra("studioId"),""+getPageIndex(), "" + PAGE_SIZE);
        ArrayList<DoctorCommentModule> commentList;
        // A null or empty result is replaced by a list holding one blank DoctorCommentModule, so
        // the adapter always receives at least one item.
        if(data.getCommentList()!=null&&data.getCommentList().size()!=0){
            commentList = data.getCommentList();
        }else{
            commentList = new ArrayList<>();
            commentList.add(new DoctorCommentModule());

        }
        return commentList;
    }
}
