package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述 消息列表
 */
public class MessageListActivity extends BaseTitleFragmentActivity implements View.OnClickListener{

    @Override
    protected void onResume() {
        super.onResume();

        //友盟统计时长代码，如果遇到了需要在Activity中监控时长，需要加这两行代码
        MobclickAgent.onPageStart("MessageListActivity");
    }


    /**
     * Ends the page timing begun in onResume, so both calls must use the same page name.
     */
    @Override
    protected void onStop() {
        super.onStop();

        MobclickAgent.onPageEnd("MessageListActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen only sets its layout and title and holds no list logic of its own.
        setContentView(R.layout.activity_message_list);
        setCommonTitle("消息列表");
    }


    @Override
    public void onClick(View v) {

    }
}
