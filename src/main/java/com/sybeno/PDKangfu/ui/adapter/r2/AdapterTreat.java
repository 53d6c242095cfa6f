/*
 * Builds one row per AppintmentModule for a booking list: the date with its weekday, the remaining
 * places and a button. Remaining places are capacity minus bookings, both parsed from strings. A
 * row with places left gets the constructor's listener and a date tag; a full row gets a click
 * handler that does nothing.
 */
package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.AppintmentModule;

public class AdapterTreat extends BaseListAdapter<AppintmentModule> {

    View.OnClickListener listener;

    public AdapterTreat(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        // The layout is inflated and its views cached only when no recycled row is supplied.
        if (convertView == null) {
            h = new Holder();
            convertView = mInflater.inflate(R.layout.item_treat, null);

            h.tv_treatdate = (TextView) convertView.findViewById(R.id.tv_treatdate);
            h.tv_treatcount = (TextView) convertView.findViewById(R.id.tv_treatcount);
            h.btn_treat = (TextView) convertView.findViewById(R.id.btn_treat);

            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }


        AppintmentModule u = getItem(position);

        // Without a calendar date the date text is empty; otherwise the weekday text follows after
        // a space.
        h.tv_treatdate.setText(u.getCalander() != null && !u.getCalander().isEmpty() ? u.getCalander() + " " + u.getCalanderweekcn() : "");
        // Integer.parseInt throws NumberFormatException for a null or non-integer string, and
        // getView does not catch it.
        int capacity = Integer.parseInt(u.getCapacity());
        int bookingcount = Integer.parseInt(u.getBookingcount());
        // Capacity "10" with bookingcount "7" leaves 3 and shows the 预约 button; "10" and "10"
        // leave 0, and a negative result also shows "0" with 已满.
        int number = capacity - bookingcount;
        if (number > 0) {
            h.tv_treatcount.setText(String.valueOf(number));
            h.btn_treat.setText("预约");
            h.btn_treat.setBackgroundColor(h.btn_treat.getResources().getColor(R.color.common_purple));
            h.btn_treat.setOnClickListener(listener);
            // The listener reads this date and weekday string to know which day was chosen.
            h.btn_treat.setTag(u.getCalander() + " " + u.getCalanderweekcn());
        } else {
            h.tv_treatcount.setText("0");
            h.btn_treat.setText("已满");
            h.btn_treat.setBackgroundColor(h.btn_treat.getResources().getColor(R.color.common_background));
            // Replacing the listener stops a recycled row from still firing the booking listener
            // it had before.
            h.btn_treat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 不可点击
                }
            });

        }
        return convertView;
    }

    static class Holder {
        TextView tv_treatdate;
        TextView tv_treatcount;
        TextView btn_treat;
    }
}
