/*
 * Holds the backend endpoint URLs used by the payment code as string constants. Each is built by
 * appending a fixed path to BASE_URL, which is inherited from UrlManager. Paths under /al/ cover
 * account, recharge, platform-coin and ledger calls, and paths under /pay/ cover Alipay and WeChat
 * Pay signing, verification and callbacks. Each concatenation runs once, when the class is
 * initialized, so every constant keeps the BASE_URL value seen at that moment.
 */
package com.pay.base;

import com.sybeno.PDKangfu.core.UrlManager;

/**
 * Subclassing UrlManager lets callers reach these payment endpoints and the inherited base URL
 * through one class name.
 */
public class PayUrlManager extends UrlManager {
    /**
     * 获取账户
     */
    public static final String PAY_AL_ACCOUNT_GET_ACCOUNT = PayUrlManager.BASE_URL + "/al/account/getAccount";
    /**
     * 对登录用户支付宝订单(转账和充值)进行签名
     */
    public static final String PAY_ALIPAY_GET_PRIVATE_SIGN = PayUrlManager.BASE_URL + "/pay/alipay/getPrivateSign";
    /**
     * 对支付宝异步返回数据进行公共签名验证
     */
    public static final String PAY_ALIPAY_DO_PUBLIC_SIGN_VERIFY = PayUrlManager.BASE_URL + "/pay/alipay/doPublicSignVerify";
    /**
     * 余额充值
     */
    public static final String PAY_AL_LEGER_DO_BALANCE_RECHARGE = PayUrlManager.BASE_URL + "/al/leger/doBalanceRecharge";
    /**
     * 获取流水列表
     */
    public static final String PAY_AL_LEGER_GET_LEGER_LIST = PayUrlManager.BASE_URL + "/al/leger/getLegerList";
    /**
     * 对登录用户微信订单(充值)进行预签名
     */
    public static final String PAY_WXPAY_GET_READY_PRIVATE_SIGN = PayUrlManager.BASE_URL + "/pay/wxpay/getReadyPrivateSign";
    /**
     * 赠送平台币
     */
    public static final String PAY_AL_ACCOUNT_DO_GIVE_UBIT = PayUrlManager.BASE_URL + "/al/account/doGiveUbit";

    /**
     * 根据key获取账户
     */
    public static final String PAY_AL_ACCOUNT_GET_ACCOUNT_BY_KEY = PayUrlManager.BASE_URL + "/al/account/getAccountByKey";

    /**
     * 支付宝支付返回服务器回调
     */
    public static final String PAY_ALIPAY_DO_APP_PAY_CALL_BACK = PayUrlManager.BASE_URL + "/pay/alipay/doAppPayCallback";
    /**
     * 微信支付返回服务器回调
     */
    public static final String PAY_WXPAY_DO_APP_PAY_CALL_BACK = PayUrlManager.BASE_URL + "/pay/wxpay/doAppPayCallback";
}
