// Stand-in for the Yuntongxun demo's message-store observer (com.yuntongxun.ecdemo.storage.OnMessageChange).
package com.yuntongxun.ecdemo.storage;

public interface OnMessageChange {
    void onChanged(String sessionId);
}
