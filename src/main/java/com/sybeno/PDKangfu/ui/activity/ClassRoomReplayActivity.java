/*
 * Plays back a finished lecture: the courseware images sit in a swipeable pager, a sliding drawer
 * lists the recorded sections, a button switches between portrait and full-screen landscape, and
 * the proximity sensor moves audio between speaker and earpiece. onCreate runs initData, initView,
 * initViewPage, initEvent and initGridView in that order, because each later step reads fields the
 * earlier ones filled (mCourseWare, views, mCurrentPage). Clicks and grid taps post background
 * messages; handleBackgroundMessage runs the network requests or broadcasts and reports back
 * through UI messages to handleUiMessage. mCurrentPage is shared by the page buttons, the pager
 * callback and the orientation handler.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.entity.LectureInfo;
import com.sybeno.PDKangfu.protocol.ChangeClassPageTask;
import com.sybeno.PDKangfu.protocol.ChangeCourseStateTask;
import com.sybeno.PDKangfu.protocol.GetLectureInfoTask;
import com.sybeno.PDKangfu.ui.adapter.ViewPagerAdapter;
import com.sybeno.PDKangfu.ui.fragment.ClassReplayFragment;
import com.sybeno.PDKangfu.ui.fragment.FragmentReplayImage;
import com.sybeno.PDKangfu.ui.widgets.CustomViewPager;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.sybeno.framework.utils.LogUtil;
import com.sybeno.framework.utils.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomReplayActivity extends BaseTitleFragmentActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, SensorEventListener {
    /**
     * Codes named MSG_BACK_ are switched on in handleBackgroundMessage; codes named MSG_UI_ are
     * sent from there and switched on in handleUiMessage.
     */
    private static final int MSG_BACK_CHANGE_PAGE = 0x11;
    private static final int MSG_BACK_CLOSE_CLASS = 0x12;
    private static final int MSG_UI_CHANGE_PAGE_SUCCEED = 0x01;
    private static final int MSG_UI_CHANGE_PAGE_FAILED = 0x02;
    private static final int MSG_UI_CLOSE_CLASS_SUCCEED = 0x03;
    private static final int MSG_UI_CLOSE_CLASS_FAILED = 0x04;

    // 课件
    private FrameLayout mCoursewareFrameLayout; // FrameLayout

    // 标题
    private RelativeLayout mTitleRelativeLayout; // 标题

    private TextView mTitleTextView; // 标题内容

    // 翻页
    private RelativeLayout mFlipRelativeLayout; // 课件翻页
    private ImageView mLeftImageView; // 课件向后翻页
    private ImageView mRightImageView; // 课件向前翻页

    private TextView mPageTextView; // 课件翻页页数

    private ImageView mExpandImageView; // 课件放大缩小
    private ImageView mSoundImageView; // 声音
    private ImageView iv;

    // 数据
    private CourseInfo mCourseInfo; // 课程信息
    private LectureInfo lectureInfo;

    private GridView gridView;// 显示课表
    private String[] mCourseWare; // 课件
    /**
     * Zero-based index into mCourseWare; it starts at 0 and is shown to the user as index + 1.
     */
    private int mCurrentPage; // 当前课件页
    private LayoutInflater mInflater;// 布局映射
    private SlidingDrawer sd;
    private LinearLayout div_fragment_play;

    /**
     * The proximity sensor and its last reading decide in onSensorChanged whether audio goes to
     * the speaker or the earpiece.
     */
    SensorManager _sensorManager = null;
    Sensor mProximiny = null;
    float f_proximiny;
    private CustomViewPager vp;
    ArrayList<Fragment> fragmentList;
    ViewPagerAdapter vpAdapter;

    private View mCommonTitleBarinclude;
    // 音频管理器
    AudioManager audioManager = null;

    /**
     * Sensor lookup happens after the views are built; onResume registers the listener with
     * mProximiny, so onCreate must finish this before the first resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initViewPage();
        initEvent();
        initGridView();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        _sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ClassRoomReplayActivity.class.getSimpleName());
        // Paired with unregisterListener in onPause, so readings arrive only while the screen is
        // in the foreground.
        _sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);// 注册监听函数

    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd(ClassRoomReplayActivity.class.getSimpleName());
    }

    /**
     * 初始数据
     */
    private void initData() {

        // 获取课程信息
        mCourseInfo = (CourseInfo) getIntent().getSerializableExtra("info");
        lectureInfo = (LectureInfo) getIntent().getSerializableExtra("lectureInfo");

        // Without an "info" extra, mCourseWare stays null; showCourseWarePage and initViewPage
        // check for that before indexing.
        if (mCourseInfo != null) {
            mCourseWare = mCourseInfo.getCourseWare();
        }
        // Hands the same course info to ClassReplayFragment before any view or fragment is
        // created.
        ClassReplayFragment.getInstand(mCourseInfo);

    }

    /**
     * 初始化view
     */
    private void initView() {
        // 设置标题
        setContentView(R.layout.activity_class_room_replay);
        mCommonTitleBarinclude = findViewById(R.id.common_title_bar);
        mTitleTextView = (TextView) findViewById(R.id.tv_title); // 标题
        mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.layout_class_title);
        // 课件翻页
        mFlipRelativeLayout = (RelativeLayout) findViewById(R.id.layout_flip);

        // 上一页
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);

        // 下一页
        mRightImageView = (ImageView) findViewById(R.id.iv_right);

        // 页码
        mPageTextView = (TextView) findViewById(R.id.tv_page);

        // 放大缩小
        mExpandImageView = (ImageView) findViewById(R.id.iv_expand);
        mSoundImageView = (ImageView) findViewById(R.id.iv_sound);
        // 课件
        mCoursewareFrameLayout = (FrameLayout) findViewById(R.id.layout_courseware);
        div_fragment_play = (LinearLayout) findViewById(R.id.div_fragment_play);

        // The title, flip bar, page label and network toast are set only when course info was
        // passed in.
        if (mCourseInfo != null) {
            setCommonTitle(mCourseInfo.getCourseName());
            mTitleTextView.setText(mCourseInfo.getCourseName()); // 标题
            mFlipRelativeLayout.setVisibility(View.VISIBLE);
            // mCurrentPage is still 0 here, so with five courseware pages the label starts at
            // "1/5".
            showCourseWarePage(mCurrentPage); // 课件
            String content = "";
            // Only the exact string "wifi" from NetWorkUtil selects the Wi-Fi message; any other
            // network type, including an unknown one, gets the data-charge warning.
            if ("wifi".equals(NetWorkUtil.getNetworkType(this)))
                content = "当前处于wifi环境，请放心听讲";
            else
                content = "你正在使用非wifi网络，开讲即将产生流量费用";
            showToast(content);
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mExpandImageView.setOnClickListener(this);
        mSoundImageView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);

    }

    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gview);
        sd = (SlidingDrawer) findViewById(R.id.sliding);
        iv = (ImageView) findViewById(R.id.imageViewIcon);
        // One grid cell per entry of the record URL list; the cell labels come from the position,
        // not from the URLs.
        final GridAdapter mAdapter = new GridAdapter(mCourseInfo.getRecordUrlList(), this);
        gridView.setAdapter(mAdapter);
        // The drawer handle icon flips between down and up so it always points the way the drawer
        // will move next.
        sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                iv.setImageResource(R.drawable.down);
            }
        });
        sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                iv.setImageResource(R.drawable.up);
            }
        });
    }

    /**
     * 前一页
     */
    private void prePage() {
        // At page 0 nothing happens; otherwise the index drops by one before the label is redrawn.
        // Only the label and mCurrentPage change here; the pager itself is not moved by this
        // method.
        if (mCurrentPage > 0) {

            showCourseWarePage(--mCurrentPage);
        }
    }

    /**
     * 下一页
     */
    private void nextPage() {
        // With five pages the index stops at 4, showing "5/5"; a further click does nothing.
        if (mCurrentPage < mCourseWare.length - 1) {

            showCourseWarePage(++mCurrentPage);
        }
    }

    /**
     * 显示页面翻到第几页
     */
    private void showCourseWarePage(int page) {
        // The page must be below the array length, so with five pages an index of 5 or more
        // changes nothing; page 2 shows "3/5".
        if (mCourseWare != null && mCourseWare.length > page) {

            String courseWareURL = mCourseWare[page];
            // An empty URL leaves the previous label in place, so the label can lag behind
            // mCurrentPage.
            if (TextUtils.isEmpty(courseWareURL)) {
                // 课件地址为空时不更新页码
                return;
            }
            // 设置页码
            mPageTextView.setText((page + 1) + "/" + mCourseWare.length);
        }
    }

    @Override
    public void onClick(View v) {
        // Both close ids post the same background message, which reports the course as closed.
        int id = v.getId();
        switch (id) {
            case R.id.layout_class_title_close: // 关闭
                sendEmptyBackgroundMessage(MSG_BACK_CLOSE_CLASS);

                break;
            case R.id.iv_expand:
                // 放大缩小
                int orientation = getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setFullScreen(false);
                    mCommonTitleBarinclude.setVisibility(View.VISIBLE);
                    mTitleRelativeLayout.setVisibility(View.GONE);
                    div_fragment_play.setVisibility(View.VISIBLE);
                    mExpandImageView.setImageResource(R.drawable.ic_class_full);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setFullScreen(true);
                    mCommonTitleBarinclude.setVisibility(View.GONE);
                    mExpandImageView.setImageResource(R.drawable.ic_class_small);
                    mTitleRelativeLayout.setVisibility(View.VISIBLE);
                    div_fragment_play.setVisibility(View.GONE);

                }
                break;

            case R.id.iv_left:

                prePage();

                break;
            case R.id.iv_right:

                nextPage();

                break;
            case R.id.iv_close:
                sendEmptyBackgroundMessage(MSG_BACK_CLOSE_CLASS);
                break;

        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Only a successful close gives feedback; every other UI code reaches no case and has no
        // effect.
        switch (msg.what) {
            case MSG_UI_CLOSE_CLASS_SUCCEED:
                showToast("讲座已结束");
                break;

        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Each request is made and answered inside this handler, and the result is reported by
        // posting a UI message, so views are not touched here.
        switch (msg.what) {
            case MSG_BACK_CHANGE_PAGE:

                ChangeClassPageTask changeClassPageTask = new ChangeClassPageTask();
                // msg.arg1 carries the page number sent with the course id; a null response counts
                // as failure.
                ChangeClassPageTask.ChangeClassPageTaskRespone changeClassPageTaskRespone = changeClassPageTask.request(mCourseInfo.getCourseId(),
                        msg.arg1);
                if (changeClassPageTaskRespone != null && changeClassPageTaskRespone.isOk()) {
                    // 翻页成功
                    sendEmptyUiMessage(MSG_UI_CHANGE_PAGE_SUCCEED);
                } else {
                    // 翻页失败
                    sendEmptyUiMessage(MSG_UI_CHANGE_PAGE_FAILED);
                }

                break;

            case MSG_BACK_CLOSE_CLASS:
                // The progress dialog wraps the request and is dismissed after both the success
                // and the failure branch; the course id is sent with the state value 3.
                showProcessDialog();
                ChangeCourseStateTask changeCourseStateTask = new ChangeCourseStateTask();
                ChangeCourseStateTask.ChangeCourseStateTaskRespone changeCourseStateTaskRespone = changeCourseStateTask.request(
                        mCourseInfo.getCourseId(), 3);
                if (changeCourseStateTaskRespone != null && changeCourseStateTaskRespone.isOk()) {
                    // 关闭成功

                    sendEmptyUiMessage(MSG_UI_CLOSE_CLASS_SUCCEED);
                } else {

                    // 关闭失败
                    sendEmptyUiMessage(MSG_UI_CLOSE_CLASS_FAILED);
                }

                dismissProcessDialog();
                break;
            // GridAdapter stores the tapped position as an Integer in msg.obj; toString and
            // parseInt turn it back into an int. Tapping the third cell broadcasts index 2.
            case R.id.ClassRoomReplayActivity_playnow:

                Intent it = new Intent(Actions.ActionEnum.ClassReplayFragment_playNow.name());
                it.putExtra("index", Integer.parseInt(msg.obj.toString()));
                sendBroadcast(it);
                break;

        }
    }

    /**
     * Backs the section grid. The constructor also sets the activity's mInflater, which getView
     * needs; a null array throws at titles.length.
     */
    public class GridAdapter extends BaseAdapter {
        private List<String> pictures;

        public GridAdapter(String[] titles, Context context) {
            mInflater = LayoutInflater.from(context);
            pictures = new ArrayList<String>();

            for (int i = 0; i < titles.length; i++) {

                pictures.add(titles[i]);
            }
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {

            ViewHolder holder;
            if (view == null) {

                holder = new ViewHolder();
                // 根据自定义的Item布局加载布局
                view = mInflater.inflate(R.layout.vlist, null);
                holder.title = (TextView) view.findViewById(R.id.ItemTitle);

                // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // 设置名称
            holder.title.setText("第" + GeneralUtil.getCnNumber(position + 1) + "节");
            // 点击播放该节

            holder.title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = obtainBackgroundMessage();
                    msg.obj = position;
                    msg.what = R.id.ClassRoomReplayActivity_playnow;
                    sendBackgroundMessage(msg);
                }
            });

            return view;
        }

        /**
         * Caches the label view inside each cell's tag so it can be reused.
         */
        public final class ViewHolder {

            public TextView title;

            public TextView getTitle() {
                return title;
            }

            public void setTitle(TextView title) {
                this.title = title;
            }

        }
    }

    /**
     * 当屏幕方向改变时回调的方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // This callback runs only when the activity handles the orientation change itself instead
        // of being recreated, so fragmentList and mCurrentPage survive the rotation.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            Log.i("info", "landscape");

            // Every page except the current one has its image cleared to the transparent color and
            // its tag set to "1"; pages whose image view is not yet created are skipped. The
            // portrait branch below does the same.
            for (Fragment fragment : fragmentList) {
                FragmentReplayImage f = (FragmentReplayImage) fragment;
                if (f.index != mCurrentPage && f.imgPpd != null) {
                    f.imgPpd.setImageDrawable(null);
                    f.imgPpd.setImageResource(R.color.common_transparent);
                    f.imgPpd.setTag("1");
                }

            }
            // Redraws the page label for the current page after the rotation.
            showCourseWarePage(mCurrentPage);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            Log.i("info", "portrait");
            for (Fragment fragment : fragmentList) {
                FragmentReplayImage f = (FragmentReplayImage) fragment;
                if (f.index != mCurrentPage && f.imgPpd != null) {
                    f.imgPpd.setImageDrawable(null);
                    f.imgPpd.setImageResource(R.color.common_transparent);
                    f.imgPpd.setTag("1");
                }
            }
            showCourseWarePage(mCurrentPage);
        }
    }

    /**
     * 强制全屏
     */
    private void setFullScreen(boolean isFullScreen) {
        // Entering full screen only adds FLAG_FULLSCREEN. Leaving it clears that flag and, on API
        // 19 and above, sets the translucent status bar again.
        if (isFullScreen) {
            // 设置全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 清除全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 恢复半透明状态栏
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * viewpager监听事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 页卡选中监听
     */
    @Override
    public void onPageSelected(int position) {
        // Swipes update mCurrentPage, so the arrow buttons and the rotation handler continue from
        // the page the user swiped to.
        mCurrentPage = position;
        showCourseWarePage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // values[0] is the measured distance. A reading at or above the sensor's maximum range
        // counts as far and uses the speaker in normal mode. A closer reading switches to the
        // earpiece, the voice-call stream and communication mode. With a maximum range of 5.0, a
        // reading of 0 selects the earpiece.
        f_proximiny = sensorEvent.values[0];
        LogUtil.v("tag", "--> " + f_proximiny + " | " + mProximiny.getMaximumRange());
        if (f_proximiny >= mProximiny.getMaximumRange()) {
            // 恢复到扬声器播放
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            // 设置为听筒播放
            audioManager.setSpeakerphoneOn(false);
            // 设置音频流
            this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            // 将音频调整到通话模式
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void finish() {

        // Only a listener who is not the course's teacher submits the time through
        // GetLectureInfoTask; the request is made before the activity finishes.
        if (!isTecahcer()) {
            GetLectureInfoTask g = new GetLectureInfoTask();
            g.requestSubmitTime();
        }
        super.finish();
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
    }

    /**
     * viewpage设置
     */
    private void initViewPage() {
        // The pager gets one FragmentReplayImage per courseware URL, each with its index. With
        // five pages the offscreen limit is 10, well above the four neighbours any page can have,
        // so no page is torn down while swiping. A null or empty courseware list gives an adapter
        // with no pages.
        vp = (CustomViewPager) findViewById(R.id.viewpager);
        vp.setOnPageChangeListener(this);
        // 碎片集合
        fragmentList = new ArrayList<Fragment>();

        if (mCourseWare != null && mCourseWare.length > 0) {
            vp.setOffscreenPageLimit(mCourseWare.length * 2);
            for (int i = 0; i < mCourseWare.length; i++) {
                fragmentList.add(new FragmentReplayImage(mCourseWare[i], i));
            }

        }
        vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        vpAdapter.setFragments(fragmentList);
        vp.setAdapter(vpAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, the back key's down event simulates a tap on the expand button, which
        // returns to portrait, and the event is consumed; otherwise the key goes to the default
        // handling.
        boolean b;

        // 横屏时按返回键先退出全屏
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mExpandImageView.callOnClick();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }

    /**
     * Compares the course teacher's user id with the logged-in user's id.
     */
    private boolean isTecahcer() {
        return mCourseInfo.getTeacher().getUserId().equals(UserManager.getUserInfo().getUserId());
    }

    @Override
    protected void onPause() {
        // Stopping the sensor and restoring the speaker in normal mode keeps communication mode
        // from lasting after the screen leaves the foreground.
        super.onPause();
        _sensorManager.unregisterListener(this);
        // 恢复到扬声器播放
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }
}
