/*
 * Lists areas as plain rows that hold only the name.
 */
package com.sybeno.PDKangfu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.Area;

/**
 * Shows each area (country, province or city) by its name.
 */
public class AdapterArea extends BaseListAdapter<Area> {

    public AdapterArea(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when the list offers none to reuse. A recycled row keeps its
        // Holder in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_area, null);
            holder = new Holder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Area area = getItem(position);
        // A null item leaves the recycled row showing its earlier name.
        if (area != null) {
            holder.tvName.setText(area.getName());
        }
        return convertView;
    }

    private class Holder {
        public TextView tvName;
    }
}
