/*
 * Lists schedule time slots with the seats left and a book button. Seats left come from capacity
 * minus bookings. Whether a slot is still open today depends on the date string set through
 * today(...) and on comparing the current clock with the slot's end. Only the open states wire the
 * listener given to the constructor and tag the button with the slot's start and end; the full
 * states swap in a listener that does nothing.
 */
package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.AppintmentModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的排班
 */

public class AdapterSchedule extends BaseListAdapter<AppintmentModule>{
    View.OnClickListener listener;
    /**
     * Time-of-day values in milliseconds, written during each getView call from the HH:mm parses
     * below.
     */
    long nowtime,todayendtime;
    /**
     * Date in yyyy-MM-dd form for the day being shown; it is null until today(...) is called, so
     * no row matches it and rows are judged only by seats left.
     */
    String today;
    public AdapterSchedule(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView==null){
            h = new Holder();
            convertView=mInflater.inflate(R.layout.item_schedule,null);
            h.tv_treatdate = (TextView) convertView.findViewById(R.id.tv_scheduledate);
            h.tv_treatcount = (TextView) convertView.findViewById(R.id.tv_schedulecount);
            h.btn_treat = (TextView)convertView.findViewById(R.id.btn_schedule);
            convertView.setTag(h);
        }else {
            h=(Holder)convertView.getTag();
        }
        AppintmentModule u = getItem(position);
        h.tv_treatdate.setText(u.getStarttime()+" - "+u.getEndtime());
        // Both counts arrive as strings and are parsed here; a non-numeric value throws
        // NumberFormatException.
        int capacity=Integer.parseInt(u.getCapacity());
        int bookingcount=Integer.parseInt(u.getBookingcount());

        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateformattoday = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        // Formatting now as HH:mm and parsing it back drops the date part, so both values sit on
        // the same base day and compare only time of day: at 15:10 against an end of 14:30,
        // nowtime is larger.
        String tt=dateformat.format(now);
        String nowdate=dateformattoday.format(now);

        try {
            Date time = dateformat.parse(tt);
            Date endtime = dateformat.parse(u.getEndtime());
            nowtime=time.getTime();
            todayendtime = endtime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Seats left; for example, capacity 10 with 7 booked gives 3.
        int number=capacity-bookingcount;
        // A slot that already ended today is closed even with seats left, and it still shows the
        // real count.
        if (nowdate.equals(today) && nowtime>todayendtime){
            h.tv_treatcount.setText(String.valueOf(number));
            h.btn_treat.setText("已满");
            h.btn_treat.setBackgroundColor(h.btn_treat.getResources().getColor(R.color.common_background));
            h.btn_treat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }else if (number>0 && nowdate.equals(today) && nowtime<todayendtime){
            h.tv_treatcount.setText(String.valueOf(number));
            h.btn_treat.setText("预约");
            h.btn_treat.setBackgroundColor(h.btn_treat.getResources().getColor(R.color.common_purple));
            h.btn_treat.setOnClickListener(listener);
            h.btn_treat.setTag(u.getStarttime()+"-"+u.getEndtime());
        }else if (number>0 && !nowdate.equals(today)){
            h.tv_treatcount.setText(String.valueOf(number));
            h.btn_treat.setText("预约");
            h.btn_treat.setBackgroundColor(h.btn_treat.getResources().getColor(R.color.common_purple));
            h.btn_treat.setOnClickListener(listener);
            h.btn_treat.setTag(u.getStarttime()+"-"+u.getEndtime());
        }else {
            h.tv_treatcount.setText("0");
            h.btn_treat.setText("已满");
            h.btn_treat.setBackgroundColor(h.btn_treat.getResources().getColor(R.color.common_background));
            h.btn_treat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        return convertView;
    }


    /**
     * Sets the date string compared against today's yyyy-MM-dd; call it before the list draws,
     * since rows are only judged again when redrawn.
     */
    public void today(String time){
        today=time;
    }


    static class Holder{
        TextView tv_treatdate,tv_treatcount,btn_treat;
    }
}
