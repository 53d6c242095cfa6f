// Stand-in for the Yuntongxun demo's view tag (com.yuntongxun.ecdemo.ui.chatting.model.ViewHolderTag): the
// message, the kind of view tapped and the row position, so one shared click listener knows its row.
package com.yuntongxun.ecdemo.ui.chatting.model;

import com.yuntongxun.ecsdk.ECMessage;

public class ViewHolderTag {

    public ECMessage detail;
    public int type;
    public int position;

    public static ViewHolderTag createTag(ECMessage detail, int type, int position) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.detail = detail;
        tag.type = type;
        tag.position = position;
        return tag;
    }
}
