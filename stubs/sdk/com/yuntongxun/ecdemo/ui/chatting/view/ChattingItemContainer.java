// Stand-in for the Yuntongxun demo's chat row container (com.yuntongxun.ecdemo.ui.chatting.view.ChattingItemContainer):
// a view holding the inflated row layout (chatting_item_from / chatting_item_to).
package com.yuntongxun.ecdemo.ui.chatting.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ChattingItemContainer extends LinearLayout {

    public ChattingItemContainer(LayoutInflater inflater, int layoutResId) {
        super(inflater.getContext());
        setOrientation(VERTICAL);
        inflater.inflate(layoutResId, this, true);
    }
}
