package com.solrovo.umeng;

import com.umeng.message.entity.UMessage;

/**
 * 推送通知回调，注册到 UmengNotificationServable
 */
public interface OnUmengNotificationCome {

    /**
     * 友盟推过来的通知(在线)
     */
    void onVisit(UMessage uMessage);

    /**
     * 友盟推过来的通知(在线、离线)
     */
    void onMessage(UMessage uMessage);
}
