/*
 * Shows one balance of an account, RMB or ubit, chosen by the string resource id passed as
 * "title", and offers recharge and give actions. onCreate builds the view from the intent. Each
 * onResume refetches the account on a background message using the intent's "entityId" and writes
 * the result back into the intent as "accountModule". A UI message then reads it through initData
 * to show both balances. Giving is offered only when the loaded ubit balance is above zero.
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
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;

import roboguice.inject.InjectView;

public class ActivityAccountDetail extends BaseTitleFragmentActivity implements View.OnClickListener {


    /**
     * The two layout modes are keyed by the same string ids that the account center sends as the
     * "title" extra, so the switch in initView can compare them directly.
     */
    public static final int LOAD_MODULE_RMB = R.string.title_account_balance_rmb;
    public static final int LOAD_MODULE_UBIT = R.string.title_account_balance_ubit;


    @InjectView(R.id.txt_ubit_balance)
    TextView txt_ubit_balance;
    @InjectView(R.id.txt_rmb_balance)
    TextView txt_rmb_balance;
    @InjectView(R.id.div_recharge)
    LinearLayout div_recharge;
    @InjectView(R.id.div_give)
    LinearLayout div_give;
    @InjectView(R.id.div_layout_rmb)
    LinearLayout div_layout_rmb;
    @InjectView(R.id.div_layout_ubit)
    LinearLayout div_layout_ubit;


    AccountModule accountModule;
    String accountTypeDesc = "个人";

    int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is 0 when the extra is absent, which matches neither layout mode in initView.
        type =  getIntent().getIntExtra("title",0);
        accountTypeDesc =  getIntent().getStringExtra("accountTypeDesc");
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reuses the account center's message id for the reload handled below.
        sendEmptyBackgroundMessage(R.id.ActivityAccountCenter_get_account);
    }

    public void initData(){
        // Reads the module back from the intent, where handleBackgroundMessage stored it, so this
        // must run after that putExtra.
        accountModule = (AccountModule)getIntent().getSerializableExtra("accountModule");
        // For example, an RMB balance of 8 shows as "￥8.00", while the ubit line carries no
        // currency sign.
        txt_rmb_balance.setText(String.format("￥%.2f",accountModule.getBalanceamt()));
        txt_ubit_balance.setText(String.format("%.2f",accountModule.getUbalanceamt()));
    }


    private void initView() {
        setContentView(R.layout.activity_account_detail);
        setCommonTitle(String.format("%s%s", accountTypeDesc, getString(type)));
        switch (type){
            case LOAD_MODULE_RMB:
                div_layout_rmb.setVisibility(View.VISIBLE);
                break;
            case LOAD_MODULE_UBIT:
                div_layout_ubit.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void initEvent() {

        div_recharge.setOnClickListener(this);
        div_give.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.div_recharge:
                // Recharge opens the pay center with no extras.
                Intent it = new Intent(this,ActivityPayCenter.class);
                startActivity(it);
                break;
            case R.id.div_give:


                // The null checks cover a module that has not loaded yet and a missing ubit value.
                // Only a balance strictly above zero opens ActivityGiveUbitTo with the module.
                if(accountModule != null && accountModule.getUbalanceamt() != null && accountModule.getUbalanceamt() > 0){
                    it = new Intent(this,ActivityGiveUbitTo.class);
                    it.putExtra("accountModule",accountModule);
                    startActivity(it);

                }else{
                    showToast("没有U币可赠送");
                }

                break;

        }
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what){
            case R.id.ActivityAccountCenter_get_account:
                TaskAccount task=new TaskAccount();
                // The entity id is read from the launching intent on each reload rather than kept
                // in a field.
                BaseHttpResponse<AccountModule> data = task.getAccountInfo(getIntent().getStringExtra("entityId"));
                if(data.getObject()!=null){
                    if(data.getObject()!=null){
                        // the extra must be in place before the UI thread reads it in initData()
                        getIntent().putExtra("accountModule",data.getObject());
                        // sendEmptyUiMessage carries no payload, which is why the module travels
                        // through the intent.
                        sendEmptyUiMessage(msg.what);
                    }
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what){
            case R.id.ActivityAccountCenter_get_account:
                initData();
                break;
        }
    }

}
