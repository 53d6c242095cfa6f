/*
 * Builds one row per StudioModule for a list of favourite studios, showing logo, name, owner,
 * hospital, online hours and an ask button. getView inflates a row only when none is recycled,
 * caches its views in a Holder stored as the view tag, then refills them for the current item.
 * Every ask button shares the constructor's listener.
 */
package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.StudioModule;

public class AdapterStudioMyFavorite extends BaseListAdapter<StudioModule> {

    View.OnClickListener listener;

    public AdapterStudioMyFavorite(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means no recycled row exists, so the layout is inflated and its views
        // looked up once; later calls reuse them through the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_studio_my_favorite, null);

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
            holder.tv_middle = (TextView) convertView.findViewById(R.id.tv_middle);
            holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
            holder.txt_do_ask = (TextView) convertView.findViewById(R.id.txt_do_ask);
            holder.txt_online_time = (TextView) convertView.findViewById(R.id.txt_online_time);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        StudioModule s = getItem(position);

        // logo
        BaseGlide.image(mContext, holder.iv_icon, s.getLogo(), true, 140, 140, R.mipmap.ic_logo3);


        holder.tv_top.setText(s.getName());
        // A null or empty real name and a null job title each become "", joined by two spaces;
        // "Li" with no title gives "Li  ".
        holder.tv_middle.setText((s.getUser().getRealname() == null || s.getUser().getRealname().isEmpty() ? "" : s.getUser().getRealname()) + "  " + (s.getUser().getJobtitle() != null ? s.getUser().getJobtitle() : ""));
        holder.tv_bottom.setText(s.getHospitalName());
        holder.txt_do_ask.setOnClickListener(listener);
        // The studio id as tag lets the shared listener tell rows apart, and resetting it on each
        // bind keeps a recycled row from passing the previous item's id.
        holder.txt_do_ask.setTag(s.getId());

        // " - " is added only when both times are present: "08:00" and "12:00" give "08:00 -
        // 12:00", only an end time gives "12:00", neither gives "".
        StringBuffer onlinetime = new StringBuffer();
        if (s.getStarttime() != null && !s.getStarttime().isEmpty()) {
            onlinetime.append(s.getStarttime());
        }
        if (s.getEndtime() != null && !s.getEndtime().isEmpty()) {
            if (onlinetime.length() > 0) {
                onlinetime.append(" - ");
            }
            onlinetime.append(s.getEndtime());
        }

        holder.txt_online_time.setText(onlinetime.toString());

        return convertView;
    }

    static class Holder {
        ImageView iv_icon;
        TextView tv_top;
        TextView tv_middle;
        TextView tv_bottom;
        TextView txt_do_ask;
        TextView txt_online_time;
    }
}
