/*
 * Recharges the account balance through Alipay or WeChat Pay. Tapping a payment row toggles a
 * "1"/"0" tag that decides which background case pay starts. Both cases first create a recharge
 * record on the server and use its leger number as the trade number. Alipay is paid and confirmed
 * within one background step. WeChat hands a server-built PayReq to the WeChat app, and its result
 * comes back later as a broadcast that starts a second background step reporting the trade. Either
 * success ends in a UI message that closes the screen.
 */
package com.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pay.module.AlipayResultModule;
import com.pay.module.LegerModule;
import com.pay.protocol.TaskAlipayCallBack;
import com.pay.protocol.TaskAlipaySign;
import com.pay.protocol.TaskLeger;
import com.pay.protocol.TaskWxPayResult;
import com.pay.protocol.TaskWxpaySign;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.sybeno.PDKangfu.wxapi.Constants;
import com.sybeno.framework.utils.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ActivityPayCenter extends BaseTitleFragmentActivity implements View.OnClickListener {
    @InjectView(R.id.div_zfb)
    LinearLayout div_zfb;
    @InjectView(R.id.div_wx)
    LinearLayout div_wx;
    @InjectView(R.id.txt_pay)
    TextView txt_pay;
    @InjectView(R.id.img_zfb_box)
    ImageView img_zfb_box;
    @InjectView(R.id.img_wx_box)
    ImageView img_wx_box;
    @InjectView(R.id.input_money)
    EditText input_money;

    /**
     * Created in the WeChat case and used to register the app id and send the PayReq.
     */
    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Subscribes to the WeChat finish action so the payment result reaches handleBroadcast.
        actions.add(Actions.ActionEnum.ActivityPayCenter_wx_pay_finish.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.ActivityPayCenter_wx_pay_finish.name())) {
            Message message = obtainBackgroundMessage();
            message.what = R.id.ActivityPayCenter_wx_pay_result;
            message.obj = intent.getStringExtra("app_data");
            // The code defaults to -2 when the extra is missing. A -2 only dismisses the progress
            // dialog, a -1 shows an error toast, and any other code forwards the app_data string
            // to the background result step.
            message.arg1 = intent.getIntExtra("code", -2);
            if(message.arg1==-2)
            {
                dismissProcessDialog();
                return;
            } else if(message.arg1==-1)
            {
                dismissProcessDialog();
                showToast("操作异常");
                return;
            }
            sendBackgroundMessage(message);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_pay_center);
        setCommonTitle(R.string.title_yecz);
    }

    private void initEvent() {
        div_wx.setOnClickListener(this);
        div_zfb.setOnClickListener(this);
        txt_pay.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_zfb: {
                resetStatus(v, img_zfb_box);
            }
            break;
            case R.id.div_wx: {
                resetStatus(v, img_wx_box);
            }
            break;
            case R.id.txt_pay: {
                String money = input_money.getText().toString();
                if (money.isEmpty()) {
                    showToast("请输入金额");
                    return;
                }
                // The local money is not reassigned, so both checks use the original text; ".5" is
                // shown as "0.5".
                if (money.indexOf(".") == 0) {
                    input_money.setText(String.format("0%s", money));
                }
                // Fires when two or more digits follow the point: "1.234" becomes "1.23", and
                // ".55", already changed to "0.55" above, is set again to "0.55".
                if (money.indexOf(".") != -1 && money.substring(money.indexOf(".") + 1, money.length()).length() >= 2) {
                    input_money.setText(String.format("%.2f", Double.parseDouble(money)));
                }
                showProcessDialog();
                // WeChat is checked before Alipay. If neither row is selected, the dialog is
                // dismissed and nothing is sent.
                if(div_wx.getTag().toString().equals("1")){
                    sendEmptyBackgroundMessage(R.id.ActivityPayCenter_wx_pay);
                }else if(div_zfb.getTag().toString().equals("1")){
                    sendEmptyBackgroundMessage(R.id.ActivityPayCenter_ali_pay);
                }else{
                    dismissProcessDialog();
                }
            }
            break;
        }
    }

    private void resetStatus(View div, ImageView box){
        // The clicked row's old tag decides the outcome: both rows are cleared, and only a row
        // that was "0" becomes "1", so tapping a selected row deselects it.
        int tag = Integer.parseInt(div.getTag().toString());
        div_wx.setTag("0");
        div_zfb.setTag("0");
        img_wx_box.setImageResource(R.drawable.ic_uncheck);
        img_zfb_box.setImageResource(R.drawable.ic_uncheck);
        if(tag==0){
            div.setTag("1");
            box.setImageResource(R.drawable.ic_checked);
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityPayCenter_ali_pay: {
                try {
                    String totalPrice = input_money.getText().toString();
                    TaskLeger taskLeger = new TaskLeger();
                    BaseHttpResponse<LegerModule> data = taskLeger.doCreateBalanceRechargeLeger(totalPrice,"alipay");
                    if (data != null && data.isOk()) {
                        JSONObject paramsJson = new JSONObject();
                        paramsJson.put("totalPrice", totalPrice);
                        paramsJson.put("out_trade_no", data.getObject().getLegerno());
                        //获取签名之后的字符串
                        TaskAlipaySign task = new TaskAlipaySign();
                        // The server signs the total price and trade number, and the signed string
                        // is handed straight to PayTask.
                        String sign = task.getAlipayPrivateSign(paramsJson.toString());
                        PayTask alipay = new PayTask(this);
                        // PayTask.pay blocks until the user finishes in Alipay, which is why this
                        // runs on the background handler.
                        AlipayResultModule result = new AlipayResultModule(alipay.pay(sign, true));
                        // Only status "9000" reports the result to the server and closes the
                        // screen. Any other status, a failed leger or an exception leaves the
                        // screen open with no message.
                        if (result.getResultStatus().equals("9000")) {
                            TaskAlipayCallBack taskAlipayCallBack = new TaskAlipayCallBack();
                            taskAlipayCallBack.doAppPayCallback(result.getResult());
                            sendEmptyUiMessage(R.id.ActivityPayCenter_pay_done);
                        }
                    }
                } catch (Exception e) {
                }
            }
            break;
            case R.id.ActivityPayCenter_wx_pay: {
                try {
                    TaskLeger taskLeger = new TaskLeger();
                    BaseHttpResponse<LegerModule> data = taskLeger.doCreateBalanceRechargeLeger(input_money.getText().toString(),"weixin");
                    if (data != null && data.isOk()) {
                        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
                        TaskWxpaySign taskWxpaySign = new TaskWxpaySign();
                        // Sends the amount, the device IP, the WeChat app id and the leger number;
                        // the server returns a ready PayReq.
                        BaseHttpResponse<PayReq> orderData = taskWxpaySign.getOrder(input_money.getText().toString(), GeneralUtil.getNetIp(),ShanShanApplication.getWx_app_id(),data.getObject().getLegerno());
                        if (orderData.isOk()) {
                            api.registerApp(ShanShanApplication.getWx_app_id());
                            // sendReq returns at once; the outcome arrives later through the
                            // ActivityPayCenter_wx_pay_finish broadcast.
                            api.sendReq(orderData.getObject());
                        }
                    }
                } catch (Exception e) {
                    showToast("操作异常");
                    LogUtil.e("wxpay", e.getMessage());
                }
            }
            break;
            case R.id.ActivityPayCenter_wx_pay_result:{
                showProcessDialog();
                try {
                    TaskWxPayResult taskWxPayResult = new TaskWxPayResult();
                    // msg.obj holds the app_data JSON from the broadcast; its out_trade_no and the
                    // amount re-read from the input are reported to the server.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    taskWxPayResult.doAppPayCallback(jsonObject.getString("out_trade_no"), input_money.getText().toString());
                    sendEmptyUiMessage(R.id.ActivityPayCenter_pay_done);
                } catch (Exception e) {
                    showToast("操作异常");
                    LogUtil.e("wxpay", e.getMessage());
                }
            }
            break;
        }
        // Runs after every message, including ones no case handles, so each background path ends
        // with the progress dialog dismissed.
        dismissProcessDialog();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityPayCenter_pay_done: {
                // The pay_done message from either payment path closes the screen.
                finish();
            }
            break;
        }
    }
}
