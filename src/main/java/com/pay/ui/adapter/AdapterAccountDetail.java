/*
 * Binds ledger rows to the account-detail list. Each row shows a transaction date, a subtype
 * description and an amount, and the amount is tinted by its sign. Row views are recycled through
 * a holder stored as the view's tag, so inflation and view lookups happen only when the list
 * passes no reusable view.
 */
package com.pay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pay.module.LegerModule;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;

/**
 * 类：         账户明细数据适配器
 * 功能描述：   用于将给定数据源的数据显示到界面中的账户明细列表上
 * 文件名：     AdapterAccountDetail.java
 */

public class AdapterAccountDetail extends BaseListAdapter<LegerModule> {


    public AdapterAccountDetail(Context context) {
        super(context);
    }


    /**
     * Caches the three text views of one row so that a recycled row skips findViewById.
     */
    private class Hodler {

        private TextView txt_name;
        private TextView txt_monery;
        private TextView txt_time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hodler hodler;
        if (null == convertView) {

            hodler = new Hodler();
            convertView = mInflater.inflate(R.layout.item_account_detail, null);
            hodler.txt_monery = (TextView) convertView.findViewById(R.id.txt_monery);
            hodler.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            hodler.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            // The else branch reads this tag back, so any view handed back for reuse must have
            // been built here.
            convertView.setTag(hodler);
        }
        else {

            hodler = (Hodler) convertView.getTag();
        }

        LegerModule le = getItem(position);

        hodler.txt_time.setText(le.getTransactiondate());
        hodler.txt_name.setText(le.getSubtranstypeDesc());

        // The sign test is textual: an amount string containing a minus, e.g. "-20.00", is shown
        // green, and anything else, such as "20.00", is shown orange.
        if (le.getMonery().contains("-")) {
            hodler.txt_monery.setTextColor(mContext.getResources().getColor(R.color.green_btn_color_pressed));
        }
        else {
            hodler.txt_monery.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        }
        hodler.txt_monery.setText(le.getMonery());

        return convertView;
    }
}
