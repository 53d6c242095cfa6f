package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;

/**
 * 我的咨询
 * The layout hosts FragmentConsultation, the list of the user's consultations.
 */
public class ActivityMyConsultation extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_consultation);
        setCommonTitle("我的咨询");
    }
}
