/*
 * Home screen that loads an index payload on a worker thread. The payload feeds a horizontally
 * paged advert carousel that advances itself, a list of studio cards and a doctor list handed off
 * by broadcast, and a separate notice ticker is fed from a second request. Background cases in
 * handleBackgroundMessage fetch the data and pass results to handleUiMessage through UI messages;
 * the shared `data` field must be filled by the load-data case before the carousel case runs. The
 * fragment also reacts to a forced-logout broadcast, logs the user into the messaging SDK,
 * launches a QR scanner and fades the search bar as the page scrolls.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.AdvertEntity;
import com.sybeno.PDKangfu.entity.AutoModule;
import com.sybeno.PDKangfu.entity.Notices;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.NoticesTask;
import com.sybeno.PDKangfu.protocol.r2.TaskMain;
import com.sybeno.PDKangfu.ui.activity.LoginActivity;
import com.sybeno.PDKangfu.ui.activity.SearchStudioActivity;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorList;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityMyStudios;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityStudioInfo;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityZbarShow;
import com.sybeno.PDKangfu.ui.activity.r2.AppointmentEditActivity;
import com.sybeno.PDKangfu.ui.activity.r2.SreachActivity;
import com.sybeno.PDKangfu.ui.adapter.ViewPagerAdapter;
import com.sybeno.PDKangfu.ui.widgets.CustomViewPager;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.sybeno.PDKangfu.view.BaseAutoScrollUpTextView;
import com.sybeno.PDKangfu.view.MainScrollUpAdvertisementView;
import com.sybeno.PDKangfu.view.MyScrollView;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.PersonInfo;
import com.zbar.client.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 首页界面
 */
public class FragmentMain extends BaseWorkerFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, OnMessageChange, MyScrollView.OnScrollListener {
    /**
     * Index payload written by the load-data background case and later read by the carousel UI
     * case, so that case depends on this being assigned first.
     */
    TaskMain.MyData data;
    /**
     * Read by the polling thread to decide whether to advance the carousel; it is set to true only
     * once the pager has an adapter, so the thread never pages an empty pager.
     */
    boolean isRuning = false;
    /**
     * Single-thread pool that runs the carousel loop; shut down in onDestroyView so the loop ends
     * with the view.
     */
    private ExecutorService adScrollPool;
    LinearLayout div_ad_port, div_studio, div_do_ask, div_stuido_more, div_doctor_more, div_my_consultation;
    CustomViewPager mViewPager;
    ImageView img_message, img_main_ad;
    FrameLayout div_message_list;
    private ViewPagerAdapter mViewPagerAdapter;
    private ArrayList<Fragment> mFragments;
    private MainScrollUpAdvertisementView mMainScrollUpAdvertisementView;
    public TextView txt_workroom_number;
    MyScrollView scrollView;
    TextView edit_search;
    LinearLayout search_img;
    Notices notices;
    private ArrayList<AutoModule> mDataList = new ArrayList<>();
    /**
     * Request code that links the scanner launch in onClick to the matching branch in
     * onActivityResult.
     */
    private static final int request_zbar_capture = 31;

    @Override
    public void setupActions(List<String> actions) {
        // Registers the kick-off action on top of the base list so handleBroadcast receives it.
        super.setupActions(actions);
        actions.add("com.yuntongxun.Intent_ACTION_KICK_OFF");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
            String kickoffText = intent
                    .getStringExtra("kickoffText");
            // The dialog is attached to the application's current activity rather than this
            // fragment, so it shows over whichever screen is in front.
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(ShanShanApplication.getInstance().currentActivity,
                    kickoffText, getString(R.string.dialog_btn_confim), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm handler clears notifications and shuts down the SDK,
                            // then opens login with CLEAR_TOP, finishes the host and kills the
                            // process, so nothing from the old session survives.
                            ECNotificationManager.getInstance().forceCancelNotification();
                            ECDevice.unInitial();
                            Intent temp = new Intent(getActivity(), LoginActivity.class);
                            temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(temp);
                            getActivity().finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            buildAlert.setTitle("异地登陆");
            // The dialog cannot be dismissed by touch or back, so confirming is the only way out.
            buildAlert.setCanceledOnTouchOutside(false);
            buildAlert.setCancelable(false);
            buildAlert.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the studio cards from the previous load so repeated resumes do not stack
        // duplicate lists.
        div_studio.removeAllViews();

        sendEmptyBackgroundMessage(R.id.FragmentMain_load_data);
        sendEmptyBackgroundMessage(R.id.FragmentMain_load_auto);
        // Reconnect and SDK login requests are queued together; any exception from queuing them is
        // swallowed so the data loads above still go ahead.
        try {
            sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
            // SDK login is only queued for a logged-in user.
            if (UserManager.checkLogin()) {
                sendEmptyBackgroundMessage(R.id.MSG_BACK_LOGIN_YUN_TONG_XUN);
            }
        } catch (Exception ex) {
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        div_studio = (LinearLayout) view.findViewById(R.id.div_studio);
        img_main_ad = (ImageView) view.findViewById(R.id.img_main_ad);
        mViewPager = (CustomViewPager) view.findViewById(R.id.vp_fragment_main);
        div_ad_port = (LinearLayout) view.findViewById(R.id.div_ad_port);
        div_do_ask = (LinearLayout) view.findViewById(R.id.div_do_ask);
        div_stuido_more = (LinearLayout) view.findViewById(R.id.div_stuido_more);

        div_doctor_more = (LinearLayout) view.findViewById(R.id.div_doctor_more);
        div_my_consultation = (LinearLayout) view.findViewById(R.id.div_my_consultation);
        txt_workroom_number = (TextView) view.findViewById(R.id.txt_workroom_number);
        img_message = (ImageView) view.findViewById(R.id.img_message);
        div_message_list = (FrameLayout) view.findViewById(R.id.div_message_list);
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView2);
        search_img = (LinearLayout) view.findViewById(R.id.search_img);
        edit_search = (TextView) view.findViewById(R.id.edit_search);


        div_do_ask.setOnClickListener(this);
        div_stuido_more.setOnClickListener(this);
        div_doctor_more.setOnClickListener(this);
        div_my_consultation.setOnClickListener(this);
        div_message_list.setOnClickListener(this);
        scrollView.setOnScrollListener(this);

        // Makes the search field's background mostly transparent (alpha 70 of 255) so the banner
        // behind it shows through.
        edit_search.getBackground().setAlpha(70);

        view.findViewById(R.id.search_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SreachActivity.class);
                startActivity(intent);
            }
        });
        edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SreachActivity.class);
                startActivity(intent);
            }
        });

        //轮询
        final ExecutorService pool = Executors.newFixedThreadPool(1);
        adScrollPool = pool;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!pool.isShutdown()) {
                        try {
                            while (isRuning) {
                                Thread.sleep(5000);

                                mUiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Wraps at the end, e.g. with 3 ads the pager goes
                                        // 0→1→2→0.
                                        if (mViewPager.getCurrentItem() == (mFragments.size() - 1)) {
                                            mViewPager.setCurrentItem(0);
                                        } else {
                                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                                        }
                                    }
                                });
                            }
                        } catch (Exception ex) {
                        }
                        Thread.sleep(3000);
                        LogUtil.v("ad scroll was stoped");
                    }

                } catch (Exception ex) {
                }
            }
        });

        // The base implementation is called last, after every view field above has been bound.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (adScrollPool != null) {
            adScrollPool.shutdownNow();
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the root layout's own layout params are not applied
        // against the container.
        View v = inflater.inflate(R.layout.r2_fragment_main, null);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Studio cards get this id and their studio id as a tag in the load-data case; the tag
            // is forwarded as the "id" extra.
            case R.id.FragmentMain_studio_item: {
                Intent it = new Intent(getActivity(), ActivityStudioInfo.class);
                it.putExtra("id", v.getTag().toString());
                startActivity(it);

            }
            break;
            case R.id.div_my_consultation: {
                Intent it = new Intent(getActivity(), AppointmentEditActivity.class);
                startActivity(it);

            }
            break;
            case R.id.div_do_ask: {
                Intent it = new Intent(getActivity(), ActivityMyStudios.class);
                startActivity(it);
            }
            break;
            case R.id.div_stuido_more: {
                Intent it = new Intent(getActivity(), SearchStudioActivity.class);
                startActivity(it);
            }
            break;
            case R.id.div_doctor_more: {
                Intent it = new Intent(getActivity(), ActivityDoctorList.class);
                it.putExtra("title", "推荐医生");
                startActivity(it);
            }
            break;
            case R.id.div_message_list: {
                // Launched for a result so that onActivityResult receives the scanned text.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, request_zbar_capture);
            }
            break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // Runs on the worker thread: requests notices from index 0 with a limit of 1000 and,
            // only on a successful reply, hands the list to the UI case of the same id.
            case R.id.FragmentMain_load_auto: {
                NoticesTask task = new NoticesTask();
                NoticesTask.MyData data = task.requestList(0, 1000);
                if (data != null && data.isOk()) {
                    msg = obtainBackgroundMessage();
                    msg.what = R.id.FragmentMain_load_auto;
                    msg.obj = data.getList();
                    sendUiMessage(msg);
                }
            }
            break;
            case R.id.FragmentMain_load_data: {
                // Runs on the worker thread. It signals load start, fetches the index data,
                // broadcasts the doctor list to its listener, and builds the studio cards here.
                // Only the image load and the final addView are posted to the UI handler.
                sendEmptyUiMessage(R.id.BaseWorkerFragment_load_start);
                TaskMain task = new TaskMain();
                data = task.getIndexData();
                Intent doctorIt = new Intent(Actions.ActionEnum.ACTION_FargmentSomeDoctor_FragmentMain_LOAD_DATA.name());
                doctorIt.putExtra("datas", (Serializable) data.getUserInfoList());
                getActivity().sendBroadcast(doctorIt);

                // An empty or null studio list sends the no-data state instead of building cards;
                // either way the carousel message below is still sent.
                if (data.getStudioInfoList() != null && data.getStudioInfoList().size() > 0) {

                    // All cards go into one vertical container, which is added to div_studio in a
                    // single posted step.
                    LinearLayout divtemp = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    divtemp.setLayoutParams(layoutParams);
                    divtemp.setOrientation(LinearLayout.VERTICAL);

                    for (int i = 0; i < data.getStudioInfoList().size(); i++) {
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View view = inflater.inflate(R.layout.item_studio_fragment_main, null);
                        final ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                        TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
                        TextView tv_middle = (TextView) view.findViewById(R.id.tv_middle);
                        TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);


                        // Image loading is posted to the UI thread, while the text fields are set
                        // here on the view before it is attached anywhere.
                        final StudioInfo e = (StudioInfo) data.getStudioInfoList().get(i);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                BaseGlide.image(FragmentMain.this,
                                        iv_icon, e.getLogoUrl(), true, 140, 140, R.mipmap.ic_logo3);

                            }
                        });
                        tv_top.setText(e.getStudioName());
                        // Shows the real name when it is non-empty, otherwise the user name, then
                        // two spaces and the job title (or nothing), e.g. "Li  Director".
                        tv_middle.setText((e.getUser().getRealname() != null && !e.getUser().getRealname().isEmpty() ? e.getUser().getRealname() : e.getUserInfo().getUserName()) + "  " + (e.getUserInfo().getJobtitle() != null ? e.getUserInfo().getJobtitle() : ""));
                        tv_bottom.setText(e.getHospitalName());
                        // The studio id tag and the shared item id route clicks to the first case
                        // of onClick.
                        view.setTag(e.getStudioId());
                        view.setId(R.id.FragmentMain_studio_item);
                        view.setOnClickListener(this);

                        divtemp.addView(view);
                    }
                    final LinearLayout final_div_temp = divtemp;
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            div_studio.addView(final_div_temp);
                        }
                    });
                    sendEmptyUiMessage(R.id.BaseWorkerFragment_Load_success);
                } else {
                    sendEmptyUiMessage(R.id.BaseWorkerFragment_load_no_data);


                }
                // Sent after `data` is assigned so that the UI case can read the advert list from
                // it.
                sendEmptyUiMessage(R.id.FragmentMain_initViewPager);

            }
            break;
            case R.id.MSG_BACK_LOGIN_YUN_TONG_XUN: {
                loginYunTongXun();

            }
            break;
        }

    }

    private void loginYunTongXun() {
        // The SDK is initialised with forced login only when it is not already connected and the
        // session has not been kicked off, so a kicked-off user is not logged back in
        // automatically.
        if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS && !SDKCoreHelper.isKickOff()) {
            SDKCoreHelper.init(ShanShanApplication.getContext(), ECInitParams.LoginMode.FORCE_LOGIN);
        }
        PersonInfo personInfo = new PersonInfo();
        personInfo.setUserId(UserManager.getUserId());
        personInfo.setNickName(UserManager.getRealName());
        // Publishes the current user's id and real name as the SDK profile; the callback only logs
        // the error message.
        ECDevice.setPersonInfo(personInfo, new ECDevice.OnSetPersonInfoListener() {
            @Override
            public void onSetPersonInfoComplete(ECError error, int i) {
                LogUtil.d("ECDevice.setPersonInfo", error.errorMsg);
            }
        });

        // Registers this fragment for message-store changes; onChanged currently does nothing with
        // them.
        IMessageSqlManager.registerMsgObserver(this);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.FragmentMain_initViewPager: {
                // With no adverts the static image is shown instead and isRuning stays false, so
                // the polling thread never pages.
                if (data.getAdvertEntityList() != null && data.getAdvertEntityList().size() > 0) {
                    img_main_ad.setVisibility(View.GONE);
                    // The limit is twice the page count, e.g. 3 adverts → 6, so every advert page
                    // stays alive while swiping.
                    mViewPager.setOffscreenPageLimit(data.getAdvertEntityList().size() * 2);
                    mViewPager.setCanScroll(true);
                    mViewPager.setOnPageChangeListener(this);
                    mFragments = new ArrayList<>();
                    div_ad_port.removeAllViews();
                    for (int i = 0; i < data.getAdvertEntityList().size(); i++) {
                        mFragments.add(FragmentAd.newInstance((AdvertEntity) data.getAdvertEntityList().get(i)));

                        // Indicator dots are created only when there are at least 2 adverts, with
                        // dot 0 marked selected at the start.
                        if (data.getAdvertEntityList().size() >= 2) {
                            ImageView iv = new ImageView(getActivity());
                            iv.setImageResource(i == 0 ? R.mipmap.ic_p_selected : R.mipmap.ic_p);
                            LinearLayout.LayoutParams layparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layparam.setMargins(3, 0, 3, 0);
                            iv.setLayoutParams(layparam);
                            iv.setTag(i);
                            div_ad_port.addView(iv);
                        }
                    }
                    mViewPagerAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    mViewPagerAdapter.setFragments(mFragments);
                    mViewPager.setAdapter(mViewPagerAdapter);
                    // Starts the polling loop's auto-advance now that mFragments and the adapter
                    // exist.
                    isRuning = true;
                } else {
                    img_main_ad.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.FragmentMain_load_auto: {

                // Converts each notice into an AutoModule that carries only its title, replacing
                // the previous contents of mDataList.
                final ArrayList<Notices> noticeList = (ArrayList<Notices>) msg.obj;
                mDataList.clear();
                int i;
                for (i = 0; i < noticeList.size(); i++) {
                    notices = (Notices) noticeList.get(i);
                    AutoModule advertisementObject = new AutoModule();
                    advertisementObject.info = notices.getTitle();
                    mDataList.add(advertisementObject);
                }

                // The ticker view is looked up in the host activity's layout, not in this
                // fragment's view.
                mMainScrollUpAdvertisementView = (MainScrollUpAdvertisementView) getActivity().findViewById(R.id.lv_auto);

                mMainScrollUpAdvertisementView.setData(mDataList);
                mMainScrollUpAdvertisementView.setTextSize(14);
                //设置点击
                mMainScrollUpAdvertisementView.setOnItemClickListener(new BaseAutoScrollUpTextView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Opens notices through an implicit action and URI; the clicked notice is
                        // marked read before it is passed along.
                        Uri uri = Uri.parse("twz_info:process");
                        Intent it = new Intent("com.dikxia.shanshanpendi.ui.activity.showNoticesActivity", uri);
                        // The ticker position can run past the list, so it is reduced modulo the
                        // size, e.g. position 7 with 3 notices → index 1.
                        Notices notice = noticeList.get(position % noticeList.size());
                        notice.setReaded("true");
                        it.putExtra("id", notice.getNoticeid());
                        it.putExtra("info", notice);
                        startActivity(it);
                    }
                });
                // Stopped before the timer is set and then started again, so each reload restarts
                // the ticker with a 2000 ms interval.
                mMainScrollUpAdvertisementView.stop();
                mMainScrollUpAdvertisementView.setTimer(2000);
                mMainScrollUpAdvertisementView.start();

            }
            break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Resets every dot to unselected, then highlights only the dot at the new page index.
        for (int i = 0; i < div_ad_port.getChildCount(); i++) {
            ((ImageView) div_ad_port.getChildAt(i)).setImageResource(R.mipmap.ic_p);
        }

        ((ImageView) div_ad_port.getChildAt(position)).setImageResource(R.mipmap.ic_p_selected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onChanged(String sessionId) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case request_zbar_capture: {
                    // The scanner returns its text in the "result" extra; this is parsed into a
                    // map that should hold a "type" key.
                    String result = data.getExtras().getString("result");

                    Map<String, String> resultMap = GeneralUtil.getZbarParse(result);
                    if (resultMap != null) {
                        try {
                            // valueOf throws for an unknown or null type; that exception is
                            // caught, and the code falls through to the invalid-code toast below.
                            if (GlobalEnum.zbar_enum.valueOf(resultMap.get("type")) != null) {
                                // A "chatroom" type shows a toast and stops here; any other known
                                // type opens ActivityZbarShow with the raw scanned string.
                                if (GlobalEnum.zbar_enum.valueOf(resultMap.get("type")).name().equals("chatroom")) {
                                    showToast("请安装医务版，然后再尝试");
                                    return;
                                } else {
                                    Intent it = new Intent(getActivity(), ActivityZbarShow.class);
                                    it.putExtra("result", result);
                                    startActivity(it);
                                    return;
                                }
                            }
                        } catch (Exception ex) {
                        }

                    }

                    // Reached when parsing returns null or the type lookup fails.
                    showToast("无效二维码");
                }
                break;
            }

        }

    }

    @Override
    public void onScroll(int scrollY) {
        // The search bar gets more opaque in steps as the page scrolls, e.g. scrollY 120 falls in
        // the <150 band → alpha 175; at 200 or more it is fully opaque, and below 30 it goes back
        // to the transparent colour.
        if (scrollY >= 30) {
            search_img.setBackgroundColor(getResources().getColor(R.color.system_bg));
            if (scrollY < 50) {
                search_img.getBackground().setAlpha(100);
            } else if (scrollY < 100) {
                search_img.getBackground().setAlpha(150);
            } else if (scrollY < 150) {
                search_img.getBackground().setAlpha(175);
            } else if (scrollY < 200) {
                search_img.getBackground().setAlpha(200);
            } else {
                search_img.getBackground().setAlpha(255);
            }

        } else if (scrollY < 30) {
            search_img.setBackgroundColor(getResources().getColor(R.color.common_white_transparent));
        }
    }


}
