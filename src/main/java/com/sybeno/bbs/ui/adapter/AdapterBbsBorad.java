/*
 * Binds a list of ModuleBorad to rows and reuses recycled rows through a view holder kept in each
 * row's tag, so scrolling only rebinds data.
 */
package com.sybeno.bbs.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.ui.widgets.CircleImageView;
import com.sybeno.bbs.module.ModuleBorad;

/**
 * Board picker rows: head image, name and description.
 */
public class AdapterBbsBorad extends BaseListAdapter<ModuleBorad> {

    public AdapterBbsBorad(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated once and its child views are cached in Holder; later binds skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bbs_borad, null);
            holder = new Holder();
            holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            holder.txt_socialname = (TextView) convertView.findViewById(R.id.txt_socialname);
            holder.txt_datebase = (TextView) convertView.findViewById(R.id.txt_datebase);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ModuleBorad moduleBorad = getItem(position);
        // An empty or null address clears the image instead of loading one, so a recycled row
        // never shows the previous board's head image.
        if (!TextUtils.isEmpty(moduleBorad.getBoardheadportrait())) {
            BaseGlide.image(mContext, holder.civ_head, moduleBorad.getBoardheadportrait());
        } else {
            holder.civ_head.setImageDrawable(null);
        }
        holder.txt_socialname.setText(moduleBorad.getBoardname());
        // txt_datebase carries the description; a null description shows an empty view.
        holder.txt_datebase.setText(moduleBorad.getBoarddesc());
        return convertView;
    }

    class Holder {
        public CircleImageView civ_head;
        public TextView txt_socialname;
        public TextView txt_datebase;
    }
}
