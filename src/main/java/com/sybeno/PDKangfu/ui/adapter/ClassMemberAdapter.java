/*
 * Binds a list of UserInfo members into item_class_member rows, reusing recycled views through a
 * Holder kept in the view tag. Tapping a member's head picture opens a doctor page or a profile
 * page, depending on the user type. In teacher mode each row shows a remove area whose tag carries
 * that row's UserInfo, so the one listener passed in by the caller can tell which member was
 * tapped.
 */
package com.sybeno.PDKangfu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.ui.activity.ProfileEditActivity;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;

public class ClassMemberAdapter extends BaseListAdapter<UserInfo> {

    /**
     * Shared click listener for every row's remove area; it identifies the member by reading the
     * clicked view's tag.
     */
    private View.OnClickListener mListener;
    /**
     * When true, rows show the remove area; when false, the area is set to GONE so it takes no
     * space.
     */
    private boolean mIsTeacher;

    public ClassMemberAdapter(Context context,View.OnClickListener listener,boolean isTeacher) {
        super(context);
        mListener = listener;
        mIsTeacher = isTeacher;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;
        if (view == null){
            view = mInflater.inflate(R.layout.item_class_member,null);
            holder = new Holder();
            holder.mHeadImageView = (ImageView)view.findViewById(R.id.iv_head);
            holder.mNameTextView = (TextView)view.findViewById(R.id.tv_name);
            holder.mRemoveLinearLayout = (LinearLayout)view.findViewById(R.id.layout_remove);
            view.setTag(holder);
        } else {
            holder = (Holder)view.getTag();
        }

        final UserInfo userInfo = getItem(i);
        if (userInfo != null){
            BaseGlide.image(mContext,holder.mHeadImageView,userInfo.getHeadUrl(),false,80,80,R.drawable.icon_touxiang_persion_gray);
            // A new listener is made on each bind so it captures this row's final userInfo rather
            // than the member a recycled view showed before.
            holder.mHeadImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfo.getmUserType().equals("doctor")) {
                        Intent in = new Intent(ShanShanApplication.getContext(), ActivityDoctorInfo.class);
                        // The intent is started from the application context, not an Activity,
                        // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The doctor page gets the id under the key "id", while the profile page
                        // below gets it under "userId".
                        in.putExtra("id", userInfo.getUserId());
                        ShanShanApplication.getContext().startActivity(in);
                    } else {
                        Intent in = new Intent(ShanShanApplication.getContext(), ProfileEditActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("userId", userInfo.getUserId());
                        ShanShanApplication.getContext().startActivity(in);
                    }
                }
            });

            holder.mNameTextView.setText(userInfo.getChineseName());

            if (mIsTeacher){
                holder.mRemoveLinearLayout.setVisibility(View.VISIBLE);
                // The tag is reset on every bind because recycled rows reuse the view; the shared
                // listener reads the current member from it.
                holder.mRemoveLinearLayout.setTag(userInfo);
                holder.mRemoveLinearLayout.setOnClickListener(mListener);
            } else {
                holder.mRemoveLinearLayout.setVisibility(View.GONE);
            }

        }

        return view;
    }

    static class Holder{
        ImageView mHeadImageView;
        TextView mNameTextView;
        LinearLayout mRemoveLinearLayout;
    }
}
