/*
 * A bottom-tab host: five tab buttons, plus a live/replay switch under the course tab, pick one of
 * six fragments. Each fragment is created on first use and afterwards only hidden and shown in
 * main_content, so it keeps its state. Clicks, the "index" extra and onNewIntent all go through
 * showTab, which also updates the highlights. The activity observes the IM message store; each
 * change triggers a background recount of unread consultation and group sessions, and the result
 * is posted to the UI handler for the session tab's badge.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.ui.fragment.CourseFragmentLive;
import com.sybeno.PDKangfu.ui.fragment.CourseFragmentRepeat;
import com.sybeno.PDKangfu.ui.fragment.MineFragment;
import com.sybeno.PDKangfu.ui.fragment.r2.FragmentMain;
import com.sybeno.PDKangfu.ui.fragment.r2.FragmentSessionCenter;
import com.sybeno.bbs.ui.fragment.FragmentSocialMain;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

/**
 * 主界面：首页、消息、讲堂、社区、我的 五个标签；intent 的 "index" 选择标签
 */
public class MainActivity extends BaseTitleFragmentActivity implements View.OnClickListener, OnMessageChange {

    public static final int TAB_HOME = 0;
    public static final int TAB_SESSION = 1;
    public static final int TAB_COURSE = 2;
    public static final int TAB_SOCIAL = 3;
    public static final int TAB_MINE = 4;
    /** 讲堂标签的回放页 */
    private static final int TAB_COURSE_REPEAT = 5;

    /**
     * Order matters: a button's position in this array is the tab constant it opens, and both
     * onClick and showTab rely on that.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_session, R.id.main_tab_course,
            R.id.main_tab_social, R.id.main_tab_mine};

    /**
     * Six slots, one per tab constant, including the replay page, which shares the course button.
     */
    private final Fragment[] mTabs = new Fragment[6];
    /**
     * Starts at -1, so the first showTab hides nothing and never returns early.
     */
    private int mCurrent = -1;
    private View mCourseSwitch;
    private TextView mUnread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        mCourseSwitch = findViewById(R.id.main_course_switch);
        findViewById(R.id.main_course_live).setOnClickListener(this);
        findViewById(R.id.main_course_repeat).setOnClickListener(this);
        mUnread = (TextView) findViewById(R.id.main_tab_session_unread);
        // Registered here and unregistered in onDestroy, so onChanged fires only while the
        // activity exists.
        IMessageSqlManager.registerMsgObserver(this);
        showTab(getIntent().getIntExtra("index", TAB_HOME));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("index")) {
            showTab(intent.getIntExtra("index", TAB_HOME));
        }
    }

    @Override
    protected void onDestroy() {
        IMessageSqlManager.unregisterMsgObserver(this);
        super.onDestroy();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_HOME:
                return new FragmentMain();
            case TAB_SESSION:
                return new FragmentSessionCenter();
            case TAB_COURSE:
                return new CourseFragmentLive();
            case TAB_COURSE_REPEAT:
                return new CourseFragmentRepeat();
            case TAB_SOCIAL:
                return new FragmentSocialMain();
            case TAB_MINE:
                return new MineFragment();
            default:
                return null;
        }
    }

    /**
     * Re-selecting the current tab does nothing. Otherwise, in one transaction, the old fragment
     * is hidden and the new one is added on its first visit or shown again on later ones.
     */
    private void showTab(int index) {
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0 && mTabs[mCurrent] != null) {
            ft.hide(mTabs[mCurrent]);
        }
        if (mTabs[index] == null) {
            mTabs[index] = createTab(index);
            if (mTabs[index] != null) {
                ft.add(R.id.main_content, mTabs[index]);
            }
        } else {
            ft.show(mTabs[index]);
        }
        // Allows the switch even after state has been saved, for example when onNewIntent arrives
        // while the activity is in the background. The cost is that the change may be lost on
        // restore.
        ft.commitAllowingStateLoss();
        mCurrent = index;
        // The replay page highlights the course button. Index 5 gives tab 2, so the course switch
        // stays visible with the replay button selected.
        int tab = index == TAB_COURSE_REPEAT ? TAB_COURSE : index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        mCourseSwitch.setVisibility(tab == TAB_COURSE ? View.VISIBLE : View.GONE);
        findViewById(R.id.main_course_live).setSelected(index == TAB_COURSE);
        findViewById(R.id.main_course_repeat).setSelected(index == TAB_COURSE_REPEAT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_course_live) {
            showTab(TAB_COURSE);
        } else if (v.getId() == R.id.main_course_repeat) {
            showTab(TAB_COURSE_REPEAT);
        } else {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == v.getId()) {
                    showTab(i);
                }
            }
        }
    }

    @Override
    public void onChanged(String sessionId) {
        sendEmptyBackgroundMessage(R.id.MainActivity_unread_count);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.MainActivity_unread_count) {
            // 未读的咨询会话数，显示在消息标签上
            String ids = getIntent().getStringExtra("RongGroupIdStr");
            Message ui = obtainUiMessage();
            ui.what = R.id.MainActivity_unread_count;
            ui.arg1 = ids == null ? 0 : ConversationSqlManager.getInstance().qureyGroupSessionUnreadIds(ids,
                    GlobalEnum.chat_session_type_visit.getName(), GlobalEnum.chat_session_type_group_talk.getName()).size();
            sendUiMessage(ui);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.MainActivity_unread_count) {
            mUnread.setText(String.valueOf(msg.arg1));
            mUnread.setVisibility(msg.arg1 > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
