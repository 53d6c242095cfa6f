/*
 * Hosts ClassMembersFragment for the course passed in the Intent and shows the online member count
 * in the title. The count arrives as a look_member broadcast. setupActions adds that action to the
 * list it is given, and handleBroadcast turns the broadcast into the title text.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.ui.fragment.ClassMembersFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClassRoomMemberActivity extends BaseTitleFragmentActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics calls report this page under the name MyCourseActivity.
        MobclickAgent.onPageStart("MyCourseActivity"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCourseActivity");
    }

    private void initView() {
        setContentView(R.layout.activity_my_course);

        // The CourseInfo from the launching Intent is forwarded unchanged as the fragment's "info"
        // argument; a missing extra is forwarded as null.
        CourseInfo info = (CourseInfo) getIntent().getSerializableExtra("info");
        // fragment
        ClassMembersFragment memberFrragment = ClassMembersFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        memberFrragment.setArguments(bundle);

        // On recreation the fragment manager restores the earlier fragment into this container.
        // This check keeps a second copy from being added, and the instance built above then goes
        // unused.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_space) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_space, memberFrragment).commit();
        }
    }


    private void initEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        }

    }

    @Override
    public void setupActions(ArrayList<String> set) {
        super.setupActions(set);
        set.add(Actions.ActionEnum.look_member.name());

    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if(intent.getAction().equals(Actions.ActionEnum.look_member.name())){
            // The size defaults to 0 when the extra is absent. A size of 5 gives the title 在线(5人).
            int size = intent.getIntExtra("size",0);
            setCommonTitle("在线(" + size+"人)");
        }
    }
}
