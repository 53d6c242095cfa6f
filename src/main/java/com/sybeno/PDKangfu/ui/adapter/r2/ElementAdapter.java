/*
 * Lists TypeElement records as rows showing each element's code and name. getView inflates
 * item_element only when no row is recycled, keeps its two text views in a Holder set as the view
 * tag, and rebinds them for the item at the position.
 */
package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.db.table.TypeElement;

public class ElementAdapter extends BaseListAdapter<TypeElement> {

    public ElementAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_element, null);
            holder = new Holder();
            holder.tvElementCode = (TextView) convertView.findViewById(R.id.tv_elementcode);
            holder.tvElementName = (TextView) convertView.findViewById(R.id.tv_elementname);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TypeElement info = getItem(position);
        // A null item leaves the texts untouched, so a recycled row keeps the code and name it
        // showed before.
        if (info != null) {
            holder.tvElementCode.setText(info.getElementcode());
            holder.tvElementName.setText(info.getElementname());
        }
        return convertView;
    }

    private class Holder {
        public TextView tvElementCode;
        public TextView tvElementName;
    }
}
