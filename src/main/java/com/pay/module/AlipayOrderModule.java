/*
 * Holds the fields of an Alipay mobile payment order and turns them into a signed key=value
 * request string through toString. toString finds the values by reflection over public getters and
 * keeps the non-empty ones in key order. TaskAlipaySign signs that text, and the URL-encoded
 * signature is stored in sign. The string is then rebuilt with sign and sign_type included.
 * Callers must set the per-order fields before calling toString, and each call overwrites sign.
 */
package com.pay.module;

import android.support.annotation.NonNull;

import com.pay.protocol.TaskAlipaySign;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.TreeMap;

public class AlipayOrderModule implements Serializable {
    /**
     * Fields with no default stay null and are left out of the signed string until they get a
     * non-empty value, while defaulted fields such as it_b_pay and goods_type are always sent
     * unless cleared.
     */
    private String out_context;
    private String extern_token;
    private String it_b_pay = "120m";

    private String rn_check;
    private String goods_type = "0";
    /**
     * NonNull is only an annotation: body has no default and stays null until set, and toString
     * drops a null field rather than failing.
     */
    @NonNull
    private String body;

    /**
     * total_fee 付款金额
     */
    @NonNull
    private String total_fee;
    /**
     * 卖家支付宝账号
     */
    @NonNull
    private String seller_id = "seller@merchant.example";
    /**
     * 支付类型(1:商品购买)
     */
    @NonNull
    private String payment_type = "1";
    /**
     * 交易单标题
     */
    @NonNull
    private String subject;
    /**
     * 商户订单号
     */
    @NonNull
    private String out_trade_no;
    private String appenv;
    /**
     * 支付宝分配给开发者的应用ID
     */
    private String app_id;
    /**
     * 服务器异步通知页面路径
     */
    @NonNull
    private String notify_url;
    /**
     * 签名
     */
    @NonNull
    private String sign;
    /**
     * 签名方式:RSA
     */
    @NonNull
    private String sign_type = "RSA";
    /**
     * 参数编码字符集:utf-8
     */
    @NonNull
    private String _input_charset = "utf-8";
    /**
     * 签约的支付宝账号对应的支付宝唯一用户号
     */
    @NonNull
    private String partner = "YOUR_ALIPAY_PARTNER_ID";
    /**
     * 接口名称：mobile.securitypay.pay
     */
    @NonNull
    private String service = "mobile.securitypay.pay";

    public String getOut_context() {
        return out_context;
    }

    public void setOut_context(String out_context) {
        this.out_context = out_context;
    }

    public String getExtern_token() {
        return extern_token;
    }

    public void setExtern_token(String extern_token) {
        this.extern_token = extern_token;
    }

    public String getIt_b_pay() {
        return it_b_pay;
    }

    public void setIt_b_pay(String it_b_pay) {
        this.it_b_pay = it_b_pay;
    }

    public String getRn_check() {
        return rn_check;
    }

    public void setRn_check(String rn_check) {
        this.rn_check = rn_check;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    @NonNull
    public String getBody() {
        return body;
    }

    public void setBody(@NonNull String body) {
        this.body = body;
    }

    @NonNull
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(@NonNull String total_fee) {
        this.total_fee = total_fee;
    }

    @NonNull
    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(@NonNull String seller_id) {
        this.seller_id = seller_id;
    }

    @NonNull
    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(@NonNull String payment_type) {
        this.payment_type = payment_type;
    }

    @NonNull
    public String getSubject() {
        return subject;
    }

    public void setSubject(@NonNull String subject) {
        this.subject = subject;
    }

    @NonNull
    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(@NonNull String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getAppenv() {
        return appenv;
    }

    public void setAppenv(String appenv) {
        this.appenv = appenv;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    @NonNull
    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(@NonNull String notify_url) {
        this.notify_url = notify_url;
    }

    @NonNull
    public String getSign() {
        return sign;
    }

    public void setSign(@NonNull String sign) {
        this.sign = sign;
    }

    @NonNull
    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(@NonNull String sign_type) {
        this.sign_type = sign_type;
    }

    @NonNull
    public String get_input_charset() {
        return _input_charset;
    }

    public void set_input_charset(@NonNull String _input_charset) {
        this._input_charset = _input_charset;
    }

    @NonNull
    public String getPartner() {
        return partner;
    }

    public void setPartner(@NonNull String partner) {
        this.partner = partner;
    }

    @NonNull
    public String getService() {
        return service;
    }

    public void setService(@NonNull String service) {
        this.service = service;
    }

    /**
     * 按字段名排序拼接参数，签名后附加sign和sign_type
     */
    @Override
    public String toString() {
        String str;
        String key = "";
        try {
            Method[] methods = this.getClass().getMethods();
            TreeMap<String, Object> params = new TreeMap<>();
            for (Method method : methods) {
                if (method.getName().substring(0, 3).equals("get")) {
                    // The key is the getter name after "get", lower-cased, so it matches only
                    // snake_case or all-lower-case field names: get_input_charset gives
                    // _input_charset, and getOut_trade_no gives out_trade_no.
                    key = method.getName().substring(3, method.getName().length()).toLowerCase();
                    // class excludes Object.getClass, and sign and sign_type are kept out of the
                    // signed text, so an earlier signature never feeds into a new one.
                    if (key.equals("class") || key.equals("sign") || key.equals("sign_type")) {
                        continue;
                    }
                    // getDeclaredField throws NoSuchFieldException when no field has the derived
                    // name, so any public getter without a matching field sends the whole method
                    // to the fallback.
                    if (this.getClass().getDeclaredField(key) != null) {
                        Object value = method.invoke(this);
                        if (value != null && !value.toString().isEmpty()) params.put(key, value);
                    }
                }
            }
            // TreeMap iterates in ascending key order, and '_' sorts before lower-case letters, so
            // _input_charset always comes first, followed by app_id, body and the rest. Every
            // value except the signature is joined unencoded.
            StringBuffer sb = new StringBuffer();
            for (String k : params.keySet()) {
                sb.append(k + "=" + params.get(k) + "&");
            }
            TaskAlipaySign taskAlipaySign = new TaskAlipaySign();
            // The substring drops the trailing &. If no field had a value, the end index is -1,
            // which throws and leads to the fallback.
            String signResult = taskAlipaySign.getAlipayPrivateSign(sb.substring(0, sb.length() - 1));
            // The signature is URL-encoded with the _input_charset value, and an unsupported
            // charset name throws UnsupportedEncodingException.
            setSign(URLEncoder.encode(signResult, _input_charset));
            // Because the TreeMap keeps key order, sign and sign_type land among the other pairs,
            // after service and before subject, rather than at the end.
            params.put("sign", getSign());
            params.put("sign_type", getSign_type());
            StringBuffer sb1 = new StringBuffer();
            for (String k : params.keySet()) {
                sb1.append(k + "=" + params.get(k) + "&");
            }
            String result = sb1.substring(0, sb1.length() - 1);
            str = result;
        } catch (Exception e) {
            // Any exception from reflection, signing or encoding returns Object's default
            // class-and-hash text instead of request parameters.
            str = super.toString();
        }
        return str;
    }
}
