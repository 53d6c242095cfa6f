/*
 * Shows an account's RMB and ubit balances and opens a detail screen for either one. onCreate
 * reads the account type and entity id from the intent and sets the title. Every onResume queues a
 * background message that calls TaskAccount, and a UI message then stores the AccountModule and
 * shows both balances to two decimals. Tapping either balance row passes the last loaded module,
 * the type description and the entity id to ActivityAccountDetail.
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pay.module.AccountModule;
import com.pay.protocol.TaskAccount;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;

import roboguice.inject.InjectView;

public class ActivityAccountCenter extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key for the account type. Only "user" and "studio" are given a description; any
     * other non-empty value keeps the default description "个人".
     */
    public static final String ACCOUNT_TYPE_KEY = "accountType";


    @InjectView(R.id.div_rmb)
    LinearLayout div_rmb;
    @InjectView(R.id.div_ub)
    LinearLayout div_ub;
    @InjectView(R.id.txt_ubit)
    TextView txt_ubit;
    @InjectView(R.id.txt_rmb)
    TextView txt_rmb;



    /**
     * This initial value is replaced in onCreate by the "entityId" extra, which is null if the
     * launching intent does not carry one.
     */
    String entityId = UserManager.getUserId();
    AccountModule accountModule;
    String accountType="user";
    String accountTypeDesc = "个人";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty extra keeps the defaults "user" and "个人". The check runs before initView
        // so that the title uses the final description.
        if(getIntent().getStringExtra(ACCOUNT_TYPE_KEY)!=null
                && !getIntent().getStringExtra(ACCOUNT_TYPE_KEY).isEmpty()){
            accountType = getIntent().getStringExtra(ACCOUNT_TYPE_KEY);
            switch (accountType){
                case "user":
                    accountTypeDesc = "个人";
                    break;
                case "studio":
                    accountTypeDesc = "工作室";
                    break;
            }
        }
        entityId = getIntent().getStringExtra("entityId");

        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the balances reload after the user returns from the detail
        // screen.
        sendEmptyBackgroundMessage(R.id.ActivityAccountCenter_get_account);
    }

    private void initEvent() {
        div_rmb.setOnClickListener(this);
        div_ub.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_account);
        // For example, accountType "studio" gives a title of "工作室" followed by the
        // title_my_account string.
        setCommonTitle(String.format("%s%s", accountTypeDesc,getString(R.string.title_my_account)));
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what){
            case R.id.ActivityAccountCenter_get_account:
                showProcessDialog();
                TaskAccount task=new TaskAccount();
                BaseHttpResponse<AccountModule> data = task.getAccountInfo(entityId);
                // When the module is null no UI message is sent, so the dismissProcessDialog call
                // below is what closes the dialog in that case.
                if(data.getObject()!=null){
                    Message message = obtainBackgroundMessage();
                    message.obj = data.getObject();
                    message.what = R.id.ActivityAccountCenter_get_account;
                    sendUiMessage(message);
                }
                dismissProcessDialog();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what){
            case R.id.ActivityAccountCenter_get_account:
                accountModule = (AccountModule)msg.obj;
                // "%.2f" rounds to two decimals, so a balance of 12.5 shows as "12.50".
                txt_rmb.setText(String.format("%.2f",accountModule.getBalanceamt()));
                txt_ubit.setText(String.format("%.2f",accountModule.getUbalanceamt()));
                dismissProcessDialog();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(this,ActivityAccountDetail.class);
        // accountModule stays null until the first load reaches handleUiMessage, so a tap before
        // then passes a null extra.
        it.putExtra("accountModule",accountModule);
        it.putExtra("accountTypeDesc",accountTypeDesc);
        it.putExtra("entityId",entityId);
        // The "title" extra carries a string resource id, which ActivityAccountDetail uses both as
        // title text and to choose which balance layout to show.
        switch(v.getId()){
            case R.id.div_ub:
                it.putExtra("title",R.string.title_account_balance_ubit);
                startActivity(it);
                break;
            case R.id.div_rmb:
                it.putExtra("title",R.string.title_account_balance_rmb);
                startActivity(it);
                break;
            default:
                break;
        }
    }
}
