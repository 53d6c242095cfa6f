package com.sybeno.PDKangfu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sybeno.PDKangfu.core.Actions;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果
 * WeChat opens this screen with the pay response. It is passed on to ActivityPayCenter as the
 * ActivityPayCenter_wx_pay_finish broadcast: "code" is the error code (0 paid, -1 error, -2
 * cancelled) and "app_data" the extData the request carried (JSON with out_trade_no). Then the
 * screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent it = new Intent(Actions.ActionEnum.ActivityPayCenter_wx_pay_finish.name());
        it.putExtra("code", resp.errCode);
        if (resp instanceof PayResp) {
            it.putExtra("app_data", ((PayResp) resp).extData);
        }
        sendBroadcast(it);
        finish();
    }
}
