/*
 * Lists the user's studios and opens the instant-messaging chat for a joined studio, or the join
 * application for one not yet joined. Resuming or becoming visible posts background messages that
 * re-initialise the messaging SDK when it has no connection or failed, and log in again when the
 * app user is logged in. Broadcasts from the SDK and the app drive a sync toast, logout on
 * kick-off and a list reload after joining a studio. The first page falls back to recommended
 * studios when the user follows none.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.protocol.StudioListTask;
import com.sybeno.PDKangfu.ui.activity.ApplyStudioActivity;
import com.sybeno.PDKangfu.ui.adapter.StudioAdapter;
import com.sybeno.framework.utils.NetWorkUtil;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.util.ArrayList;
import java.util.List;

public class StudioFragment extends BaseListFragment<StudioInfo> implements View.OnClickListener,
        OnMessageChange {

    /**
     * Background message id for loginYunTongXun; R.id.StudioFragment_reTryConnect is the other id
     * handled.
     */
    private static final int MSG_BACK_LOGIN_YUN_TONG_XUN = 17;

    public static StudioFragment newInstance() {
        StudioFragment f = new StudioFragment();
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    /**
     * Pairs with the observer registration in loginYunTongXun so message changes no longer reach
     * onChanged after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        //注销离线消息监听器
        IMessageSqlManager.unregisterMsgObserver(this);
    }

    /**
     * Without a network only a toast is shown and nothing is posted. Otherwise the reconnect is
     * posted first, the list is redrawn if it holds rows, and a login is posted only when
     * UserManager reports a login; exceptions in this block are swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!NetWorkUtil.isNetworkAvailable(ShanShanApplication.getContext())) {
            showToast("网络异常");
            return;
        }

        try {
            sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
            if(mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0){
                mAdapter.notifyDataSetChanged();
            }
            //登录云通讯账号
            if(UserManager.checkLogin()){
                sendEmptyBackgroundMessage(MSG_BACK_LOGIN_YUN_TONG_XUN);// 重新登录云通讯账号
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike onResume, becoming visible reloads the list rather than only redrawing it, and no
     * login message is posted here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(!NetWorkUtil.isNetworkAvailable(ShanShanApplication.getContext())){
                showToast("网络异常");
                return ;
            }

            sendEmptyBackgroundMessage(R.id.StudioFragment_reTryConnect);
            reLoadData();
        }
    }

    private void initView(View view) {

    }

    private void initEvent() {
    }

    /**
     * Forces a new SDK login only when there is no connection state yet or the last attempt
     * failed; any other state is left alone.
     */
    private void reTryConnect(){
        ECDevice.ECConnectState connectState = SDKCoreHelper.getConnectState();
        if (connectState == null
                || connectState == ECDevice.ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.init(getActivity(), ECInitParams.LoginMode.FORCE_LOGIN);
        }
    }

    /**
     * Skips init when already connected or when the account was kicked off, so a kicked-off user
     * is not logged back in here; each init also registers this fragment for message changes.
     */
    private void loginYunTongXun() {
        if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS
                && !SDKCoreHelper.isKickOff()) {
            SDKCoreHelper.init(getActivity(), ECInitParams.LoginMode.FORCE_LOGIN);
            IMessageSqlManager.registerMsgObserver(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Nothing opens until the messaging client user exists and offline sync has finished; a studio
     * id of "-1" does nothing.
     */
    @Override
    protected void onListItemClick(StudioInfo studioInfo) {
        super.onListItemClick(studioInfo);

        //若还未登录云通讯账号，则退出
        if(CCPAppManager.getClientUser() == null){
            return ;
        }
        //若还处于同步离线消息状态，则退出
        boolean result = IMChattingHelper.isSyncOffline();
        if(result){
            showToast("正在同步消息");
            return ;
        }

        switch (studioInfo.getStudioId()){
            case "-1":
                break;
            default://其他工作室
                //若还未加入该工作室，则退出，进入该工作室的入群申请界面
                if(studioInfo.getStatus() != 0){
                    // Any status other than 0 is treated as not joined, and the studio is passed
                    // as a Serializable under "mStudioInfo".
                    Intent it = new Intent(getActivity(), ApplyStudioActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("mStudioInfo", studioInfo);
                    it.putExtras(bun);
                    startActivity(it);
                    return ;
                }

                //进入云通讯的聊天会话界面
                reTryConnect();
                // Opens the chat right after reTryConnect, so a failed or missing connection
                // starts a forced login at that point.
                CCPAppManager.startChattingAction(getActivity(), studioInfo);
                break;
        }
    }

    /**
     * These are the broadcasts handleBroadcast receives; the kick-off broadcast carries its
     * message text in the "kickoffText" extra.
     */
    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        actions.add("com.yuntongxun.Intent_Action_SDK_CONNECT");
        actions.add("com.yuntongxun.ecdemo_sync_message");
        actions.add("com.yuntongxun.Intent_ACTION_KICK_OFF");
        actions.add("action_got_userinfo");
        actions.add("action_join_studio_succeed");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            checkOffineMessage();
        } else if ("com.yuntongxun.ecdemo_sync_message".equals(intent.getAction())) {
            showToast("离线消息同步成功");
        } else if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
            // The text is read before logout and then shown as the toast.
            String kickoffText = intent.getStringExtra("kickoffText");
            UserManager.logout();
            showToast(kickoffText);
        } else if("action_join_studio_succeed".equals(intent.getAction())){//加入工作室成功后，手动刷新
            reLoadData();
        }

    }

    private void checkOffineMessage() {
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
    }

    /**
     * Both ids are posted from onResume or setUserVisibleHint; other ids do nothing here.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch(msg.what){
            case R.id.StudioFragment_reTryConnect:
                reTryConnect();
                break;
            case MSG_BACK_LOGIN_YUN_TONG_XUN:
                loginYunTongXun();
                break;
        }
    }


    /**
     * Asks for page getPageIndex() of PAGE_SIZE studios with the fixed arguments 2 and "". When
     * the first page (index 0) comes back empty, the recommended list is requested with the same
     * arguments and returned instead; a null or failed response yields null.
     */
    @Override
    protected ArrayList<StudioInfo> loadDatas() {
        StudioListTask task = new StudioListTask();
        StudioListTask.StudioListTaskRespone respone = task.request(2, "",
                getPageIndex(), PAGE_SIZE);
        if (null != respone && respone.isOk()) {
            if(getPageIndex() == 0 && respone.getStudioList().size() == 0){
                //没有关注的工作室就显示推荐
                respone = task.requestRecommed(2, "", getPageIndex(), PAGE_SIZE);
                if(null != respone && respone.isOk()){
                    return respone.getStudioList();
                }
                return null;
            }
            return respone.getStudioList();
        }
        return null;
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
        return new StudioAdapter(mContext);
    }

    /**
     * 注册消息监听后会有回调
     * @param sessionId
     */
    @Override
    public void onChanged(String sessionId) {
        // Redraws the rows when the message observer reports a session change; the check covers a
        // callback arriving before the adapter exists.
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }
}
