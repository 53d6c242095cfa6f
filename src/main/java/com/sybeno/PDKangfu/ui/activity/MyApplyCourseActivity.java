package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.ui.fragment.CourseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述 我预约讲座
 */
public class MyApplyCourseActivity extends BaseTitleFragmentActivity implements View.OnClickListener{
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
        MobclickAgent.onPageStart("MyApplyCourseActivity");
    }


    /**
     * Timing ends in onPause here and matches the onPageStart in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("MyApplyCourseActivity");
    }

    private void initView(){
        // The layout must be set before the fragment is added, because the transaction targets
        // layout_fragment_space inside it.
        setContentView(R.layout.activity_my_apply_course);
        setCommonTitle("预约讲座");

        CourseFragment fragment = CourseFragment.newInstance();
        //封装数据
        Bundle bundle = new Bundle();
        // This screen passes type 2, and MyCourseActivity passes 1 to the same fragment.
        bundle.putInt("type", 2);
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
     * No UI or background messages are handled here, so every code falls to default.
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
