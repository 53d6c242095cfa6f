/*
 * Opens the board-picking screen: it shows the activity_choose_board layout under a common title
 * and calls initView then initEvent, both of which have empty bodies.
 */
package com.sybeno.bbs.ui.activity;

import android.os.Bundle;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;

public class ActivityChooseBoard extends BaseTitleFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_board);
        setCommonTitle("选择社区");
        initView();
        initEvent();
    }
    private void initView() {

    }
    private void initEvent() {

    }
}
