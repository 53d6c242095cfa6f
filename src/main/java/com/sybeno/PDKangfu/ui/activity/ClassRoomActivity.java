/*
 * Runs a live lecture room: it reads the course from the intent, builds a courseware pager and a
 * hidden two-tab pager, and dials the course's voice conference with only the teacher unmuted.
 * Class control travels as JSON text messages to the course group: sendCommand posts them, and the
 * message intercept feeds incoming ones to handleCommand, which runs teacher commands and student
 * joins. Server requests run in handleBackgroundMessage, and their results come back through
 * handleUiMessage. A chronometer, started when the call is answered, measures listening time; for
 * students it is saved to a local lecture log each whole minute, and for everyone each whole
 * minute triggers an online-count refresh. Leaving goes through exitClassRoom and finish, which
 * release the call and clear the shared hash-code map.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.core.XHashCodeMap;
import com.sybeno.PDKangfu.db.base.DatabaseHelper;
import com.sybeno.PDKangfu.db.table.LectureLog;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.ChangeClassPageTask;
import com.sybeno.PDKangfu.protocol.ChangeCourseStateTask;
import com.sybeno.PDKangfu.protocol.GetLectureInfoTask;
import com.sybeno.PDKangfu.protocol.GetOnlineCountTask;
import com.sybeno.PDKangfu.ui.adapter.CommonViewPagerAdapter;
import com.sybeno.PDKangfu.ui.adapter.ViewPagerAdapter;
import com.sybeno.PDKangfu.ui.fragment.ChattingCoseFragment;
import com.sybeno.PDKangfu.ui.fragment.ClassSoundFragment;
import com.sybeno.PDKangfu.ui.fragment.FragmentReplayImage;
import com.sybeno.PDKangfu.ui.widgets.CustomViewPager;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.sybeno.framework.utils.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecdemo.ui.voip.VoIPCallHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomActivity extends ECCFragmentActivity implements View.OnClickListener, VoIPCallHelper
.OnCallEventNotifyListener, ChattingCoseFragment.OnChattingAttachListener {
    private StudioInfo studioInfo;
    /**
     * Courseware pager from viewpagerPics, with one FragmentReplayImage per courseware entry;
     * assigned in initViewPage and needed by showCourseWarePage.
     */
    CustomViewPager vp;
    /**
     * Online count from the "member" extra (default 0); it is the button text until a look_member
     * broadcast or a server count replaces it.
     */
    private int courseInfo;
    private TextView mPageTextView;
    private TextView mTitleTextView;
    private LinearLayout mTitleCloseLinearLayout;
    private RelativeLayout mTitleRelativeLayout;
    private FrameLayout mCoursewareFrameLayout;
    /**
     * Lecture shown in this room, from the "info" extra; it supplies the course id, group id,
     * conference id, courseware, current page and teacher.
     */
    public CourseInfo mCourseInfo;
    /**
     * Zero-based courseware page; it starts from the course info and changes through "goto"
     * commands and page selection.
     */
    public int mCurrentPage;
    private ImageView mExpandImageView;
    private ImageView mSoundImageView;
    /**
     * One entry per courseware page; showCourseWarePage ignores indexes past its end and empty
     * entries.
     */
    private String[] mCourseWare;

    public ChattingCoseFragment mChattingFragment;
    public ClassSoundFragment classSoundFragment;
    private TabPageIndicator mTabpageindicatorTabPageIndicator;
    private CustomViewPager mViewpagerCustomViewPager;

    private View mTitleRightLayout;
    private View mCommonTitleBarinclude;
    private FrameLayout iv_title;
    private Button iv_member;
    private Chronometer chronometer;
    private TextView txt_join_time;
    private RelativeLayout layout_class_time;
    ViewPagerAdapter vpAdapter;
    /**
     * Holds only FragmentReplayImage instances, since onConfigurationChanged casts every element
     * to that type.
     */
    ArrayList<Fragment> fragmentList;
    /**
     * Listening record; an id of -1 means it has not been inserted yet, which decides between
     * insert and update in the tick listener.
     */
    private LectureLog lectureLog = new LectureLog();

    /**
     * Posted to EffectInVisiableHandler with a 3000 ms delay to hide the title bar and timer row
     * in landscape.
     */
    private final int MOBILE_QUERY = 1;

    /**
     * Codes 1 to 5 go to the UI thread through handleUiMessage.
     */
    private final static int MSG_UI_CHANGE_PAGE_SUCCEED = 1;
    private final static int MSG_UI_CHANGE_PAGE_FAILED = 2;
    private final static int MSG_UI_CLOSE_CLASS_SUCCEED = 3;
    private final static int MSG_UI_CLOSE_CLASS_FAILED = 4;
    private final static int MSG_UI_GET_MEMBER = 5;

    /**
     * Codes 17 to 20 go to the background queue and are dispatched in handleBackgroundMessage.
     */
    private final static int MSG_BACK_CHANGE_PAGE = 17;
    private final static int MSG_BACK_CLOSE_CLASS = 18;
    private final static int MSG_UPDATE_CLASS_MEMBER = 19;
    private final static int MSG_UPDATE_CLASS_TITLE = 20;


    /**
     * Online count written by the worker thread for MSG_UPDATE_CLASS_MEMBER and read in
     * handleUiMessage; 0 leaves the button text unchanged.
     */
    private int Members;

    /**
     * Registers two extra broadcast actions on top of the base class's, so handleBroadcast
     * receives them.
     */
    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add(Actions.ActionEnum.out_menber.name());
        actions.add(Actions.ActionEnum.look_member.name());//看成员
    }

    /**
     * out_menber carries a user id in "id" and is relayed to the group as a "getout" command;
     * look_member carries "size" and replaces the online-count text.
     */
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.out_menber.name())) {
            String useId = intent.getStringExtra("id");
            // Receivers take the text after the last "#" as the user id, so an id with no "#" is
            // used whole.
            sendCommand("getout", useId);
        } else if (intent.getAction().equals(Actions.ActionEnum.look_member.name())) {
            int size = intent.getIntExtra("size", 0);
            iv_member.setText(size + "人在线");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XHashCodeMap.getInstand().mapHashCode.clear();
        // initData must run first, because initView reads mCourseInfo, mCourseWare and the member
        // count; initEvent needs the views and the teacher-only right layout that initView
        // creates.
        initData();
        initView();
        initEvent();
        onActivityCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and cleared in onStop, so call events reach this activity
        // only while it is visible.
        VoIPCallHelper.setOnCallEventNotifyListener(this);
        MobclickAgent.onPageStart("ClassRoomActivity");
        // Arms the 3 s title auto-hide and installs the courseware touch listener that brings the
        // title back.
        sendEmptyBackgroundMessage(MSG_UPDATE_CLASS_TITLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VoIPCallHelper.setOnCallEventNotifyListener(null);
        MobclickAgent.onPageEnd("ClassRoomActivity");
    }

    private void initData() {
        mCourseInfo = (CourseInfo) getIntent().getSerializableExtra("info");
        studioInfo = (StudioInfo) getIntent().getSerializableExtra("studio_info");
        courseInfo = getIntent().getIntExtra("member", 0);

        if (mCourseInfo != null) {
            mCourseWare = mCourseInfo.getCourseWare();
        }
        // Times are stored as millisecond strings. The start time is when the room opened, while
        // the chronometer only starts once the call is answered.
        lectureLog.setStartTime(System.currentTimeMillis() + "");
        lectureLog.setCorseId(mCourseInfo.getCourseId());
        lectureLog.setListendType("0");
        lectureLog.setUserId(UserManager.getUserId());
    }

    private void initView() {
        setContentView(R.layout.activity_class_room);
        mCommonTitleBarinclude = findViewById(R.id.common_title_bar);
        // Alpha 100 on the 0 to 255 scale leaves the title bar background about 39% opaque.
        mCommonTitleBarinclude.getBackground().setAlpha(100);
        iv_member = (Button) findViewById(R.id.iv_member);
        iv_title = (FrameLayout) findViewById(R.id.iv_title);
        iv_member.setText(courseInfo + "人在线");
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mTitleCloseLinearLayout = (LinearLayout) findViewById(R.id.layout_class_title_close);
        mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.layout_class_title);
        mPageTextView = (TextView) findViewById(R.id.tv_page);
        mExpandImageView = (ImageView) findViewById(R.id.iv_expand);
        mSoundImageView = (ImageView) findViewById(R.id.iv_sound);
        mCoursewareFrameLayout = (FrameLayout) findViewById(R.id.layout_courseware);
        mTabpageindicatorTabPageIndicator = (TabPageIndicator) findViewById(R.id.tabpageindicator);
        mViewpagerCustomViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        txt_join_time = (TextView) findViewById(R.id.txt_join_time);
        layout_class_time = (RelativeLayout) findViewById(R.id.layout_class_time);
        // Without course info, none of the pagers, the chronometer or the voice call are set up.
        if (mCourseInfo != null) {
            setCommonTitle(mCourseInfo.getCourseName());
            mTitleTextView.setText(mCourseInfo.getCourseName());
            chronometer = (Chronometer) findViewById(R.id.chronometer);
            chronometer.setFormat("ss");
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                // Called by the chronometer once it is running; recordingTime is milliseconds
                // since its base, and the log keeps whole seconds, e.g. 125400 ms becomes "125".
                @Override
                public void onChronometerTick(Chronometer ch) {
                    final long recordingTime = SystemClock.elapsedRealtime() - ch.getBase();
                    lectureLog.setEndTime(System.currentTimeMillis() + "");
                    lectureLog.setListendTime(String.format("%d", recordingTime / 1000));
                    txt_join_time.setText(GeneralUtil.getSecound(recordingTime));
                    // Only students persist the log; the teacher's copy only updates in memory.
                    if (!isTecahcer()) {
                        // Once stored, the record is reloaded by id, given the new end time and
                        // seconds, and written back at each whole minute.
                        if (lectureLog.getId() != -1) {
                            lectureLog = (LectureLog) DatabaseHelper.getInstand().findById(LectureLog.class, lectureLog.getId());
                            lectureLog.setEndTime(System.currentTimeMillis() + "");
                            lectureLog.setListendTime(String.format("%d", recordingTime / 1000));
                            // The row is written only at whole minutes: 60, 120, 180 s pass the
                            // test, while 0 s and 61 s do not.
                            if (Integer.parseInt(lectureLog.getListendTime()) % 60 == 0 && Integer.parseInt
                                    (lectureLog.getListendTime()) > 0) {
                                DatabaseHelper.getInstand().updateByPrimaryKey(lectureLog);
                            }
                        } else {
                            // At the first whole minute the record is inserted, and lectureLog is
                            // replaced by the returned entity so later minutes take the update
                            // path.
                            lectureLog.setEndTime(System.currentTimeMillis() + "");
                            lectureLog.setListendTime(String.format("%d", recordingTime / 1000));
                            if (Integer.parseInt(lectureLog.getListendTime()) % 60 == 0 && Integer.parseInt
                                    (lectureLog.getListendTime()) > 0) {
                                lectureLog = (LectureLog) DatabaseHelper.getInstand().inertWidthEntity(lectureLog);
                            }
                        }
                    }
                    // For teacher and student alike, each whole minute also asks the server for a
                    // fresh online count.
                    if (Integer.parseInt(lectureLog.getListendTime()) % 60 == 0 && Integer.parseInt(lectureLog
                            .getListendTime()) > 0) {
                        sendEmptyBackgroundMessage(MSG_UPDATE_CLASS_MEMBER);
                    }
                }
            });


            // Only the teacher gets the right-hand title layout holding iv_close and the close
            // strip.
            if (isTecahcer()) {
                mTitleRightLayout = setRightLayout(R.layout.view_class_title_right);
                mTitleCloseLinearLayout.setVisibility(View.VISIBLE);
            }

            classSoundFragment = ClassSoundFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", mCourseInfo);
            classSoundFragment.setArguments(bundle);

            mChattingFragment = new ChattingCoseFragment();
            ArrayList<Fragment> fragments = new ArrayList<Fragment>();
            fragments.add(classSoundFragment);
            fragments.add(mChattingFragment);

            CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getSupportFragmentManager());
            // Sound control and student list tabs; the tab strip is hidden and swiping is off, so
            // the first tab stays shown.
            adapter.setFragments(fragments, new String[] { "语音控制", "学员列表" });

            mViewpagerCustomViewPager.setAdapter(adapter);
            mViewpagerCustomViewPager.setOffscreenPageLimit(1);
            mViewpagerCustomViewPager.setCanScroll(false);
            mTabpageindicatorTabPageIndicator.setViewPager(mViewpagerCustomViewPager);
            mTabpageindicatorTabPageIndicator.setVisibility(View.GONE);
            mCurrentPage = mCourseInfo.getCurrentPage();

            // Must come before showCourseWarePage, which uses the vp that initViewPage assigns.
            initViewPage();

            // On the teacher's device this also broadcasts "goto" and stores the page on the
            // server.
            showCourseWarePage(mCurrentPage);
            Log.e("code", mCourseInfo.getVoipToConfId());
            // Call results arrive through the OnCallEventNotifyListener methods below; mCallId is
            // kept for releaseCall.
            mCallId = VoIPCallHelper.makeCall(ECVoIPCallManager.CallType.VOICE, mCourseInfo.getVoipToConfId());
            VoIPCallHelper.setHandFree();
            // Students join muted and only the teacher's microphone is open.
            if (isTecahcer()) {
                VoIPCallHelper.setMute(false);
            } else {
                VoIPCallHelper.setMute(true);
            }

            String tips;
            // The toast text depends on the network type: wifi gets a reassurance, any other
            // network gets a data-cost warning worded for teacher or student.
            if ("wifi".equals(NetWorkUtil.getNetworkType(this))) {
                tips = "当前处于wifi环境，请放心听讲";
            } else {
               tips = isTecahcer() ? "你正在使用非wifi网络，开讲即将产生流量费用" : "你正在使用非wifi网络，听讲即将产生流量费用";
            }
            showToast(tips);
        }
    }

    /**
     * True when the course teacher's user id equals the signed-in user's. Other spots
     * (onCallAnswered, exitClassRoom) use the course's getIsteacher flag instead.
     */
    public boolean isTecahcer() {
        return mCourseInfo.getTeacher().getUserId().equals(UserManager.getUserInfo().getUserId());
    }

    private void initEvent() {
        // The right layout, and so iv_close, exists only for the teacher.
        if (mTitleRightLayout != null) {
            mTitleRightLayout.findViewById(R.id.iv_close).setOnClickListener(this);
        }
        mCommonTitleBarinclude.findViewById(R.id.iv_member).setOnClickListener(this);
        mCommonTitleBarinclude.findViewById(R.id.iv_title).setOnClickListener(this);
        mExpandImageView.setOnClickListener(this);
        mSoundImageView.setOnClickListener(this);
        mTitleCloseLinearLayout.setOnClickListener(this);
        // Every message whose session id is the course group is consumed here by returning true,
        // text or not. Text bodies become commands, and other sessions return false so they pass
        // on.
        IMChattingHelper.getInstance().setMessageIntercept(new IMChattingHelper.MessageHandler() {
            @Override
            public boolean handleMessage(ECMessage msg) {
                Log.d("little", "reMsg=" + msg.getBody().toString() + msg.getSessionId() + mCourseInfo
                        .getRongGroupId());
                if (msg.getSessionId().equals(mCourseInfo.getRongGroupId())) {
                    if (msg.getBody() instanceof ECTextMessageBody) {
                        String body = ((ECTextMessageBody) msg.getBody()).getMessage();
                        // the sender is "id" or "avatar,name,id": its last field is the user id
                        String from = msg.getForm() == null ? "" : msg.getForm().substring(msg.getForm().lastIndexOf(",") + 1);
                        handleCommand(body, from.equals(mCourseInfo.getTeacher().getUserId()));
                    }
                    return true;
                }

                return false;
            }
        });
    }
    /**
     * Wraps type and value in JSON with the course id as session id and the lecture session type,
     * and sends it as a text message to the course group. If the chat manager is null, nothing is
     * sent and no error is shown.
     */
    public void sendCommand(String type, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("value", value);
            jsonObject.put(GlobalEnum.chat_session_id.getName(), mCourseInfo.getCourseId()); // courseId
            jsonObject.put(GlobalEnum.chat_session_type.getName(), GlobalEnum.chat_session_type_lecture.getName());

            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
            msg.setTo(mCourseInfo.getRongGroupId());
            // 设置消息接收者
            ECTextMessageBody msgBody = new ECTextMessageBody(jsonObject.toString());
            msg.setBody(msgBody);
            ECChatManager chatManager = SDKCoreHelper.getECChatManager();
            if (chatManager != null) {
                msg.setMsgTime(System.currentTimeMillis());
                chatManager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {

                    @Override
                    public void onSendMessageComplete(ECError error, ECMessage message) {
                        // Only code 200 counts as success; any other code logs and shows a toast.
                        if (error.errorCode != 200) {
                            // 发送消息失败
                            Log.e("little", "sendCommand failed code=" + error.errorCode);
                            showToast("指令发送失败");
                        }
                    }

                    @Override
                    public void onProgress(String msgId, int progress, int totalByte) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /** goto, close, mic and getout are the teacher's commands, and are run only when fromTeacher. */
    public void handleCommand(String jsonStr, boolean fromTeacher) {
        // An empty or null body is ignored; malformed JSON is caught at the end and only printed.
        Log.d("little", "handleCommand=" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String type = jsonObject.optString("type");
            // Non-teacher messages pass only for "join", so a student's "quit" is dropped here;
            // types not in the switch do nothing.
            if (!fromTeacher && !type.equals("join")) {
                return;
            }
            switch (type) {
            case "goto":// 课件
                // Students' pagers have swiping disabled, so these commands are what move their
                // courseware page.
                int value = Integer.parseInt(jsonObject.optString("value"));
                mCurrentPage = value;
                showCourseWarePage(mCurrentPage);
                break;
            case "close":// 关闭
                // Leaves the room and tells the course detail screen to reset its status.
                exitClassRoom();
                sendBroadcast(new Intent(Actions.ActionEnum.CourseDetailActivity_reset_status.name()));
                showToast("讲座已经关闭");
                break;
            case "mic":// 麦克风
                // Only "open" and "close" change the sound fragment; any other value is ignored.
                String myvalue = jsonObject.optString("value");
                if (myvalue.equals("open")) {
                    classSoundFragment.setStatus(true);
                    sendBroadcast(new Intent("Basic.broadcast"));
                } else if (myvalue.equals("close")) {
                    classSoundFragment.setStatus(false);
                    sendBroadcast(new Intent("Basic.broadcast"));
                }
                break;
            case "getout":
                // The value is "name#id" and the user id is the text after the last "#", e.g.
                // "Li#42" gives "42".
                String keyValue = jsonObject.optString("value");
                int index = keyValue.lastIndexOf("#");
                int length = keyValue.length();
                String userId = keyValue.substring(index + 1, length);
                // A match with the signed-in user ends this user's session; otherwise the member
                // list is told to refresh.
                if (!TextUtils.isEmpty(userId) && userId.equals(UserManager.getUserId())) {
                    exitClassRoom();
                    showToast("你已经被踢出");
                } else {
                    Intent intent = new Intent("action_class_member_changed");
                    sendBroadcast(intent);
                }
                break;
            case "join":
                Intent intent = new Intent("action_class_member_changed");
                sendBroadcast(intent);
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when page is below the courseware length and its entry is non-empty; the label
     * shows one-based pages, e.g. page 2 of 10 reads "3/10". For the teacher it also broadcasts
     * "goto" and queues MSG_BACK_CHANGE_PAGE with the page in arg1.
     */
    private void showCourseWarePage(int page) {
        if (mCourseWare != null && mCourseWare.length > page && !TextUtils.isEmpty(mCourseWare[page])) {
            vp.setCurrentItem(page);

            mPageTextView.setText((page + 1) + "/" + mCourseWare.length);
            if (isTecahcer()) {
                sendCommand("goto", String.valueOf(page));
                Message message = obtainBackgroundMessage();
                message.what = MSG_BACK_CHANGE_PAGE;
                message.arg1 = page;
                sendBackgroundMessage(message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The close strip posts the close request straight away, while iv_close asks for
        // confirmation first; both end in MSG_BACK_CLOSE_CLASS.
        case R.id.layout_class_title_close:
            sendEmptyBackgroundMessage(MSG_BACK_CLOSE_CLASS);
            break;

        case R.id.iv_expand:
            // Configuration gives 2 for landscape and 1 for portrait; setRequestedOrientation
            // takes 1 for portrait and 0 for landscape.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == 2) {// 横向
                setRequestedOrientation(1);
                setFullScreen(false);
                mCommonTitleBarinclude.setVisibility(View.VISIBLE);
                mTabpageindicatorTabPageIndicator.setVisibility(View.GONE);
                mViewpagerCustomViewPager.setVisibility(View.VISIBLE);
                mTitleRelativeLayout.setVisibility(View.GONE);
                mExpandImageView.setImageResource(R.drawable.ic_class_full);
            } else if (orientation == 1) {// 竖向
                // Going landscape hides the tab pager so the courseware fills the screen, and arms
                // the title auto-hide.
                setRequestedOrientation(0);
                setFullScreen(true);
                mTabpageindicatorTabPageIndicator.setVisibility(View.GONE);
                mViewpagerCustomViewPager.setVisibility(View.GONE);
                mExpandImageView.setImageResource(R.drawable.ic_class_small);
                sendEmptyBackgroundMessage(MSG_UPDATE_CLASS_TITLE);
            }
            break;
        case R.id.iv_sound:
            // Expects a non-null tag; "0" and "1" only swap the icon, and setHandFree is called in
            // both branches.
            if (v.getTag().toString().equals("0")) {
                v.setTag("1");
                mSoundImageView.setImageResource(R.drawable.earth);
            } else {
                v.setTag("0");
                mSoundImageView.setImageResource(R.drawable.speak);
            }
            VoIPCallHelper.setHandFree();

            break;
        // Both the title and the member button open the member list for this course.
        case R.id.iv_title:
            Intent in = new Intent(ClassRoomActivity.this, ClassRoomMemberActivity.class);
            in.putExtra("info", mCourseInfo);
            startActivity(in);
            break;
        case R.id.iv_member:
            Intent intent = new Intent(ClassRoomActivity.this, ClassRoomMemberActivity.class);
            intent.putExtra("info", mCourseInfo);
            startActivity(intent);
            break;
        case R.id.iv_close:
            // "取消" does nothing, and "结束" posts the close request to the background queue.
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(ClassRoomActivity.this, "结束之后不能再继续，您确定要结束讲座吗？",
                    "取消", "结束", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendEmptyBackgroundMessage(MSG_BACK_CLOSE_CLASS);
                        }
                    });
            buildAlert.show();
            break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
        // "close" is sent to the group before leaving so students exit too; the reset broadcast
        // refreshes the course detail screen.
        case MSG_UI_CLOSE_CLASS_SUCCEED:
            sendCommand("close", "讲师关闭了讲座！请退出讲座！");
            exitClassRoom();
            showToast("讲座已结束");
            sendBroadcast(new Intent(Actions.ActionEnum.CourseDetailActivity_reset_status.name()));
            break;

        case MSG_UI_CLOSE_CLASS_FAILED:
            break;
            case MSG_UI_GET_MEMBER:
                // A zero count, including no fetch yet, keeps the current text.
                if(Members!=0){
                    iv_member.setText(Members+"人在线");
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        case MSG_BACK_CHANGE_PAGE:

            // Blocking server call on the background queue; the result is forwarded as a UI
            // message.
            ChangeClassPageTask changeClassPageTask = new ChangeClassPageTask();
            ChangeClassPageTask.ChangeClassPageTaskRespone changeClassPageTaskRespone = changeClassPageTask.request
                    (mCourseInfo.getCourseId(), msg.arg1);

            if (changeClassPageTaskRespone != null && changeClassPageTaskRespone.isOk()) {
                sendEmptyUiMessage(MSG_UI_CHANGE_PAGE_SUCCEED);
            } else {
                sendEmptyUiMessage(MSG_UI_CHANGE_PAGE_FAILED);
            }
            break;

        case MSG_BACK_CLOSE_CLASS:
            // The progress dialog stays up while the request for course state 3 runs, and is
            // dismissed after the result is posted.
            showProcessDialog();
            ChangeCourseStateTask changeCourseStateTask = new ChangeCourseStateTask();
            ChangeCourseStateTask.ChangeCourseStateTaskRespone changeCourseStateTaskRespone = changeCourseStateTask
                    .request(mCourseInfo.getCourseId(), 3);

            if (changeCourseStateTaskRespone != null && changeCourseStateTaskRespone.isOk()) {
                sendEmptyUiMessage(MSG_UI_CLOSE_CLASS_SUCCEED);
            } else {
                sendEmptyUiMessage(MSG_UI_CLOSE_CLASS_FAILED);
            }
            dismissProcessDialog();
            break;
            case MSG_UPDATE_CLASS_MEMBER:
                // Runs on a new thread; a null response leaves Members and the button unchanged.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GetOnlineCountTask taskmember = new GetOnlineCountTask();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mCourseInfo.getCourseId());
                        GetOnlineCountTask.GetOnlineCountTaskRespone responemember = taskmember.request(bundle);
                        if (responemember != null) {
                            Members = responemember.getUserInfos();
                            sendEmptyUiMessage(MSG_UI_GET_MEMBER);
                        }
                    }
                }).start();
                break;
            case MSG_UPDATE_CLASS_TITLE:

                // Hides the title bar and timer 3 s from now in landscape; each touch-down on the
                // courseware shows them again and restarts the 3 s countdown.
                Message message = handler.obtainMessage(MOBILE_QUERY);
                handler.sendMessageDelayed(message,3000);
                vp.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                layout_class_time.setVisibility(View.VISIBLE);
                                mCommonTitleBarinclude.setVisibility(View.VISIBLE);
                                handler.removeMessages(MOBILE_QUERY);
                                Message message = handler.obtainMessage(MOBILE_QUERY);
                                handler.sendMessageDelayed(message, 3000);
                                break;
                        }
                        // Returning false lets the pager still receive the touch, so paging keeps
                        // working.
                        return false;

                    }
                });
                break;
        }
    }
    /**
     * Both orientations run the same steps: every page except the current one has its image
     * cleared to transparent and tagged "1", then the current page is shown again, and the tab
     * strip stays hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            Log.i("info", "landscape");
            for (Fragment fragment : fragmentList) {
                FragmentReplayImage f = (FragmentReplayImage) fragment;
                if (f.index != mCurrentPage) {
                    if (f.imgPpd != null) {
                        f.imgPpd.setImageDrawable(null);
                        f.imgPpd.setImageResource(R.color.common_transparent);
                        f.imgPpd.setTag("1");
                    }
                }
            }
            showCourseWarePage(mCurrentPage);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            Log.i("info", "portrait");
            for (Fragment fragment : fragmentList) {
                FragmentReplayImage f = (FragmentReplayImage) fragment;
                if (f.index != mCurrentPage) {
                    if (f.imgPpd != null) {
                        f.imgPpd.setImageDrawable(null);
                        f.imgPpd.setImageResource(R.color.common_transparent);
                        f.imgPpd.setTag("1");
                    }
                }
            }
            showCourseWarePage(mCurrentPage);
        }
        mTabpageindicatorTabPageIndicator.setVisibility(View.GONE);
    }

    /**
     * Entering clears nothing but sets the fullscreen flag; leaving clears it, adds the
     * translucent status bar on API 19 and up, and hides the tab strip.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                        .FLAG_TRANSLUCENT_STATUS);
            }
            mTabpageindicatorTabPageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Conference call id from makeCall, released on exit and on call failure.
     */
    private String mCallId;

    @Override
    public void onCallProceeding(String callId) {

    }

    @Override
    public void onMakeCallback(ECError arg0, String arg1, String arg2) {
        // Shows the raw SDK error code as a toast.
        showToast("onMakeCallback code=" + arg0.errorCode);
    }

    @Override
    public void onCallAlerting(String callId) {

    }

    /**
     * Students announce "join" with "name#id" so others refresh their member lists, and the
     * listening clock starts here.
     */
    @Override
    public void onCallAnswered(String callId) {
        showToast("语音连接成功");
        if (mCourseInfo.getIsteacher() == 0)
            sendCommand("join", UserManager.getUserInfo().getRealname() + "#" + UserManager.getUserInfo()
                    .getUserId());
        chronometer.start();
    }

    @Override
    public void onMakeCallFailed(String callId, int reason) {
        showToast("语音连接失败" + " code=" + reason);
        // Reason 175603 keeps the room open; any other reason releases the call and closes the
        // room.
        if (reason != 175603) {
            VoIPCallHelper.releaseCall(mCallId);
            finish();
        }

    }

    @Override
    public void onCallReleased(String callId) {

    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {

    }

    @Override
    protected void onBackBtnClick() {
        exitClassRoom();
    }

    @Override
    public void onBackPressed() {
        exitClassRoom();
    }

    /**
     * Students send "quit" with "name#id" before the call is released and the activity finishes.
     */
    private void exitClassRoom() {
        if (mCourseInfo.getIsteacher() == 0)
            sendCommand("quit", UserManager.getUserInfo().getRealname() + "#" + UserManager.getUserInfo().getUserId());
        VoIPCallHelper.releaseCall(mCallId);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back acts as an expand tap, returning to portrait; the key is consumed so
        // the room stays open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mExpandImageView.callOnClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the clock, has students submit their listening time, and clears the shared hash-code
     * map; it is reached from exitClassRoom and from call failure.
     */
    @Override
    public void finish() {
        chronometer.stop();
        if (!isTecahcer()) {
            GetLectureInfoTask task = new GetLectureInfoTask();
            task.requestSubmitTime();
        }
        XHashCodeMap.getInstand().mapHashCode.clear();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        IMChattingHelper.getInstance().setMessageIntercept(null);
        super.onDestroy();
    }

    @Override
    public void onChattingAttach() {

    }

    /**
     * Selecting a page records it and shows it, which on the teacher's device also broadcasts
     * "goto".
     */
    private class OtherViewPageOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPx) {

        }

        @Override
        public void onPageSelected(int pos) {
            mCurrentPage = pos;
            showCourseWarePage(mCurrentPage);
        }
    }

    /**
     * Builds one FragmentReplayImage per courseware entry, with its index, so no courseware gives
     * an empty pager. Swiping stays on only for the teacher, and the listener is set before the
     * adapter.
     */
    private void initViewPage() {
        vp = (CustomViewPager) findViewById(R.id.viewpagerPics);
        fragmentList = new ArrayList<Fragment>();
        if (mCourseWare != null && mCourseWare.length > 0) {
            vp.setOffscreenPageLimit(1);
            for (int i = 0; i < mCourseWare.length; i++) {
                fragmentList.add(new FragmentReplayImage(mCourseWare[i], i));
            }
        }
        if (!isTecahcer()) {
            vp.setCanScroll(false);
        }
        vp.setOnPageChangeListener(new OtherViewPageOnPageChangeListener());
        vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        vpAdapter.setFragments(fragmentList);
        vp.setAdapter(vpAdapter);
    }

    /**
     * False when no chatting fragment exists.
     */
    public boolean isGroupChat() {
        return mChattingFragment != null ? mChattingFragment.isGroupChat() : false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.d("", "chatting ui on key up");
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    /**
     * In landscape, MOBILE_QUERY hides the title bar, class title and timer row; in portrait it
     * does nothing.
     */
    private class EffectInVisiableHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MOBILE_QUERY:
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mCommonTitleBarinclude.setVisibility(View.GONE);
                        mTitleRelativeLayout.setVisibility(View.GONE);
                        layout_class_time.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Created during construction, so it is bound to the main looper, and the delayed hides run on
     * the UI thread.
     */
    private EffectInVisiableHandler handler = new EffectInVisiableHandler();
}
