package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;

/**
 * 地区选择界面
 * The layout hosts FragmentArea, which takes over the back button (getBackBtn) to step back
 * through the levels and returns the chosen codes as this activity's result.
 */
public class ActivityArea extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        setCommonTitle("选择地区");
    }
}
