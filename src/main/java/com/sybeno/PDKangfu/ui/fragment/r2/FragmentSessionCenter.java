/*
 * Lists the user's consultation sessions plus a notices row, and keeps the Yuntongxun IM
 * connection alive. onResume registers for Umeng pushes, queues background reconnect and, when
 * logged in, login requests, then reloads; handleBackgroundMessage sends these to reTryConnect and
 * loginYunTongXun. loadDatas turns each visit from TaskConsultation into a StudioInfo row, passes
 * the joined visit ids to MainActivity so it can recount unread messages, and then adds the notice
 * row. Rows whose id contains "message-" are built here rather than from visits; onMessage finds
 * them by fixed id when a push arrives, and onDetach removes both observers.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.solrovo.umeng.OnUmengNotificationCome;
import com.solrovo.umeng.UmengNotificationServable;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.Messageannouncement;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.entity.VisitModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.MainTask;
import com.sybeno.PDKangfu.protocol.r2.TaskConsultation;
import com.sybeno.PDKangfu.ui.activity.MainActivity;
import com.sybeno.PDKangfu.ui.activity.NoticesListActivity;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityConsultationInfo;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterSessionCenter;
import com.sybeno.PDKangfu.utils.DateUtil;
import com.umeng.message.entity.UMessage;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentSessionCenter extends BaseListFragment<StudioInfo> implements View.OnClickListener, OnMessageChange, OnUmengNotificationCome {

    /**
     * what code for the background login request; the reconnect request uses a resource id as its
     * code instead.
     */
    private static final int MSG_BACK_LOGIN_YUN_TONG_XUN = 17;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registrations in loginYunTongXun and onResume, so neither message changes
        // nor pushes call into a detached fragment.
        IMessageSqlManager.unregisterMsgObserver(this);
        UmengNotificationServable.getInstand().removeObject(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        UmengNotificationServable.getInstand().registerObject(this);

        // Any exception while queueing or redrawing is swallowed so that reLoadData below still
        // runs.
        try {
            //云通讯未连接或连接失败时重新连接
            sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
            // Redraws the rows already loaded so their state is refreshed before the reload
            // finishes.
            if(mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0){
                mAdapter.notifyDataSetChanged();
            }

            if(UserManager.checkLogin()){
                sendEmptyBackgroundMessage(MSG_BACK_LOGIN_YUN_TONG_XUN);
            }
        } catch (Exception e) {

        }
        reLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is paged into view it gets the same reconnect and redraw as onResume,
        // but no login request and no reload.
        if (isVisibleToUser) {
            //云通讯未连接或连接失败时重新连接
            sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
            if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(View view) {

    }

    private void initEvent() {
    }

    //云通讯重连
    private void reTryConnect() {
        ECDevice.ECConnectState connectState = SDKCoreHelper.getConnectState();
        // A null state or a failed connection triggers a forced-login init; a state of connecting
        // or connected is left alone.
        if(connectState == null || connectState == ECDevice.ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.init(getActivity(), ECInitParams.LoginMode.FORCE_LOGIN);
        }
    }

    //登录云通讯
    private void loginYunTongXun(){
        // Skipped when already connected or when the account was kicked off, so a kicked-off
        // session is not forced back in.
        if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS && !SDKCoreHelper.isKickOff()) {
            SDKCoreHelper.init(getActivity(), ECInitParams.LoginMode.FORCE_LOGIN);
            // Registers for message changes each time a login is attempted; onChanged then redraws
            // the list.
            IMessageSqlManager.registerMsgObserver(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onListItemClick(StudioInfo studioInfo) {
        super.onListItemClick(studioInfo);
        // Of the rows built in code, only "message-1" opens the notices list; other "message-" ids
        // do nothing on click.
        if(studioInfo.getStudioId().contains("message-")){
            if(studioInfo.getStudioId().equals("message-1")){
                Intent it = new Intent(getActivity(),NoticesListActivity.class);
                startActivity(it);
            }
        } else {
            // The placeholder row with id "1" from loadDatas has no object, so clicking it does
            // nothing.
            if(studioInfo.getObject() != null) {
                VisitModule visitModule = (VisitModule) studioInfo.getObject();
                // If a doctor has replied, this opens a chat with that receiver; otherwise it
                // opens the consultation details with the visit passed as an extra.
                if (visitModule.getReceiverid() != null && ! visitModule.getReceiverid().isEmpty()) {
                    UserModule userModule = new UserModule();
                    userModule.setId(visitModule.getReceiverid());
                    userModule.setRealname(visitModule.getReceivername());
                    CCPAppManager.startChattingAction(getActivity(), userModule,visitModule);
                } else {
                    Intent it = new Intent(getActivity(), ActivityConsultationInfo.class);
                    it.putExtra("visit_module", visitModule);
                    startActivity(it);
                }
            }
        }
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);

        // These are added to the base class's broadcast actions; handleBroadcast below has
        // branches for four of them.
        actions.add("com.yuntongxun.Intent_Action_SDK_CONNECT");
        actions.add("com.yuntongxun.ecdemo_sync_message");
        actions.add("com.yuntongxun.Intent_ACTION_KICK_OFF");
        actions.add("action_got_userinfo");
        actions.add("action_join_studio_succeed");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // 登陆状态广播
        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            //提示离线消息
            checkOffineMessage();
            // 同步消息
        } else if ("com.yuntongxun.ecdemo_sync_message".equals(intent.getAction())) {
            showToast("离线消息同步成功");
        } else if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
            // A kick-off logs the user out locally and shows the text that came with the
            // broadcast.
            String kickoffText = intent.getStringExtra("kickoffText");
            UserManager.logout();
            showToast(kickoffText);
        } else if ("action_join_studio_succeed".equals(intent.getAction())) {
            reLoadData();
        }
    }

    private void checkOffineMessage() {
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what){
            case MSG_BACK_LOGIN_YUN_TONG_XUN:
                loginYunTongXun();
                break;
            case R.id.StudioFragment_reTryConnect:
                reTryConnect();
                break;
        }
    }

    @Override
    protected ArrayList<StudioInfo> loadDatas() {
        ArrayList<StudioInfo> resultlist = new ArrayList<>();

        // Collects each visit id quoted and followed by a comma, e.g. ids 7 and 9 give "'7','9',".
        StringBuffer sbRongGroupIdStr = new StringBuffer();
        TaskConsultation task = new TaskConsultation();
        BaseHttpResponse<VisitModule> data = task.getVisiting( getPageIndex(), PAGE_SIZE);
        // A failed response or an empty page adds no session rows; the notice row and the
        // placeholder step below still run.
        if (data.isOk() && data.getList().size() > 0) {
            List<VisitModule> list = data.getList();
            for (int i = 0; i < list.size(); i++) {
                VisitModule visitInfo = list.get(i);
                StudioInfo studioInfo = new StudioInfo();
                UserInfo userInfo = new UserInfo();
                userInfo.setProfessionalTitle("");
                userInfo.setChineseName(visitInfo.getRefrecordname());
                // Shows the creation date reformatted from yyyy-MM-dd to the MM月dd日 pattern,
                // followed by the name of the replying doctor.
                userInfo.setCompany(String.format("咨询日期：%s    回复医生：%s", DateUtil.formatDate(DateUtil.parseStringToDate(visitInfo.getCreatedate(), "yyyy-MM-dd"), "MM月dd日"),visitInfo.getReceivername()));
                studioInfo.setUserInfo(userInfo);
                // A relative avatar path is prefixed with BASE_URL unless it already contains it;
                // a null path stays null.
                String imgPath = visitInfo.getDoctor().getHeadportrait();
                if (imgPath != null && !imgPath.contains(UrlManager.BASE_URL)) {
                    imgPath = UrlManager.BASE_URL + imgPath;
                }
                studioInfo.setLogoUrl(imgPath);
                studioInfo.setStudioName(visitInfo.getVisitcontent());
                studioInfo.setRongGroupId(visitInfo.getReceiverid());
                //会话id
                studioInfo.setStudioId(visitInfo.getVisitid());
                studioInfo.setObject(visitInfo);
                resultlist.add(studioInfo);
                // Before the string goes into MainActivity's intent as RongGroupIdStr, its
                // trailing comma is cut off, so "'7','9'," becomes "'7','9'"; MainActivity is
                // looked up by simple class name in the application's activity map, and then asked
                // to recount unread messages.
                sbRongGroupIdStr.append("'").append(studioInfo.getStudioId()).append("',");
            }
        }

        //通知到MainActivity
        if(sbRongGroupIdStr.length()>0) {
            ((MainActivity)ShanShanApplication.getInstance().mapActivity.get(MainActivity.class.getSimpleName())).getIntent().putExtra("RongGroupIdStr", sbRongGroupIdStr.toString().substring(0, sbRongGroupIdStr.length() - 1));
            ((BaseTitleFragmentActivity) getActivity()).sendEmptyBackgroundMessage(R.id.MainActivity_unread_count);
        }
        //显示公告信息
        try {
            // Any exception while fetching or parsing the notices, including a bad unread count,
            // is caught below, so only the notice row is lost.
            StudioInfo s_notices = new StudioInfo();
            MainTask main = new MainTask();
            MainTask.MyData msgdata = main.request();
            if (msgdata.isOk()) {
                Messageannouncement msgObj = msgdata.getMessageannouncement();
                if(msgObj.getNotices() != null) {
                    s_notices.setStudioId("message-1");
                    s_notices.setStudioName("通知公告");
                    s_notices.setDesc(msgObj.getNotices().getTitle());
                    s_notices.setCreateTime(msgObj.getNotices().getCreatedate());
                    // The logo holds a drawable resource id as text rather than a URL.
                    s_notices.setLogoUrl(String.valueOf(R.drawable.ico_0x4));
                    // The row's object marks unread notices: a count of "3" gives "y", while "0",
                    // null or empty gives "n"; a count that is not a number throws and drops the
                    // row.
                    if (msgObj.getNoticeUnreadCount() != null && !msgObj.getNoticeUnreadCount().isEmpty() && Integer.parseInt(msgObj.getNoticeUnreadCount()) > 0) {
                        s_notices.setObject("y");
                    } else {
                        s_notices.setObject("n");
                    }
                    resultlist.add(s_notices);
                }
            }
        } catch (Exception e) {

        }

        // When nothing was loaded, a single placeholder row with id "1" and no object is returned,
        // so the list is never empty.
        if(resultlist.size() == 0){
            StudioInfo studioInfo = new StudioInfo();
            studioInfo.setStudioId("1");
            resultlist.add(studioInfo);
        }

        return resultlist;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<StudioInfo> createAdapter() {
        return new AdapterSessionCenter(mContext);
    }

    @Override
    public void onChanged(String sessionId) {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    //友盟推过来的通知(在线)
    @Override
    public void onVisit(UMessage uMessage) {
    }

    //友盟推过来的通知(在线、离线)
    @Override
    public void onMessage(UMessage uMessage) {
        String custom = uMessage.text;
        Map<String,String> params = uMessage.extra;
        // The push type is lowercased before it is compared with the GlobalEnum names below.
        String action = params.get(GlobalEnum.umeng_pushtype.getName()).toLowerCase();
        // Pushes with empty text change nothing and do not redraw the list.
        if (custom == null || custom.isEmpty()) {
            return;
        }
        List<StudioInfo> list = mAdapter.getDatas();
        // Stops at the first row whose fixed id matches the push type: joingroup updates
        // "message-3", joinstudio "message-2" and appnotice "message-1"; with no match, the list
        // is only redrawn.
        for (int i = 0; i < list.size(); i++) {
            if (action.equals(GlobalEnum.umeng_joingroup.getName())) {
                if(list.get(i).getStudioId().equals("message-3")){
                    list.get(i).setDesc(custom);
                    list.get(i).setObject("y");
                    break;
                }
            }
            else if (action.equals(GlobalEnum.umeng_joinstudio.getName())) {
                if (list.get(i).getStudioId().equals("message-2")) {
                    list.get(i).setDesc(custom);
                    list.get(i).setObject("y");
                    break;
                }
            }
            else if(action.equals(GlobalEnum.umeng_appnotice.getName())) {
                if (list.get(i).getStudioId().equals("message-1")) {
                    list.get(i).setDesc(custom);
                    list.get(i).setObject("y");
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
