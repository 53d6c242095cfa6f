/*
 * Loading screen that routes a chat payload, passed as the "jsonStr" extra, to the right page.
 * With a token but no user id or cached user info, it first fetches the user (GlobalLogin) and
 * then runs the transfer step. The transfer step parses the JSON and, for visit sessions, fetches
 * the VisitModule in the background. The UI handler opens MainActivity when needed and then the
 * chat or consultation page. Every UI message ends with finish().
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.entity.VisitModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.GetUserInfoTask;
import com.sybeno.PDKangfu.protocol.r2.TaskVisitInfo;
import com.sybeno.PDKangfu.ui.activity.MainActivity;
import com.sybeno.PDKangfu.ui.activity.SplashActivity;
import com.sybeno.PDKangfu.ui.widgets.LoadingView;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;

import org.json.JSONObject;

public class ActivityOffLineTransfer extends BaseWorkerFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the base class already sees false during its setup.
        verifyServer = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_loading);
        LoadingView iv_loading = (LoadingView) findViewById(R.id.iv_loading);
        iv_loading.setVisibility(View.VISIBLE);
        // Pending chat notifications are cancelled as soon as this screen opens.
        ECNotificationManager.getInstance().forceCancelNotification();
        if (!TextUtils.isEmpty(UserManager.getToken())) {
            // Any of the three missing (null or empty user id, or no cached UserInfo) triggers the
            // user fetch before the transfer.
            if (UserManager.getUserId() == null || UserManager.getUserId().isEmpty() || UserManager.sUserInfo == null) {
                sendEmptyBackgroundMessage(R.id.GlobalLogin);
            } else {
                sendEmptyBackgroundMessage(R.id.ActivityOffLineTransfer_do_transfer);
            }
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            // Without a token the splash screen opens, and this activity finishes.
            startActivity(intent);
            finish();
        }
    }

    /**
     * Written by the background handler and read by the UI handler; it is parsed before the UI
     * message is sent.
     */
    JSONObject userData = null;

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // A new message with the same id; its obj stays null unless a visit is fetched, and the UI
        // handler treats a null obj as failure.
        Message temp = obtainBackgroundMessage();
        temp.what = msg.what;
        switch (msg.what) {
            case R.id.ActivityOffLineTransfer_do_transfer:
                try {
                    // A missing extra, bad JSON, a missing key or a failed request is swallowed,
                    // and the message is still sent with a null obj.
                    userData = new JSONObject(getIntent().getStringExtra("jsonStr"));
                    // Only the visit session type fetches data; any other type reaches the UI
                    // handler with a null obj and gets the error toast.
                    if (userData.getString(GlobalEnum.chat_session_type.getName()).equals(GlobalEnum.chat_session_type_visit.getName())) {
                        TaskVisitInfo task = new TaskVisitInfo();
                        BaseHttpResponse<VisitModule> data = task.getVisitInfo(userData.getString(GlobalEnum.chat_session_id.getName()));
                        if (data.isOk() && data.getObject() != null) {
                            temp.obj = data.getObject();
                        }
                    }
                } catch (Exception e) {
                }
                sendUiMessage(temp);
                break;
            case R.id.GlobalLogin:
                // If the fetch fails, the error toast is shown and the loading screen finishes.
                GetUserInfoTask.GetUserInfoTaskRespone respone = new GetUserInfoTask().request("");
                // On success the user info and id are stored and the chat login runs before the
                // transfer is posted again.
                if (respone != null && respone.isOk()) {
                    UserInfo userInfo = respone.getUserInfo();
                    UserManager.setUserInfo(userInfo);
                    UserManager.setUserId(userInfo.getUserId());
                    AppUtil.loginYunTongXun();
                    // Re-posted through the background handler, so the transfer now runs with the
                    // user data filled in.
                    sendEmptyBackgroundMessage(R.id.ActivityOffLineTransfer_do_transfer);
                } else {
                    showToast("操作异常");
                    finish();
                }
                break;
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {

            case R.id.ActivityOffLineTransfer_do_transfer:
                // MainActivity is started only when no message observer is registered for it, so
                // the next page opens on top of the main screen.
                if (!IMessageSqlManager.existsMsgObserver(MainActivity.class)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                Object obj = msg.obj;
                if (obj == null) {
                    showToast("操作异常");
                } else {
                    try {
                        if (userData.getString(GlobalEnum.chat_session_type.getName()).equals(GlobalEnum.chat_session_type_visit.getName())) {
                            VisitModule visitModule = (VisitModule) obj;

                            // A non-empty receiver id opens a chat with a UserModule built from
                            // the receiver id and name. Otherwise the consultation info page gets
                            // the whole VisitModule as "visit_module".
                            if (visitModule.getReceiverid() != null && !visitModule.getReceiverid().isEmpty()) {
                                UserModule userModule = new UserModule();
                                userModule.setId(visitModule.getReceiverid());
                                userModule.setRealname(visitModule.getReceivername());

                                CCPAppManager.startChattingAction(this, userModule, visitModule);
                            } else {
                                Intent it = new Intent(this, ActivityConsultationInfo.class);
                                it.putExtra("visit_module", visitModule);
                                startActivity(it);
                                // The loading screen then finishes under the consultation page.
                                break;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                break;

        }
        // Reached for every message that gets to this handler, so the loading screen always closes
        // after routing or after the error toast.
        finish();
    }
}
