// Stand-in for the Yuntongxun demo's text row holder (com.yuntongxun.ecdemo.ui.chatting.holder.DescriptionViewHolder):
// finds the views of layout chatting_item_from (received) or chatting_item_to (sent): the text and the
// link preview (div_url with img_url_logo and txt_url_name, and txt_url_desc).
package com.yuntongxun.ecdemo.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;

public class DescriptionViewHolder extends BaseHolder {

    public View chattingContent;
    public View div_url;
    public View txt_url_desc;
    public TextView txt_url_name;
    public ImageView img_url_logo;

    public DescriptionViewHolder(int type) {
        super(type);
    }

    public DescriptionViewHolder initBaseHolder(View baseView, boolean receive) {
        chattingAvatar = (ImageView) baseView.findViewById(R.id.chatting_avatar_iv);
        chattingUser = (TextView) baseView.findViewById(R.id.chatting_user_tv);
        chattingContent = baseView.findViewById(R.id.chatting_content_itv);
        div_url = baseView.findViewById(R.id.div_url);
        txt_url_desc = baseView.findViewById(R.id.txt_url_desc);
        txt_url_name = (TextView) baseView.findViewById(R.id.txt_url_name);
        img_url_logo = (ImageView) baseView.findViewById(R.id.img_url_logo);
        if (!receive) {
            uploadState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
            uploadProgressBar = baseView.findViewById(R.id.uploading_pb);
        }
        return this;
    }

    public TextView getDescTextView() {
        return (TextView) chattingContent;
    }
}
