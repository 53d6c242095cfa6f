/*
 * Displays one verification message passed in the intent under "object", refreshes it from the
 * server, and lets the user accept or reject it. Each step is split in two:
 * sendEmptyBackgroundMessage queues an id that handleBackgroundMessage turns into a NoticesTask
 * request, and sendEmptyUiMessage then passes the same id to handleUiMessage to update views or
 * close the screen. verifyMsg is the shared state: every request reads its message id, and the
 * view request may replace it with the server's copy. A successful accept or reject also
 * broadcasts the MessageFragment_reLoadData action before finishing.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.entity.Message;
import com.sybeno.PDKangfu.protocol.NoticesTask;

public class VerifyMsgActivity  extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Starts as the deserialized intent extra and is replaced by the first entry of a successful
     * view response; accept and reject send its message id and refrecordid.
     */
    Message verifyMsg;
    private TextView txtName,txtPostion,txtLocation,txtTitle,txtTime,txtContext,txtReject,txtAggre;
    private ImageView imgIco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_message);
        setCommonTitle("验证消息");
        // Precondition: the launching intent must carry extras holding a Serializable Message
        // under "object", or this cast and lookup throw before any view is set up.
        verifyMsg= (Message) getIntent().getExtras().getSerializable("object");
        // initView must run first because initEvent attaches listeners to the views it looks up.
        initView();
        initEvent();
        // The fields are filled only when this request completes, so the layout shows its own
        // defaults until then.
        sendEmptyBackgroundMessage(R.id.VerifyMsgActivity_API_do_messages_view);


    }

    @Override
    public void handleBackgroundMessage(android.os.Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // On an exception or a non-ok response verifyMsg keeps the intent's copy, but the UI
            // message is still sent so reSetView runs and the dialog closes.
            case R.id.VerifyMsgActivity_API_do_messages_view: {

                try {
                    showProcessDialog();

                    NoticesTask task = new NoticesTask();

                    NoticesTask.MyData<Message> data = task.requestMessageView(verifyMsg.getMessageid());
                    if (data != null && data.isOk()) {
                        verifyMsg = data.getList().get(0);
                    }

                    sendEmptyUiMessage(msg.what);

                } catch (Exception e) {
                    sendEmptyUiMessage(msg.what);
                }
            }
            break;
            // Accept: a non-ok response closes the dialog and shows the server's text, and the
            // screen stays open so the user can try again.
            case R.id.VerifyMsgActivity_API_do_jonin: {
                try {
                    showProcessDialog();

                    NoticesTask task = new NoticesTask();

                    NoticesTask.MyData<Message> data = task.requestAggre(verifyMsg.getMessageid(),verifyMsg.getRefrecordid());
                    if (!data.isOk()) {
                        dismissProcessDialog();
                        showToast(data.getContext());
                    }else{
                        sendBroadcast(new Intent(Actions.ActionEnum.MessageFragment_reLoadData.name()));
                        // Sent only on success. The UI step then dismisses the dialog and closes the
                        // screen.
                        sendEmptyUiMessage(msg.what);
                    }

                } catch (Exception e) {
                    // Any exception here closes the dialog and shows a generic failure toast; no
                    // UI message is sent, so the activity is not finished.
                    dismissProcessDialog();
                    showToast("操作失败");
                }
            }
            break;
            // Reject follows the same path as accept, calling requestReject with the same two ids.
            case R.id.VerifyMsgActivity_API_do_reject_studio: {
                try {
                    showProcessDialog();

                    NoticesTask task = new NoticesTask();

                    NoticesTask.MyData<Message> data = task.requestReject(verifyMsg.getMessageid(),verifyMsg.getRefrecordid());
                    if (!data.isOk()) {
                        dismissProcessDialog();
                        showToast(data.getContext());
                    }else{
                        sendBroadcast(new Intent(Actions.ActionEnum.MessageFragment_reLoadData.name()));
                        sendEmptyUiMessage(msg.what);
                    }

                } catch (Exception e) { dismissProcessDialog(); showToast("操作失败"); } }
            break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(android.os.Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // Views are refreshed before the dialog is dismissed, whether or not the request
            // replaced verifyMsg.
            case R.id.VerifyMsgActivity_API_do_messages_view: {
                reSetView();
                dismissProcessDialog();
            }
            break;
            // Accept and reject succeed the same way: a toast, then the screen closes.
            case R.id.VerifyMsgActivity_API_do_jonin:
                dismissProcessDialog();
                showToast("操作成功");
                finish();
                break;
            case R.id.VerifyMsgActivity_API_do_reject_studio:
                dismissProcessDialog();
                showToast("操作成功");
                finish();
                break;
            default:
                break;
        }
    }
    private  void reSetView(){
        // Shows the real name when it is non-null and non-empty, otherwise falls back to the
        // username.
        txtName.setText((verifyMsg.getRealnameFrom()!=null&&!verifyMsg.getRealnameFrom().isEmpty())?verifyMsg.getRealnameFrom():verifyMsg.getUsernameFrom());
        txtContext.setText(verifyMsg.getContent());
        txtPostion.setText(verifyMsg.getJobTitleFrom());
        txtLocation.setText(verifyMsg.getWorkplaceFrom());
        txtTime.setText(verifyMsg.getCreatetime().substring(0,10));
        txtTitle.setText(verifyMsg.getTitle());
        // The portrait is loaded only when a URL is present; otherwise imgIco keeps the image from
        // the layout.
        if(verifyMsg.getHeadportraitFrom()!=null&&!verifyMsg.getHeadportraitFrom().isEmpty()) {
            BaseGlide.image(this, imgIco, verifyMsg.getHeadportraitFrom(), false, 120, 120, R.mipmap.ic_logo3);
        }
    }

    private void initView(){
        txtName=(TextView)findViewById(R.id.txt_name);
        txtPostion=(TextView)findViewById(R.id.txt_position);
        txtLocation=(TextView)findViewById(R.id.txt_location);
        txtTitle=(TextView)findViewById(R.id.txt_title);
        txtTime=(TextView)findViewById(R.id.txt_time);
        txtContext=(TextView)findViewById(R.id.txt_context);
        txtReject=(TextView)findViewById(R.id.txt_reject);
        txtAggre=(TextView)findViewById(R.id.txt_aggre);
        imgIco = (ImageView)findViewById(R.id.img_ico);
    }

    private void initEvent() {
        txtReject.setOnClickListener(this);
        txtAggre.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Clicks only queue the background request; the dialog and the result are handled by the
        // two message handlers.
        switch (v.getId()) {
            case R.id.txt_reject:
                sendEmptyBackgroundMessage(R.id.VerifyMsgActivity_API_do_reject_studio);
                break;
            case R.id.txt_aggre:
                sendEmptyBackgroundMessage(R.id.VerifyMsgActivity_API_do_jonin);
                break;
            default:break;
        }
    }
}
