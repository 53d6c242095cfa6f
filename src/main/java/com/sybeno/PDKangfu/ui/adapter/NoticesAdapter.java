/*
 * Turns each Notices record into one list row; all of its display logic lives in getView.
 */
package com.sybeno.PDKangfu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.Notices;

/**
 * 通知公告列表适配器
 * Each row shows the title, publisher and date; the unread mark shows until the notice is read
 * ("true").
 */
public class NoticesAdapter extends BaseListAdapter<Notices> {

    public NoticesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are reused together with their Holder tag, so every field is reset on each
        // bind.
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_notices, null);
            holder = new Holder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            // Kept as a plain View because only its visibility is changed.
            holder.imgUnread = convertView.findViewById(R.id.img_unread);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Notices notices = getItem(position);
        // Rows for null items keep whatever the recycled view showed.
        if (notices != null) {
            holder.txtTitle.setText(notices.getTitle());
            holder.txtName.setText(notices.getNoticeby());
            holder.txtTime.setText(notices.getCreatedate());
            // Only the exact string "true" hides the marker. "false", any other value or null
            // shows it, so a notice with no read flag counts as unread.
            holder.imgUnread.setVisibility("true".equals(notices.getReaded()) ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    private class Holder {
        public TextView txtTitle;
        public TextView txtName;
        public TextView txtTime;
        public View imgUnread;
    }
}
