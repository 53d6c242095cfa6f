/*
 * Fills studio rows from StudioInfo, falling back for the logo and the owner text when they are
 * missing. Each row's unread count is read from the local conversation store at bind time, so a
 * notifyDataSetChanged refreshes the badges.
 */
package com.sybeno.PDKangfu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;

/**
 * 工作室列表适配器
 * Each row shows the studio's logo, name, owner and hospital, and the unread count of the
 * studio's group chat.
 */
public class StudioAdapter extends BaseListAdapter<StudioInfo> {

    public StudioAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_studio, null);
            holder = new Holder();
            holder.ivicon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvcompany = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tvmsgcount = (TextView) convertView.findViewById(R.id.tv_msg_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        StudioInfo info = getItem(position);
        if (info != null) {
            // An empty or missing logo URL shows the launcher icon without loading anything. A
            // present URL is loaded through BaseGlide at 150 by 150, with ic_logo3 passed along.
            if (!TextUtils.isEmpty(info.getLogoUrl())) {
                BaseGlide.image(mContext, holder.ivicon, info.getLogoUrl(), false, 150, 150, R.mipmap.ic_logo3);
            } else {
                holder.ivicon.setImageResource(R.mipmap.ic_launcher);
            }
            holder.tvtitle.setText(info.getStudioName());
            UserInfo userInfo = info.getUserInfo();
            // Without an owner, the name is cleared so a recycled row does not keep another
            // studio's doctor, and the company line shows the studio description instead.
            if (userInfo != null) {
                holder.tvname.setText(userInfo.getChineseName());
                holder.tvcompany.setText(userInfo.getCompany());
            } else {
                holder.tvname.setText("");
                holder.tvcompany.setText(info.getDesc());
            }
            // Unread messages of the studio's group chat, the session opened from this row.
            long thread = ConversationSqlManager.querySessionIdForBySessionId(info.getRongGroupId(),
                    info.getStudioId(), GlobalEnum.chat_session_type_group_talk.getName());
            // Both the session lookup and the unread count run again on every bind of this row.
            int count = ConversationSqlManager.qureySessionUnreadCount(thread);
            if (count > 0) {
                holder.tvmsgcount.setVisibility(View.VISIBLE);
                // Counts are capped for display: 1500 shows "999+" and 999 shows "999"; zero or
                // less hides the badge.
                holder.tvmsgcount.setText(count > 999 ? "999+" : String.valueOf(count));
            } else {
                holder.tvmsgcount.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Static, since it needs nothing from the adapter instance.
     */
    static class Holder {
        ImageView ivicon;
        TextView tvtitle;
        TextView tvname;
        TextView tvcompany;
        TextView tvmsgcount;
    }
}
