/*
 * Looks up the account that will receive a Ubit gift. An account name or phone number is typed in,
 * and a background lookup checks it. A usable result opens ActivityGiveUbitConfirm, which receives
 * the found user plus this screen's own extras.
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pay.module.AccountModule;
import com.pay.protocol.TaskGiveUbitTo;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;

import roboguice.inject.InjectView;

public class ActivityGiveUbitTo extends BaseTitleFragmentActivity implements View.OnClickListener{
    @InjectView(R.id.txt_next)
    TextView txt_next;
    @InjectView(R.id.input_account_name)
    EditText input_account_name;

    AccountModule accountModule;
    /**
     * Set only by a successful lookup on the background handler, then read in handleUiMessage to
     * build the next intent.
     */
    UserModule doctorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountModule = (AccountModule) getIntent().getSerializableExtra("accountModule");
        initView();
        initEvent();
    }

    private void initView(){
        setContentView(R.layout.activity_give_ubit_to);
        setCommonTitle(R.string.title_account_give_who);
    }

    private void initEvent(){
        txt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_next: {
                // Only empty input is rejected; any other text is sent as the lookup key.
                if(input_account_name.getText().toString().isEmpty()){
                    showToast("请输入转赠的账号/手机号");
                    return;
                }
                showProcessDialog();
                sendEmptyBackgroundMessage(R.id.ActivityGiceUbitTo_getAccountByKey);
            }
            break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what){
            case R.id.ActivityGiceUbitTo_getAccountByKey:{
                TaskGiveUbitTo task = new TaskGiveUbitTo();
                BaseHttpResponse<UserModule> data = task.getAccountByKey(input_account_name.getText().toString());
                // Moving on needs an ok response, a non-null user and a non-null, non-empty id.
                // Any other result only dismisses the progress dialog.
                if(data.isOk() && data.getObject()!=null && data.getObject().getId()!=null && !data.getObject().getId().isEmpty()){
                    doctorInfo = data.getObject();
                    sendEmptyUiMessage(msg.what);
                }
                dismissProcessDialog();
            }
            break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what){
            case R.id.ActivityGiceUbitTo_getAccountByKey: {
                Intent it = new Intent(this, ActivityGiveUbitConfirm.class);
                it.putExtra("doctorInfo",doctorInfo);
                // Copies every extra of this screen's intent, which carries accountModule on to
                // the confirm screen. This screen stays open; the confirm screen finishes it after
                // a successful give.
                it.putExtras(getIntent());
                startActivity(it);
            }
            break;
        }
    }
}
