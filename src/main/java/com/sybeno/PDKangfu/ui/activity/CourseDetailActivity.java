/*
 * Shows the detail screen for one lecture and lets the viewer act on it. The course id comes from
 * the launching intent, and the course detail plus two member lists are fetched in
 * handleBackgroundMessage. handleUiMessage then renders the banner, time, quota, action button,
 * and either the teacher card or the member grid. Button clicks post a state-change request with
 * arg1 0 (apply), 1 (cancel) or 2 (enter); its result returns as MSG_UI_ACTION_SUCCEED, which
 * either redraws the screen or opens the classroom. The fields mCourseInfo, mMembers, Members,
 * mIsTeacher and mTitle are written by the background branch and read by the UI branch.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.AddReplayTimesTask;
import com.sybeno.PDKangfu.protocol.ChangeCourseStateTask;
import com.sybeno.PDKangfu.protocol.GetCourseDetailTask;
import com.sybeno.PDKangfu.protocol.GetCourseMembersTask;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;
import com.sybeno.PDKangfu.ui.adapter.MembersAdapter;
import com.sybeno.PDKangfu.ui.widgets.TipsLayout;
import com.sybeno.PDKangfu.utils.MyPicasso;
import com.sybeno.PDKangfu.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 课堂详情
 */
public class CourseDetailActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Codes handled by handleUiMessage use the 0x0N range, and codes handled by
     * handleBackgroundMessage use the 0x1N range.
     */
    private final static int MSG_UI_GET_COURSE_FAILED = 0x01;//获取课程信息失败
    private final static int MSG_UI_GET_COURSE_SUCCEED = 0x02;//获取课程信息获取成功
    private final static int MSG_BACK_GET_COURSE_DETAIL = 0x11;//获取课程信息
    private final static int MSG_UI_ACTION_SUCCEED = 0x04;//操作成功
    private final static int MSG_UI_ACTION_FAILED = 0x05;//操作失败
    private final static int MSG_BACK_CHANGE_COURSE_STATE = 0x12;//修改课程状态
    private final static int MSG_BACK_ADDPLAYTIMES = 0x13;//增加播放次数

    private String mCourseId;//课程id
    private String mTitle;//标题
    /**
     * Starts from the intent's CourseInfo and is overwritten by each successful detail fetch. When
     * it is 0, the member cap is skipped on entering the classroom.
     */
    private int mIsTeacher;//身份标识；0为老师
    private CourseInfo mCourseInfo;
    /**
     * Classroom members, from the member request with first argument 1. Their count is checked
     * against the course's max count and passed to ClassRoomActivity.
     */
    private ArrayList<UserInfo> Members;
    /**
     * Listeners, from the member request with first argument 0. They are shown in the grid only
     * when the viewer is the teacher.
     */
    private ArrayList<UserInfo> mMembers;
    private MembersAdapter mMembersAdapter;

    private ImageView ivbanner;
    private TextView tvstarttime;
    private TextView tvmaxcount;
    private TextView text_renShu;
    private TextView text_jzjs;
    private TextView tvjob;
    private ImageView ivhead;
    private TextView tvname;
    private TextView tvcompany;
    private TextView tvdesc;
    private Button btnaction;
    private MyGridView gvmembers;

    private LinearLayout layoutteacherinfo;
    private LinearLayout layoutmembers;
    private TipsLayout mTipsLayout;

    private View coursedetail_title_bar;
    private ImageView iv_head;

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        initView();
        initEvent();
        MobclickAgent.onPageStart("CourseDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseDetailActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        // A serialized CourseInfo extra takes priority over the bare business id. In the fallback
        // branch mIsTeacher is not set, so it keeps its previous value, which is 0 on first
        // launch, until the detail fetch replaces it.
        CourseInfo info = (CourseInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            mCourseId = info.getCourseId();
            mIsTeacher = info.getIsteacher();
            if (TextUtils.isEmpty(info.getCourseName())) {
                mTitle = "讲座详情";
            } else {
                mTitle = info.getCourseName();
            }
        } else {
            mCourseId = getIntent().getExtras().getString(GlobalEnum.umeng_business_id.getName());
            mTitle = "讲座详情";
        }

        // An empty or missing id skips the network and goes straight to the failure tips, where
        // the refresh button also does nothing.
        if (mCourseId == null || mCourseId.isEmpty()) {
            sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
        } else {
            sendEmptyBackgroundMessage(MSG_BACK_GET_COURSE_DETAIL);
        }
    }

    private void initView() {
        // The content view is inflated again on every resume, so each view field below is re-bound
        // to fresh views.
        setContentView(R.layout.activity_course_detail);
        setCommonTitle(mTitle);

        ivbanner = (ImageView) findViewById(R.id.iv_banner);
        tvstarttime = (TextView) findViewById(R.id.tv_start_time);
        tvmaxcount = (TextView) findViewById(R.id.tv_max_count);
        btnaction = (Button) findViewById(R.id.btn_action);

        ivhead = (ImageView) findViewById(R.id.iv_head);
        tvname = (TextView) findViewById(R.id.tv_name);
        tvcompany = (TextView) findViewById(R.id.tv_company);
        tvdesc = (TextView) findViewById(R.id.tv_desc);

        layoutteacherinfo = (LinearLayout) findViewById(R.id.layout_teacher_info);
        gvmembers = (MyGridView) findViewById(R.id.gv_members);
        layoutmembers = (LinearLayout) findViewById(R.id.layout_members);

        mTipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
        text_renShu = (TextView) findViewById(R.id.text_renShu);
        text_jzjs = (TextView) findViewById(R.id.text_jzjs);
        tvjob = (TextView) findViewById(R.id.tv_job);

        coursedetail_title_bar = (View) findViewById(R.id.coursedetail_title_bar);
        // Alpha 0 makes the title bar background fully transparent over the banner.
        coursedetail_title_bar.getBackground().setAlpha(0);
        // Looks up the same id as ivhead, so both fields point to one view. This one carries the
        // click listener that opens the teacher profile.
        iv_head = (ImageView) findViewById(R.id.iv_head);
    }

    private void initEvent() {
        btnaction.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        // Retry refetches only when a course id exists. A missing id leaves the failure tips in
        // place.
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCourseId != null && !mCourseId.isEmpty()) {
                    sendEmptyBackgroundMessage(MSG_BACK_GET_COURSE_DETAIL);
                }

            }
        });
    }

    private void refreshView() {
        // With no course loaded yet, nothing is drawn and the title keeps whatever initView set.
        if (mCourseInfo != null) {
            setCommonTitle(mTitle);

            //课堂banner
            String bannerurl = mCourseInfo.getBannerUrl();
            if (!TextUtils.isEmpty(bannerurl)) {
                new MyPicasso().with(this).load(bannerurl).into(ivbanner);
            }
            // The start time has the same form parsed in onClick, "yyyy年MM月dd日 HH:mm".
            // substring(5) drops "yyyy年", leaving "MM月dd日 HH:mm". Only the part of the end time
            // after "日" is kept, e.g. " HH:mm", so the line reads as one day's range plus the
            // weekday. If the end time has no "日", indexOf gives -1 and the whole end time is
            // shown.
            int i = mCourseInfo.getEtime().indexOf("日");
            tvstarttime.setText(mCourseInfo.getStartTime().substring(5, mCourseInfo.getStartTime().length()) + "~" + mCourseInfo.getEtime().substring(i + 1) + "  (" + mCourseInfo.getDayOfWeekCn() + ")");
            tvmaxcount.setText(mCourseInfo.getMaxCount() + "人限额");
            text_renShu.setText(mCourseInfo.getSignup() + "人已报名");

            //button状态
            switch (mCourseInfo.getCategory()) {
                case "live": //直播课堂
                    if (mCourseInfo.getIsteacher() == 0) {
                        if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals("live")) {//active=报名；live=直播；
                            btnaction.setBackgroundResource(R.drawable.img_btn_start);
                            btnaction.setText("开始讲座");
                        } else {
                            btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                            btnaction.setText("已结束");

                        }
                    } else {
                        if (mCourseInfo.getApplyStatus() > 0) {//讲座按钮状态 大于0就已经报名
                            if (mCourseInfo.getRecordstatus().equals("live")) {
                                btnaction.setBackgroundResource(R.drawable.img_btn_start);
                                btnaction.setText("开始听讲");
                            } else if (mCourseInfo.getRecordstatus().equals("active")) {
                                btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                                btnaction.setText("取消报名");
                            } else {
                                btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                                btnaction.setText("已结束");
                            }
                        } else {
                            if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals("live")) {
                                btnaction.setBackgroundResource(R.drawable.img_btn_apply);
                                btnaction.setText("报名听讲");
                            } else {
                                btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                                btnaction.setText("已结束");
                            }
                        }
                    }
                    break;
                case "repeat": //讲座重播
                    if (mCourseInfo.getRecordstatus().equals("active")) {
                        btnaction.setText("重播");
                    } else {
                        btnaction.setText("已下线");
                    }
                    break;
            }

            // The teacher sees the listener grid and no teacher card. A new adapter is built on
            // each redraw, so the grid always reflects the latest mMembers.
            if (mCourseInfo.getIsteacher() == 0) {
                layoutteacherinfo.setVisibility(View.GONE);
                layoutmembers.setVisibility(View.VISIBLE);
                mMembersAdapter = new MembersAdapter(this);
                mMembersAdapter.addDatas(mMembers);
                gvmembers.setAdapter(mMembersAdapter);
            } else {
                layoutteacherinfo.setVisibility(View.VISIBLE);
                layoutmembers.setVisibility(View.GONE);

                UserInfo userInfo = mCourseInfo.getTeacher();
                if (userInfo != null) {
                    // The leading spaces indent the first line of the resume paragraph, and the
                    // same applies to the lecture intro below.
                    tvdesc.setText("    " + userInfo.getResume());
                    String headUrl = userInfo.getHeadUrl();
                    BaseGlide.image(getApplicationContext(), ivhead, headUrl, false, 140, 140, R.mipmap.ic_logo3);
                    tvname.setText(userInfo.getRealname()); //姓名
                    tvjob.setText(userInfo.getProfessionalTitle()); //职务
                    tvcompany.setText(userInfo.getCompany()); //医院
                }

                text_jzjs.setText("    " + mCourseInfo.getContent()); //讲座介绍
            }
        }

    }

    /*****************************************
     * UI事件
     *****************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head: //头像事件
                // Opens the teacher's profile only once the detail has loaded and includes a
                // teacher.
                if (mCourseInfo != null && mCourseInfo.getTeacher() != null) {
                    Intent it = new Intent(this, ActivityDoctorInfo.class);
                    it.putExtra("id", mCourseInfo.getTeacher().getUserId());
                    startActivity(it);
                }
                break;
            case R.id.btn_action: //button事件；
                if (mCourseInfo != null) {
                    switch (mCourseInfo.getCategory()) {
                        case "live":
                            if (mCourseInfo.getIsteacher() == 0) {
                                // The teacher may enter from ten minutes (600000 ms) before the
                                // start. Example: with the start at 14:05 and the time now 13:56,
                                // timer is 14:06 ≥ 14:05, so enter is posted. At 13:50, timer is
                                // 14:00 < 14:05, so a toast is shown instead. If the time fails to
                                // parse, it is only logged and nothing happens.
                                if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals("live")) {
                                    String time = mCourseInfo.getStartTime();
                                    long timer = System.currentTimeMillis() + 600000;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                                    try {
                                        Date dt2 = sdf.parse(time);
                                        long lTime = dt2.getTime(); //获取时间戳;
                                        if (lTime <= timer) {
                                            //进入课堂
                                            Message message = obtainBackgroundMessage();
                                            message.obj = mCourseInfo;
                                            message.what = MSG_BACK_CHANGE_COURSE_STATE;
                                            message.arg1 = 2;
                                            sendBackgroundMessage(message);
                                        } else {
                                            showToast(R.string.btn_start_course);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (mCourseInfo.getApplyStatus() > 0) {

                                    if (mCourseInfo.getRecordstatus().equals("active")) { //报名--取消报名；

                                        // mCourseInfo itself is sent as obj, so the background
                                        // branch updates its apply status in place and the later
                                        // refreshView sees the change.
                                        Message message = obtainBackgroundMessage();
                                        message.obj = mCourseInfo;
                                        message.what = MSG_BACK_CHANGE_COURSE_STATE;
                                        message.arg1 = 1; //取消报名
                                        sendBackgroundMessage(message);

                                    } else if (mCourseInfo.getRecordstatus().equals("live")) { //链接直播
                                        Message message = obtainBackgroundMessage();
                                        message.obj = mCourseInfo;
                                        message.what = MSG_BACK_CHANGE_COURSE_STATE;
                                        message.arg1 = 2; //进入课堂
                                        sendBackgroundMessage(message);
                                    }
                                    // Posts a detail refetch after the state-change message. The
                                    // screen is therefore reloaded from the server once both
                                    // messages are processed.
                                    initData(); //重新刷新数据
                                } else {
                                    // A listener can apply only while the course is active or
                                    // live. Otherwise the click only triggers the refetch below.
                                    if (mCourseInfo.getRecordstatus().equals("active") || mCourseInfo.getRecordstatus().equals("live")) { //报名听讲
                                        Message message = obtainBackgroundMessage();
                                        message.obj = mCourseInfo;
                                        message.what = MSG_BACK_CHANGE_COURSE_STATE;
                                        message.arg1 = 0; //报名
                                        sendBackgroundMessage(message);
                                    }

                                    initData(); //重新刷新数据
                                }

                            }
                            break;
                        case "repeat":
                            // Replay opens only when the record size parses to a positive number.
                            // The play count is raised on the local object after the replay screen
                            // is started.
                            if (mCourseInfo.getRecordSize() != null && Integer.parseInt(mCourseInfo.getRecordSize()) > 0) {
                                Intent intent = new Intent(this, ClassRoomReplayActivity.class);
                                intent.putExtra("info", mCourseInfo);
                                startActivity(intent);
                                int i = mCourseInfo.getRepeatPlaytimes();
                                mCourseInfo.setRepeatPlaytimes(i + 1);
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            // The failure branch closes the progress dialog itself, because the detail fetch
            // breaks out before its own dismiss call when the response is not ok.
            case MSG_UI_GET_COURSE_FAILED:
                //获取课程信息失败
                mTipsLayout.show(TipsLayout.TYPE_FAILE);
                dismissProcessDialog();
                break;
            case MSG_UI_GET_COURSE_SUCCEED:
                //获取课程信息成功
                refreshView();
                mTipsLayout.hide();
                break;
            case MSG_UI_ACTION_SUCCEED:
                //操作成功
                switch (msg.arg1) {
                    case 0:
                        showToast("报名成功");
                        refreshView();
                        break;
                    case 1:
                        showToast("取消报名成功");
                        refreshView();
                        break;
                    case 2:
                        //进入课堂
                        CourseInfo courseInfo = (CourseInfo) msg.obj;
                        StudioInfo info = new StudioInfo();
                        info.setRongGroupId(courseInfo.getRongGroupId());
                        info.setStudioName(courseInfo.getCourseName());
                        if (mCourseInfo.getRongGroupId().equals("")) {
                            showToast(R.string.btn_start_classroom);
                        } else {
                            if ((courseInfo != null && Members != null && Members.size() < mCourseInfo.getMaxCount())
                                    || mIsTeacher == 0) {
                                Intent intent = new Intent(this, ClassRoomActivity.class);
                                intent.putExtra("info", courseInfo);
                                intent.putExtra("member", (Members != null ? Members.size() : 0) + 1);
                                intent.putExtra("studio_info", info);
                                startActivity(intent);
                            } else {
                                showToast(R.string.lab_outmaxcount);
                            }
                        }
                        break;
                }
                break;
        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_COURSE_DETAIL:
                // The half-second pause happens after the progress dialog is shown. An
                // interruption during the pause is ignored.
                showProcessDialog();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                GetCourseDetailTask task = new GetCourseDetailTask();
                GetCourseDetailTask.GetCourseDetailTaskRespone respone = task.request(mCourseId);
                // A response that is not ok ends the branch at once. A null response falls
                // through, keeping any earlier mCourseInfo and still fetching the members.
                if (respone != null) {
                    if (respone.isOk()) {
                        CourseInfo info = respone.getCourseInfo();
                        if (info != null) {
                            mCourseInfo = info;
                            mIsTeacher = info.getIsteacher();
                            if (!TextUtils.isEmpty(info.getCourseName())) {
                                mTitle = info.getCourseName();
                            }
                        }
                    } else {
                        sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                        break;
                    }
                }

                //获取听众
                GetCourseMembersTask task1 = new GetCourseMembersTask();
                // Per the existing comments, the first argument 0 fetches listeners and 1 fetches
                // classroom members. A failed or null response keeps the previous list.
                GetCourseMembersTask.GetCourseMembersTaskRespone respone1 = task1.request(0, mCourseId, 0, 1000);
                if (respone1 != null) {
                    if (respone1.isOk()) {
                        mMembers = respone1.getUserInfos();
                    }
                }

                GetCourseMembersTask taskmember = new GetCourseMembersTask();
                GetCourseMembersTask.GetCourseMembersTaskRespone responemember = taskmember.request(1, mCourseId, 0, 1000); //获取课堂成员
                if (responemember != null) {
                    if (responemember.isOk()) {
                        Members = responemember.getUserInfos();
                    }
                }

                // Success depends only on mCourseInfo being set. A course loaded earlier therefore
                // still counts as success even if this fetch returned null.
                if (mCourseInfo != null) {
                    sendEmptyUiMessage(MSG_UI_GET_COURSE_SUCCEED);
                } else {
                    sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                }

                dismissProcessDialog();
                break;
            case MSG_BACK_CHANGE_COURSE_STATE: {
                // Without a course object nothing runs, not even the progress dialog.
                CourseInfo courseinfo = (CourseInfo) msg.obj;
                if (courseinfo != null) {
                    showProcessDialog();
                    ChangeCourseStateTask task2 = new ChangeCourseStateTask();
                    ChangeCourseStateTask.ChangeCourseStateTaskRespone respone2 = task2.request(courseinfo.getCourseId(), msg.arg1);
                    if (respone2 != null && respone2.isOk()) {
                        Message message = obtainUiMessage();
                        message.what = MSG_UI_ACTION_SUCCEED;
                        message.arg1 = msg.arg1;
                        // The same object that was sent is updated: apply sets status 1 and cancel
                        // sets 0. Enter copies the Rong group id and conference ids, and copies
                        // the current page only when it is positive, so 0 keeps the stored page.
                        switch (msg.arg1) {
                            case 0:
                                courseinfo.setApplyStatus(1);
                                break;
                            case 1:
                                courseinfo.setApplyStatus(0);
                                break;
                            case 2:
                                //进入课堂
                                courseinfo.setRongGroupId(respone2.getRongGroupId());
                                courseinfo.setConfId(respone2.getConfId());
                                courseinfo.setVoipToConfId(respone2.getVoipToConfId());
                                if (respone2.getCurrentPage() > 0) {
                                    courseinfo.setCurrentPage(respone2.getCurrentPage());
                                }
                                break;
                        }
                        message.obj = courseinfo;
                        sendUiMessage(message);
                    } else {
                        sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
                    }
                    dismissProcessDialog();
                }
            }
            break;
            case MSG_BACK_ADDPLAYTIMES:
                // The response is checked but its result changes nothing on screen or in the
                // course fields.
                AddReplayTimesTask addReplayTimesTask = new AddReplayTimesTask();
                AddReplayTimesTask.AddReplayTimesTaskRespone myrespone = addReplayTimesTask.request(mCourseId);

                if (myrespone != null && myrespone.isOk()) {
                }
                break;
        }
    }
}
