package com.sybeno.PDKangfu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.entity.Notices;
import com.sybeno.PDKangfu.preference.GlobalInfoHelper;
import com.sybeno.PDKangfu.protocol.MainTask;
import com.sybeno.PDKangfu.protocol.NoticesTask;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 消息中心
 */
public class MessageCenterActivity extends BaseTitleFragmentActivity implements View.OnClickListener{
    private LinearLayout divMsg;
    private ImageView imgWarnMsg;
    private TextView txtNewMsg;
    private LinearLayout divVerify;
    private ImageView imgWarnVerify;
    private TextView txtNewVerify;
    /**
     * Ids of the newest notice and message on screen, saved as the read marker when their row is
     * tapped. They stay empty until data arrives, and a saved empty id still counts as unread.
     */
    String noticesId = "";
    String messageId = "";

    @Override
    protected void onResume() {
        super.onResume();

        //友盟统计时长代码，如果遇到了需要在Activity中监控时长，需要加这两行代码
        MobclickAgent.onPageStart("MessageCenterActivity");
    }


    /**
     * Ends the page timing begun in onResume, so both calls must use the same page name.
     */
    @Override
    protected void onStop() {
        super.onStop();

        MobclickAgent.onPageEnd("MessageCenterActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setCommonTitle("消息中心");

        initView();
        initEvent();
        initData();
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // The action added here is the one handleBroadcast checks for to reload the latest items.
        actions.add(Actions.ActionEnum.MessageCenterActivity_initData.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if(intent.getAction().equals(Actions.ActionEnum.MessageCenterActivity_initData.name())){
            initData();
        }
    }

    /**
     * The request runs on the background queue, and its result comes back through handleUiMessage.
     */
    private void initData(){
        sendEmptyBackgroundMessage(R.id.MainActivity_API_messageannouncement_latest);
    }

    private void initView(){
        divMsg = findViewById(R.id.div_new_msg);
        imgWarnMsg = findViewById(R.id.img_warn_msg);
        imgWarnMsg.setVisibility(View.GONE);
        txtNewMsg = findViewById(R.id.txt_new_msg);
        divVerify = findViewById(R.id.div_new_verify);
        imgWarnVerify = findViewById(R.id.img_warn_verify);
        imgWarnVerify.setVisibility(View.GONE);
        txtNewVerify = findViewById(R.id.txt_new_verify);
    }
    private void initEvent(){
        divMsg.setOnClickListener(this);
        divVerify.setOnClickListener(this);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what){
            // One request returns both the latest message and the latest notice. Each is wrapped
            // in a one-element list so handleUiMessage treats it like a full list result. A null
            // part posts nothing, so that row keeps its text.
            case R.id.MainActivity_API_messageannouncement_latest:
                try{
                    MainTask main = new MainTask();
                    MainTask.MyData data = main.request();
                    if(data.isOk()){
                        if(data.getMessageannouncement().getMessage()!=null){
                            ArrayList<com.sybeno.PDKangfu.entity.Message> l = new ArrayList<>();
                            l.add(data.getMessageannouncement().getMessage());

                            Message temp = obtainUiMessage();
                            temp.obj = l;
                            temp.what = R.id.MessageCenterActivity_API_get_messages_latest;
                            sendUiMessage(temp);
                        }
                        if(data.getMessageannouncement().getNotices()!=null){
                            ArrayList<Notices> l = new ArrayList<>();
                            l.add(data.getMessageannouncement().getNotices());

                            Message temp = obtainUiMessage();
                            temp.obj = l;
                            temp.what = R.id.MessageCenterActivity_API_get_notices_latest;
                            sendUiMessage(temp);
                        }
                    }
                }
                catch (Exception e){
                }
                break;
            case R.id.MessageCenterActivity_API_get_messages_latest:
                try{
                    NoticesTask task = new NoticesTask();
                    NoticesTask.MyData data = task.requestMessageLatest();
                    // A null or failed response returns without posting anything, so the row keeps
                    // its last state.
                    if(data== null || !data.isOk())return;
                    Message temp = obtainUiMessage();
                    temp.obj = data.getList();
                    temp.what = R.id.MessageCenterActivity_API_get_messages_latest;
                    sendUiMessage(temp);
                }
                catch (Exception e){
                }
                break;
            case R.id.MessageCenterActivity_API_get_notices_latest:
                try{
                    NoticesTask task = new NoticesTask();
                    NoticesTask.MyData data = task.requestLatest();
                    if(data== null || !data.isOk())return;
                    Message temp = obtainUiMessage();
                    temp.obj = data.getList();
                    temp.what = R.id.MessageCenterActivity_API_get_notices_latest;
                    sendUiMessage(temp);
                }
                catch (Exception e){
                }
                break;
            default:break;
        }
    }
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what){
            // Messages fill the verify row views (txtNewVerify, imgWarnVerify), while notices fill
            // the msg row.
            case R.id.MessageCenterActivity_API_get_messages_latest:
                try{
                    // The warning is hidden first, so an empty list or an id already read leaves
                    // it hidden.
                    imgWarnVerify.setVisibility(View.GONE);
                    // A wrong object type or a null list throws here and is swallowed, leaving the
                    // row unchanged.
                    List<com.sybeno.PDKangfu.entity.Message> list = (List<com.sybeno.PDKangfu.entity.Message>)msg.obj;
                    if(list.size() > 0){
                        txtNewVerify.setText(list.get(0).getTitle());
                        String id = GlobalInfoHelper.getInstance()
                                .getValue(GeneralUtil.shared_keys.message_latestId.name());
                        messageId = list.get(0).getMessageid();
                        // The item counts as unread when no id is saved or the saved id differs. A
                        // saved "42" with latest "43" shows the warning, and a saved "43" does
                        // not.
                        if(id==null || id.isEmpty() || !id.equals(messageId)){
                            imgWarnVerify.setVisibility(View.VISIBLE);
                        }
                    }
                }
                catch (Exception e){
                }
                break;
            case R.id.MessageCenterActivity_API_get_notices_latest:
                try{
                    imgWarnMsg.setVisibility(View.GONE);
                    List<Notices> list = (List<Notices>)msg.obj;
                    if(list.size() > 0){
                        txtNewMsg.setText(list.get(0).getTitle());
                        String id = GlobalInfoHelper.getInstance()
                                .getValue(GeneralUtil.shared_keys.notices_latestId.name());
                        noticesId = list.get(0).getNoticeid();
                        if(id==null || id.isEmpty() || !id.equals(noticesId)){
                            imgWarnMsg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                catch (Exception e){
                }
                break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Saving the current newest notice id marks it as read, so the warning stays hidden
            // until a different id arrives.
            case R.id.div_new_msg:
                //跳转到“通知列表”
                imgWarnMsg.setVisibility(View.GONE);
                GlobalInfoHelper.getInstance()
                        .putValue(GeneralUtil.shared_keys.notices_latestId.name()
                                , noticesId);
                Intent it = new Intent(this , NoticesListActivity.class);
                startActivity(it);
                break;
            // Same for messages: the next latest message id is compared with the id saved here.
            case R.id.div_new_verify:
                //跳转到“消息列表”
                imgWarnVerify.setVisibility(View.GONE);
                GlobalInfoHelper.getInstance()
                        .putValue(GeneralUtil.shared_keys.message_latestId.name()
                                , messageId);
                Intent it2 = new Intent(this , MessageListActivity.class);
                startActivity(it2);
                break;
            default:break;
        }
    }
}
