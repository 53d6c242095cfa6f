/*
 * Shows the replay detail screen for one course. The intent's "info" extra supplies the course id
 * and title. A background message then fetches the course detail and two member lists, and a UI
 * message renders the screen: a member grid when the loaded course's teacher flag is 0, or a
 * teacher block otherwise. Fields written on the background side (mCourseInfo, mMembers, Members)
 * are read on the UI side by refreshView and the click handlers. The action button opens the
 * replay classroom and queues a play-count increment, and a broadcast marks the course completed
 * and re-renders it.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.protocol.AddReplayTimesTask;
import com.sybeno.PDKangfu.protocol.ChangeCourseStateTask;
import com.sybeno.PDKangfu.protocol.GetCourseDetailTask;
import com.sybeno.PDKangfu.protocol.GetCourseMembersTask;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;
import com.sybeno.PDKangfu.ui.adapter.MembersAdapter;
import com.sybeno.PDKangfu.ui.widgets.CircleImageView;
import com.sybeno.PDKangfu.ui.widgets.TipsLayout;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.PDKangfu.utils.MyPicasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 讲座详情
 */
public class CourseDetailReplayActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Set only by a successful detail response that carries a course, and kept across later
     * refreshes whose response has no course; refreshView and both click branches do nothing while
     * it is null.
     */
    private CourseInfo mCourseInfo;
    /**
     * Members from the request with type 0, shown in the grid when the loaded course's teacher
     * flag is 0.
     */
    private ArrayList<UserInfo> mMembers;
    /**
     * Members from the request with type 1; only its size is read, when the live classroom is
     * opened after a state change.
     */
    private ArrayList<UserInfo> Members;
    private MembersAdapter mMembersAdapter;
    /**
     * Copied from the intent and sent with every detail, member and play-count request.
     */
    private String mCourseId;
    private String mTitle;
    private int mIsTeacher;

    private ImageView ivbanner;
    private CircleImageView btnaction;
    private ImageView ivhead;
    private TextView tvname;
    private TextView tvcompany;
    private TextView tvdesc;

    private LinearLayout layoutteacherinfo;
    private LinearLayout layoutmembers;
    private GridView gvmembers;

    private TipsLayout mTipsLayout;

    private TextView text_renShu2,tv_replay_num;

    private TextView text_jzjs;
    private LinearLayout layout_replay;

    /**
     * Its background is made fully transparent in initView.
     */
    private View coursedetail_title_bar;

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd in onPause, so each visible period opens and closes
        // one analytics page.
        MobclickAgent.onPageStart("CourseDetailActivity"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CourseDetailActivity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because setCommonTitle reads mTitle. The detail
        // request is only queued here, and its result reaches the views later through
        // handleUiMessage.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        // Without an "info" extra nothing is fetched and mCourseId stays null, so the refresh
        // button does nothing either.
        CourseInfo info = (CourseInfo) getIntent().getSerializableExtra("info");
        if (info != null){
            mCourseId = info.getCourseId();
            mIsTeacher = info.getIsteacher();
            // An empty or null course name falls back to the fixed title.
            if (TextUtils.isEmpty(info.getCourseName())){
                mTitle = "讲座详情";
            }else{
                mTitle = info.getCourseName();
            }
            sendEmptyBackgroundMessage(BACK_GET_COURSE_DETAIL);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_course_detail_replay);
        setCommonTitle(mTitle);
        ivbanner = (ImageView) findViewById(R.id.iv_banner);
        btnaction = (CircleImageView) findViewById(R.id.btn_action);
        ivhead = (ImageView) findViewById(R.id.iv_head);
        tvname = (TextView) findViewById(R.id.tv_name);
        tvcompany = (TextView) findViewById(R.id.tv_company);
        tvdesc = (TextView) findViewById(R.id.tv_desc);
        layoutteacherinfo = (LinearLayout) findViewById(R.id.layout_teacher_info);
        gvmembers = (GridView) findViewById(R.id.gv_members);
        layoutmembers = (LinearLayout) findViewById(R.id.layout_members);
        mTipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
        text_renShu2 = (TextView) findViewById(R.id.text_renShu2);
        text_jzjs = (TextView) findViewById(R.id.text_jzjs);
        layout_replay = (LinearLayout) findViewById(R.id.layout_replay);
        tv_replay_num = (TextView) findViewById(R.id.tv_replay_num);
        coursedetail_title_bar=findViewById(R.id.common_title_bar);
        // Alpha 0 of 255 makes the title bar's background drawable invisible while its contents
        // stay visible.
        coursedetail_title_bar.getBackground().setAlpha(0);
    }

    private void initEvent() {
        btnaction.setOnClickListener(this);
        ivhead.setOnClickListener(this);
        //刷新
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button re-fetches whenever the intent supplied a course id, including
                // after a failed first load.
                if (mCourseId != null){
                    sendEmptyBackgroundMessage(BACK_GET_COURSE_DETAIL);
                }
            }
        });
    }

    private void refreshView() {
        if (mCourseInfo != null){
            // The banner is sized 16:9 from the device width in dp. The integer division happens
            // before the multiply, so 360 gives 360 / 16 = 22, then 22 * 9 = 198 rather than
            // 202.5.
            int width = AppUtil.getDeviceWidthDP(ShanShanApplication.getInstance().getApplicationContext());
            int high = width / 16 * 9;
            String bannerUrl = mCourseInfo.getBannerUrl();
            if (!TextUtils.isEmpty(bannerUrl)) {
                // The image is loaded only when a URL is present; otherwise the banner is left as
                // the layout defined it.
                new MyPicasso().with(this).load(bannerUrl).resize(width, high).into(ivbanner);
            }
            // The loaded course's flag decides the layout: 0 shows the member grid, and any other
            // value shows the teacher block.
            if (mCourseInfo.getIsteacher()==0){
                layoutteacherinfo.setVisibility(View.GONE);
                layoutmembers.setVisibility(View.VISIBLE);
                if (mMembers == null) mMembers = new ArrayList<UserInfo>();
                // A new adapter is built on every refresh, so repeated calls start from the
                // current mMembers list.
                mMembersAdapter = new MembersAdapter(this);
                mMembersAdapter.addDatas(mMembers);
                gvmembers.setAdapter(mMembersAdapter);
                ViewGroup.LayoutParams params = gvmembers.getLayoutParams();
                // The grid has four columns at 170 px per row, rounded up to whole rows. For
                // example, 8 members give 2 rows and 340 px, 9 members give 3 rows and 510 px, and
                // 0 members give 0 px. A member list that failed to load counts as empty.
                params.height = mMembers.size()%4==0?mMembers.size()/4*170:(mMembers.size()/4+1)*170;
                gvmembers.setLayoutParams(params);
                // Only the "repeat" category shows the replay count, with the suffix 次, so a count
                // of 3 shows as "3次".
                if(mCourseInfo.getCategory().equals("repeat")){
                    layout_replay.setVisibility(View.VISIBLE);
                    tv_replay_num.setText(mCourseInfo.getRepeatPlaytimes()+"次");
                }else{
                    layout_replay.setVisibility(View.GONE);
                }
            }else{
                if(mCourseInfo.getCategory().equals("repeat")){
                    layout_replay.setVisibility(View.VISIBLE);
                    tv_replay_num.setText(mCourseInfo.getRepeatPlaytimes()+"次");
                }else{
                    layout_replay.setVisibility(View.GONE);
                }
                layoutteacherinfo.setVisibility(View.VISIBLE);
                layoutmembers.setVisibility(View.GONE);
                // The teacher's resume, head image, name and company are each skipped when the
                // course has no teacher.
                if (mCourseInfo.getTeacher() != null) {
                    tvdesc.setText(mCourseInfo.getTeacher().getResume());
                }
                UserInfo userInfo = mCourseInfo.getTeacher();
                if (userInfo != null){
                    String headUrl = userInfo.getHeadUrl();
                    if (!TextUtils.isEmpty(headUrl)) {
                        new MyPicasso().with(this).load(headUrl).into(ivhead);
                    }
                    // Real name and job title are joined with one space, for example "name title".
                    tvname.setText(userInfo.getRealname() + " " + userInfo.getJobtitle());
                    tvcompany.setText(userInfo.getCompany());
                }
                // The course content is set whether or not a teacher is present.
                text_jzjs.setText(mCourseInfo.getContent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_head :
                if (mCourseInfo == null || mCourseInfo.getTeacher() == null) break;
                Intent it = new Intent(CourseDetailReplayActivity.this, ActivityDoctorInfo.class);
                // Taps before the course loads, or on a course without a teacher, are ignored.
                it.putExtra("id", mCourseInfo.getTeacher().getUserId());
                startActivity(it);
                break;
            case R.id.btn_action:
                // The classroom opens first, and the play-count increment is only queued
                // afterwards; starting the activity does not wait for the increment or its result.
                if (mCourseInfo != null){
                        Intent in = new Intent(CourseDetailReplayActivity.this,ClassRoomReplayActivity.class);
                        in.putExtra("info",mCourseInfo);
                        startActivity(in);
                    Message message = obtainBackgroundMessage();
                    message.what = BACK_ADDPLAYTIMES;
                    sendBackgroundMessage(message);
                }
                break;
        }
    }

    /**
     * UI Message Setting
     */
    private static final int MSG_UI_GET_COURSE_FAILED = 1;
    private static final int MSG_UI_GET_COURSE_SUCCEED = 2;
    private static final int MSG_UI_START_LOADING = 3;
    private static final int MSG_UI_ACTION_SUCCEED = 4;
    private static final int MSG_UI_ACTION_FAILED = 5;

    /**
     * Handles UI-thread messages 1 to 5, which are sent by handleBackgroundMessage.
     */
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_COURSE_FAILED:
                mTipsLayout.show(TipsLayout.TYPE_FAILE);
                break;
            case MSG_UI_GET_COURSE_SUCCEED:
                // The content is filled before the tips overlay is hidden, so the overlay never
                // uncovers empty views.
                refreshView();
                mTipsLayout.hide();
                break;
            case MSG_UI_START_LOADING:
                mTipsLayout.show(TipsLayout.TYPE_LOADING);
                break;
            case MSG_UI_ACTION_SUCCEED:
                // arg1 echoes the state code from BACK_CHANGE_COURSE_STATE. Codes 0 and 1
                // re-render the screen, and 1 also toasts that the cancellation succeeded. Code 2
                // opens the live classroom with the course, the type-1 member count and studio
                // info.
                switch (msg.arg1){
                    case 0 :
                        refreshView();
                        break;
                    case 2 :
                        CourseInfo info = (CourseInfo) msg.obj;
                        // The studio info carries the course's group id and course name into the
                        // classroom.
                        StudioInfo studioInfo=new StudioInfo();
                        studioInfo.setRongGroupId(info.getRongGroupId());
                        studioInfo.setStudioName(info.getCourseName());
                        if (info != null){
                            Intent in = new Intent(CourseDetailReplayActivity.this, ClassRoomActivity.class);
                            in.putExtra("info", info);
                            in.putExtra("member", Members.size());
                            in.putExtra("studio_info",studioInfo);
                            startActivity(in);
                        }
                        break ;
                    case 1:
                        showToast("取消报名成功");
                        refreshView();
                        break;
                    default:
                        break;
                }
                break;
            case MSG_UI_ACTION_FAILED:
                // A failed state change shows nothing.
                break;
            default:
                break;
        }
    }

    /**
     * Background Message Setting
     */
    private static final int BACK_GET_COURSE_DETAIL = 17;
    private static final int BACK_CHANGE_COURSE_STATE = 18;
    private static final int BACK_ADDPLAYTIMES = 19;

    /**
     * Handles the background messages 17 to 19. Each network task runs here, and results go to the
     * screen only as UI messages.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {

        switch (msg.what) {
            case BACK_GET_COURSE_DETAIL:
                // The loading overlay is requested before the network call starts.
                sendEmptyUiMessage(MSG_UI_START_LOADING);
                GetCourseDetailTask task = new GetCourseDetailTask();
                GetCourseDetailTask.GetCourseDetailTaskRespone respone = task.request(mCourseId);
                // A response that is not OK stops at once with a failure and skips both member
                // fetches. A null response falls through, and the check on mCourseInfo at the end
                // decides the outcome.
                if (respone != null) {
                    if (respone.isOk()) {
                        CourseInfo info = respone.getCourseInfo();
                        if (info != null) {
                            mCourseInfo = info;
                        }
                    } else {
                        sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                        break;
                    }
                }
                //获取课程成员
                GetCourseMembersTask task1 = new GetCourseMembersTask();
                // Request type 0 fills mMembers and type 1 fills Members. A null or failed
                // response leaves the previous list in place.
                GetCourseMembersTask.GetCourseMembersTaskRespone respone1 = task1.request(0,mCourseId, 0, 1000);
                if (respone1 != null) {
                    if (respone1.isOk()) {
                        mMembers = respone1.getUserInfos();
                    }
                }
                //获取课程成员
                GetCourseMembersTask taskmember = new GetCourseMembersTask();
                GetCourseMembersTask.GetCourseMembersTaskRespone responemember = taskmember.request(1,mCourseId, 0, 1000);
                if (responemember != null) {
                    if (responemember.isOk()) {
                        Members = responemember.getUserInfos();
                    }
                }
                // The outcome depends on whether any course is held, so a refresh after an earlier
                // success reports success even when this detail request returned null.
                if (mCourseInfo != null) {
                    sendEmptyUiMessage(MSG_UI_GET_COURSE_SUCCEED);
                } else {
                    sendEmptyUiMessage(MSG_UI_GET_COURSE_FAILED);
                }
                break;
            // arg1 is sent to the server as the state code. On success it maps as follows: 0 sets
            // apply status 1, 1 sets it to 0, and 2 copies the group, conference and page fields
            // from the response. The same CourseInfo is updated in place and returned as the UI
            // message's obj.
            case BACK_CHANGE_COURSE_STATE:
                CourseInfo info = (CourseInfo) msg.obj;
                if (info != null){
                    showProcessDialog();
                    ChangeCourseStateTask task2 = new ChangeCourseStateTask();
                    ChangeCourseStateTask.ChangeCourseStateTaskRespone respone2 = task2.request(info.getCourseId(), msg.arg1);
                    if (respone2 != null && respone2.isOk()){
                        Message message = obtainUiMessage();
                        message.what = MSG_UI_ACTION_SUCCEED;
                        message.arg1 = msg.arg1;
                        switch (msg.arg1){
                            case 0 :
                                info.setApplyStatus(1);
                                break;
                            case 1 :
                                info.setApplyStatus(0);
                                break;
                            case 2 :
                                info.setRongGroupId(respone2.getRongGroupId());
                                info.setConfId(respone2.getConfId());
                                info.setVoipToConfId(respone2.getVoipToConfId());
                                info.setCurrentPage(respone2.getCurrentPage());
                                break;
                            default:
                                break;
                        }
                        message.obj = info;
                        sendUiMessage(message);
                    } else {
                        sendEmptyUiMessage(MSG_UI_ACTION_FAILED);
                    }
                    // The dialog shown before the request is dismissed after both outcomes.
                    dismissProcessDialog();
                }
                break;
            case BACK_ADDPLAYTIMES:
                AddReplayTimesTask addReplayTimesTask= new AddReplayTimesTask();
                AddReplayTimesTask.AddReplayTimesTaskRespone myrespone=addReplayTimesTask.request(mCourseId);
                // The increment result is ignored, and no UI message is sent either way.
                if(myrespone != null && myrespone.isOk()){
                }
                break ;
            default:
                break;
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Registering the action here lets handleBroadcast receive it.
        actions.add(Actions.ActionEnum.CourseDetailActivity_reset_status.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // Only the reset-status action sets the record status to "completed" and re-renders the
        // screen; other actions go only to the superclass.
        if (intent.getAction().equals(Actions.ActionEnum.CourseDetailActivity_reset_status.name())) {
            mCourseInfo.setRecordstatus("completed");
            refreshView();
        }
    }
}
