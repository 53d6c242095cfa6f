/*
 * Builds one row per recommended StudioModule with logo, name, owner, hospital and a follow
 * button. Rows are recycled through a Holder kept in the view tag. The follow button is live only
 * for studios not yet followed, and then carries the whole StudioModule as its tag for the shared
 * listener given to the constructor.
 */
package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.StudioModule;

public class AdapterStudioRecommend extends BaseListAdapter<StudioModule> {

    View.OnClickListener onClickListener;

    public AdapterStudioRecommend(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflation and view lookup happen only for a fresh row; a recycled row supplies its
        // cached Holder instead.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_studio_recommend, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
            holder.tv_middle = (TextView) convertView.findViewById(R.id.tv_middle);
            holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
            holder.txt_do_favorite = (TextView) convertView.findViewById(R.id.txt_do_favorite);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        StudioModule s = getItem(position);

        // logo
        if (!TextUtils.isEmpty(s.getLogo())) {
            BaseGlide.image(mContext, holder.iv_icon, s.getLogo(), true, 140, 140, R.drawable.img_studio_default);
        } else {
            holder.iv_icon.setImageResource(R.drawable.img_studio_default);
        }


        holder.tv_top.setText(s.getName());
        holder.tv_middle.setText((s.getUser().getRealname() == null || s.getUser().getRealname().isEmpty() ? s.getUser().getRealname() : s.getUser().getRealname()) + "  " + (s.getUser().getJobtitle() != null ? s.getUser().getJobtitle() : ""));
        holder.tv_bottom.setText(s.getHospitalName());

        // A null isFavorite or "0" counts as not followed; any other value, such as "1", shows
        // 已关注.
        if (s.getIsFavorite() != null && !s.getIsFavorite().equals("0")) {
            holder.txt_do_favorite.setText("已关注");
            // Tag and listener are cleared so a recycled row that last showed an unfollowed studio
            // stops reacting to taps.
            holder.txt_do_favorite.setTag(null);
            holder.txt_do_favorite.setOnClickListener(null);
        } else {
            holder.txt_do_favorite.setText("关  注");
            // The studio object itself is the tag, so the listener receives the full item to
            // follow.
            holder.txt_do_favorite.setTag(s);
            holder.txt_do_favorite.setOnClickListener(onClickListener);
        }

        return convertView;
    }

    static class Holder {
        ImageView iv_icon;
        TextView tv_top;
        TextView tv_middle;
        TextView tv_bottom;
        TextView txt_do_favorite;
    }
}
