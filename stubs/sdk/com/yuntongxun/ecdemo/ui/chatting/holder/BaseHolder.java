// Stand-in for the Yuntongxun demo's chat row view holder (com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder):
// the row type and the views every chat row has (avatar, sender name, send state, send progress).
package com.yuntongxun.ecdemo.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseHolder {

    protected int type;
    protected ImageView chattingAvatar;
    protected TextView chattingUser;
    /** Sent rows only. */
    protected ImageView uploadState;
    protected View uploadProgressBar;

    public BaseHolder(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public ImageView getChattingAvatar() {
        return chattingAvatar;
    }

    public TextView getChattingUser() {
        return chattingUser;
    }

    public ImageView getUploadState() {
        return uploadState;
    }

    /** May be null. */
    public View getUploadProgressBar() {
        return uploadProgressBar;
    }
}
