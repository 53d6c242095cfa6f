// Stand-in for the Yuntongxun demo's preference keys (com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings).
package com.yuntongxun.ecdemo.common.utils;

public enum ECPreferenceSettings {

    SETTING_CHATTING_CONTACTID("com.yuntongxun.ecdemo_chatting_contactid");

    private final String id;

    ECPreferenceSettings(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
