/*
 * A lazily created singleton that passes push messages to each registered OnUmengNotificationCome
 * observer in registration order. It calls onVisit or onMessage on each one while holding the list
 * lock.
 */
package com.solrovo.umeng;

import com.umeng.message.entity.UMessage;

public class UmengNotificationServable extends NotificationServable<OnUmengNotificationCome> {

    private UmengNotificationServable(){};

    private static UmengNotificationServable umengNotificationServable;

    /**
     * The instance is created on the first call, and the same one is returned afterwards.
     */
    public static UmengNotificationServable getInstand(){
        if (umengNotificationServable == null){
            umengNotificationServable = new UmengNotificationServable();
        }
        return umengNotificationServable;
    }

    public void doVisit(UMessage uMessage){
        synchronized (objectlist){
            // The lock is held through the callbacks, so another thread that registers or removes
            // an observer waits until delivery finishes.
            for(OnUmengNotificationCome t : objectlist){
                t.onVisit(uMessage);
            }
        }
    }

    public void doMessage(UMessage uMessage){
        synchronized (objectlist){
            for(OnUmengNotificationCome t : objectlist){
                t.onMessage(uMessage);
            }
        }
    }

}
