/*
 * Hosts a doctor list in div_fragment. It shows FragmentDoctorStudio when the intent carries a
 * studioId extra and FragmentDoctorRecommend otherwise. The title comes from the title extra, with
 * a fixed default when that extra is absent.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.ui.fragment.r2.FragmentDoctorRecommend;
import com.sybeno.PDKangfu.ui.fragment.r2.FragmentDoctorStudio;

public class ActivityDoctorList extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_doctor_list);
        // Only the presence of studioId decides which list is shown. replace leaves a single
        // fragment in div_fragment.
        if (getIntent()!=null && getIntent().getStringExtra("studioId")!=null){//从工作室过来的
            FragmentDoctorStudio f = new FragmentDoctorStudio();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fr = fm.beginTransaction();
            fr.replace(R.id.div_fragment, f);
            fr.commit();
        }else {
            FragmentDoctorRecommend f = new FragmentDoctorRecommend();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fr = fm.beginTransaction();
            fr.replace(R.id.div_fragment, f);
            fr.commit();
        }
        setCommonTitle(getIntent().getStringExtra("title")!=null?getIntent().getStringExtra("title"):"工作室医生");
    }
}
