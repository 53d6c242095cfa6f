// Stand-in for the Yuntongxun demo's chat row contract (com.yuntongxun.ecdemo.ui.chatting.model.IChattingRow):
// a row type builds its item view and fills it with one message.
package com.yuntongxun.ecdemo.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

public interface IChattingRow {

    int getChatViewType();

    View buildChatView(LayoutInflater inflater, View convertView);

    void buildChattingBaseData(Context context, BaseHolder baseHolder, ECMessage detail, int position);
}
