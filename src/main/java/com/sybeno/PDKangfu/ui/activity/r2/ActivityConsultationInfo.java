/*
 * Shows the shared common layout under a fixed title, with no data loading, listeners or result.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;

public class ActivityConsultationInfo extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout);
        setCommonTitle("咨询内容");
    }
}
