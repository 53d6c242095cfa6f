package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.ui.fragment.CourseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述 我的讲座
 */
public class MyCourseActivity extends BaseTitleFragmentActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //友盟统计时长代码，如果遇到了需要在Activity中监控时长，需要加这两行代码
        MobclickAgent.onPageStart("MyCourseActivity");
    }


    /**
     * Timing ends in onPause here and matches the onPageStart in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("MyCourseActivity");
    }

    private void initView(){
        // The layout must exist before the fragment is added into layout_fragment_space.
        setContentView(R.layout.activity_my_course);
        setCommonTitle("我的讲座");

        CourseFragment fragment = new CourseFragment();
        //封装数据
        Bundle bundle = new Bundle();
        // This screen passes type 1, and MyApplyCourseActivity passes 2 to the same fragment.
        bundle.putInt("type", 1);
        //传入数据
        fragment.setArguments(bundle);

        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_space) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_space, fragment).commit();
        }
    }

    private void initEvent(){
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * No messages are handled here, so every code falls to default.
     */
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what){
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what){
            default:
                break;
        }
    }
}
