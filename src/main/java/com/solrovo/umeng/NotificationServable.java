/*
 * Keeps a duplicate-free list of observers that subclasses walk to deliver callbacks. Each change
 * made here locks on the list itself.
 */
package com.solrovo.umeng;

import java.util.ArrayList;

/**
 * 类：         通知监听器抽象类
 * 功能描述：   用于完成上层用户的回调注册
 * 文件名：     NotificationServable.java
 */

public abstract class NotificationServable<T> {

    protected ArrayList<T> objectlist = new ArrayList<T>();

    public void registerObject(T object) {
        synchronized (objectlist) {
            // Registering the same observer twice leaves one entry, so that observer is notified
            // once.
            if (!objectlist.contains(object)) {
                objectlist.add(object);
            }
        }
    }

    public void removeObject(T object) {

        synchronized (objectlist) {
            // Removing an observer that was never registered leaves the list unchanged.
            if (objectlist.indexOf(object) != -1) {
                objectlist.remove(object);
            }
        }
    }

    public void removeAll() {
        synchronized (objectlist) {
            objectlist.clear();
        }
    }
}
