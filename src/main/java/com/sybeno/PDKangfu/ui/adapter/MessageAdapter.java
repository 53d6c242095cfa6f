/*
 * Binds messages into rows showing the sender's avatar, title, content and time. The adapter holds
 * the fragment so that a row's agree button can hand its message over; the adapter does no network
 * work itself.
 */
package com.sybeno.PDKangfu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.Message;
import com.sybeno.PDKangfu.ui.fragment.MessageFragment;

/**
 * 消息列表适配器
 * An active "apply" message shows an agree button; a tap queues MessageFragment_do_aggre with the
 * message on the fragment's worker thread, and the list reloads when it succeeds.
 */
public class MessageAdapter extends BaseListAdapter<Message> {

    /**
     * Receives the agree requests through sendBg, so it must be the fragment that owns this list.
     */
    private MessageFragment mFragment;

    public MessageAdapter(Context context, MessageFragment fragment) {
        super(context);
        mFragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, null);
            holder = new Holder();
            holder.imgIco = (ImageView) convertView.findViewById(R.id.img_ico);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtContext = (TextView) convertView.findViewById(R.id.txt_context);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txtAggre = (TextView) convertView.findViewById(R.id.txt_aggre);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // This is the app's Message entity. The handler message below is written with its full
        // package name because the two classes share a simple name.
        final Message message = getItem(position);
        if (message != null) {
            BaseGlide.image(mContext, holder.imgIco, message.getHeadportraitFrom(), false, 80, 80, R.drawable.icon_touxiang_persion_gray);
            holder.txtTitle.setText(message.getTitle());
            holder.txtContext.setText(message.getContent());
            holder.txtTime.setText(message.getCreatetime());
            // Both checks are null-safe: a message with no type or status gets no button.
            if ("apply".equals(message.getMessagetype()) && "active".equals(message.getRecordstatus())) {
                holder.txtAggre.setVisibility(View.VISIBLE);
                // A new listener is set on each bind, capturing this row's message, because the
                // recycled view may have held another one.
                holder.txtAggre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taken from the platform pool; its obj carries the entity so the fragment
                        // knows which message to act on.
                        android.os.Message msg = android.os.Message.obtain();
                        msg.what = R.id.MessageFragment_do_aggre;
                        msg.obj = message;
                        mFragment.sendBg(msg);
                    }
                });
            } else {
                // Hidden explicitly, since a recycled row may still show the button from an
                // earlier apply message.
                holder.txtAggre.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class Holder {
        public ImageView imgIco;
        public TextView txtTitle;
        public TextView txtContext;
        public TextView txtTime;
        public TextView txtAggre;
    }
}
