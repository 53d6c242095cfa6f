package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述 通知列表
 */
public class NoticesListActivity extends BaseTitleFragmentActivity implements View.OnClickListener{
    @Override
    protected void onResume() {
        super.onResume();

        //友盟统计时长代码，如果遇到了需要在Activity中监控时长，需要加这两行代码
        MobclickAgent.onPageStart("NoticesListActivity");
    }


    /**
     * Ends the page timing begun in onResume, so both calls must use the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("NoticesListActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices_list);
        // This screen only sets its layout and a title from a string resource, and loads nothing
        // else.
        setCommonTitle(getString(R.string.tle_public_notice));
    }

    @Override
    public void onClick(View v) {

    }
}
