/*
 * Shows the details of one consultation record that the hosting activity passes in its intent, and
 * links out to its images, studio and doctor. initData reads the record once into visitModule and
 * fills every view from it. The grid click listener and onClick read that same field later, so
 * both depend on initData having run first. Missing text values are shown as empty strings, and at
 * most four thumbnails are put in the grid.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.GalleryModule;
import com.sybeno.PDKangfu.entity.VisitModule;
import com.sybeno.PDKangfu.entity.VisitattachModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityGallery;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityStudioInfo;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterConsultationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * (咨询详情)
 */
public class FragmentConsultationInfo extends BaseWorkerFragment implements View.OnClickListener {

    @InjectView(R.id.tv_realname)
    TextView tvRealname;
    @InjectView(R.id.tv_gender)
    TextView tvGender;
    @InjectView(R.id.tv_age)
    TextView tvAge;
    @InjectView(R.id.tv_visittime)
    TextView tvVisitTime;
    @InjectView(R.id.tv_reccordstatus)
    TextView tvRecordStatus;
    @InjectView(R.id.ll_treat)
    LinearLayout llTreat;
    @InjectView(R.id.tv_medicalcardno)
    TextView tvMedicalCardNo;
    @InjectView(R.id.tv_context)
    TextView tvContent;
    @InjectView(R.id.tv_studioname)
    TextView tvStudioName;
    @InjectView(R.id.tv_receivername)
    TextView tvReceierName;
    @InjectView(R.id.tv_recommand)
    TextView tvRecommand;
    @InjectView(R.id.tv_evaluatescore)
    TextView tvEvaluateScore;
    @InjectView(R.id.tv_evaluatecontent)
    TextView tvEvaluateContent;
    @InjectView(R.id.gridView)
    GridView gridView;
    @InjectView(R.id.ll_studioname)
    LinearLayout llStudioname;
    @InjectView(R.id.ll_doctorname)
    LinearLayout llDoctorname;
    /**
     * Set once in initData from the intent extra and read again by the click handlers; it stays
     * null when the extra is absent, and then every view keeps its layout default.
     */
    VisitModule visitModule;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consultation_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before initEvent, because the listeners registered there read
        // visitModule and the images it holds.
        initData();
        initEvent(view);
    }

    private void initData() {
        // The record is taken from the activity's intent rather than from fragment arguments, so
        // this fragment only works inside an activity started with the "visit_module" extra.
        visitModule = (VisitModule) getActivity().getIntent().getSerializableExtra("visit_module");
        if (null != visitModule) {
            // The name comes from the signed-in user through UserManager, not from the visit
            // record.
            tvRealname.setText(TextUtils.isEmpty(UserManager.getRealName()) ? "" : UserManager.getRealName());
            // Only "m" in either case gives the male label; null or any other value, such as "F"
            // or "x", falls to the female label.
            tvGender.setText(visitModule.getGender() == null || !visitModule.getGender().toLowerCase().equals("m") ? getString(R.string.lab_famale) : getString(R.string.lab_male));
            tvAge.setText(String.valueOf(visitModule.getAges()));
            tvVisitTime.setText(TextUtils.isEmpty(visitModule.getVisittime()) ? "" : visitModule.getVisittime());
            tvRecordStatus.setText(TextUtils.isEmpty(visitModule.getRecordstatusdesc()) ? "" : visitModule.getRecordstatusdesc());
            // The treatment row is visible only when isguest is "y" or "Y"; null or any other
            // value hides it with GONE, so it takes no space.
            if (visitModule.getIsguest() != null && visitModule.getIsguest().toLowerCase().equals("y")) {
                llTreat.setVisibility(View.VISIBLE);
            } else {
                llTreat.setVisibility(View.GONE);
            }
            tvMedicalCardNo.setText(TextUtils.isEmpty(visitModule.getMedicalcardno()) ? "" : visitModule.getMedicalcardno());
            tvContent.setText(visitModule.getVisitcontent());

            if (visitModule.getImgs() != null && visitModule.getImgs().size() > 0) {
                AdapterConsultationInfo adapter = new AdapterConsultationInfo(getActivity());
                // With more than four images only the first four go to the adapter, while
                // photoTotal still gets the full count. For seven images, four thumbnails are
                // shown and photoTotal is 7.
                if (visitModule.getImgs().size()>4) {
                    List<VisitattachModule> templist = new ArrayList<VisitattachModule>();
                    for(int i = 0 ;i < 4;i++){
                        templist.add( visitModule.getImgs().get(i));
                    }
                    adapter.addDatas(templist);
                }else {
                    adapter.addDatas(visitModule.getImgs());
                }
                adapter.photoTotal = visitModule.getImgs().size();
                gridView.setAdapter(adapter);
            }
            tvStudioName.setText(TextUtils.isEmpty(visitModule.getRefrecordname()) ? "" : visitModule.getRefrecordname());
            tvReceierName.setText(TextUtils.isEmpty(visitModule.getReceivername()) ? "" : visitModule.getReceivername());
            tvRecommand.setText(TextUtils.isEmpty(visitModule.getRecommand()) ? "" : visitModule.getRecommand());
            // The score is turned into an enum constant name, so "5" looks up EVALUATE_5;
            // Enum.valueOf throws IllegalArgumentException when no constant has that name.
            tvEvaluateScore.setText(TextUtils.isEmpty(visitModule.getEvaluatescore()) ? "" : GlobalEnum.valueOf("EVALUATE_" + visitModule.getEvaluatescore()).getDesc());
            tvEvaluateContent.setText(TextUtils.isEmpty(visitModule.getEvaluatecontent()) ? "" : visitModule.getEvaluatecontent());
        }
    }

    private void initEvent(View view) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The gallery list holds every image, not just the four shown. A tapped grid
                // position therefore points at the same image in the full list.
                List<GalleryModule> gl = new ArrayList<GalleryModule>();
                for(int j =0 ;j < visitModule.getImgs().size();j++){
                    GalleryModule g = new GalleryModule();
                    g.setPath(visitModule.getImgs().get(j).getAttachpath());
                    gl.add(g);
                }
                Intent it = new Intent(getActivity(), ActivityGallery.class);
                // The position is sent as a String extra, not as an int.
                it.putExtra("moduleListIndex", i+"");
                it.putExtra("moduleListKey", (Serializable) gl);
                it.putExtra("context", visitModule.getVisitcontent());
                startActivity(it);
            }
        });

        llStudioname.setOnClickListener(this);
        llDoctorname.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_studioname:
                Intent studioIntent = new Intent(getActivity(),ActivityStudioInfo.class);
                // The studio screen opens with refrecordid even when that value is empty; only the
                // doctor link below is guarded.
                studioIntent.putExtra("id",visitModule.getRefrecordid());
                startActivity(studioIntent);
                break;
            case R.id.ll_doctorname:
                // The doctor screen opens only when receiverid is non-null and non-empty;
                // otherwise the tap does nothing.
                if (visitModule.getReceiverid()!=null&&!visitModule.getReceiverid().isEmpty()){
                    Intent doctorIntent = new Intent(getActivity(),ActivityDoctorInfo.class);
                    doctorIntent.putExtra("id",visitModule.getReceiverid());
                    startActivity(doctorIntent);
                }
                break;
        }
    }

}
