/*
 * Binds members into cells showing the avatar and Chinese name. In select state a check box
 * appears, and its ticks are kept by user id in a set the adapter owns, so choices survive
 * scrolling and row recycling.
 */
package com.sybeno.PDKangfu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.UserInfo;

import java.util.HashSet;

/**
 * Member grid: avatar and name. In select state each cell carries a check box; ticking it toggles
 * the member, and getCheckUsers returns the ids of the checked members.
 */
public class MembersAdapter extends BaseListAdapter<UserInfo> {

    private boolean mIsSelectState = false;
    /**
     * The live set handed out by getCheckUsers. It is not cleared when select state is turned off,
     * so earlier ticks remain when it is turned on again.
     */
    private HashSet<String> mCheckUsers = new HashSet<String>();

    public MembersAdapter(Context context) {
        super(context);
    }

    public void setIsSelectState(boolean isSelectState) {
        mIsSelectState = isSelectState;
        notifyDataSetChanged();
    }

    public HashSet<String> getCheckUsers() {
        return mCheckUsers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_member, null);
            holder = new Holder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final UserInfo userInfo = getItem(position);
        if (userInfo != null) {
            BaseGlide.image(mContext, holder.ivHead, userInfo.getHeadUrl(), false, 80, 80, R.drawable.icon_touxiang_persion_gray);
            holder.tvName.setText(userInfo.getChineseName());
            if (mIsSelectState) {
                holder.cbCheck.setVisibility(View.VISIBLE);
                // The box's state is rebuilt from the set on every bind, since the recycled view
                // may have shown another member.
                holder.cbCheck.setChecked(mCheckUsers.contains(userInfo.getUserId()));
                // The listener is replaced on each bind so that it toggles the member currently
                // shown in this cell.
                holder.cbCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns false when the id was absent, so one tap adds an unticked
                        // member and removes a ticked one.
                        if (!mCheckUsers.remove(userInfo.getUserId())) {
                            mCheckUsers.add(userInfo.getUserId());
                        }
                        holder.cbCheck.setChecked(mCheckUsers.contains(userInfo.getUserId()));
                    }
                });
            } else {
                holder.cbCheck.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class Holder {
        public ImageView ivHead;
        public TextView tvName;
        public CheckBox cbCheck;
    }
}
