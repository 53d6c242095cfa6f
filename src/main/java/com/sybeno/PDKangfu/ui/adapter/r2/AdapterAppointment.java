/*
 * Renders one appointment row per item: delivery time, studio, creation time, customer, and a
 * reminder sentence with the delivery time shown in purple. The delivery string is trimmed, parsed
 * and compared with the current clock. Together with the record status, this picks one of three
 * states for the cancel button. Only the cancellable state wires the listener passed to the
 * constructor and tags the button with status and order id. The other states replace any listener
 * left from a recycled row with one that does nothing.
 */
package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.AppintmentListModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预约
 */

public class AdapterAppointment extends BaseListAdapter<AppintmentListModule>{
    /**
     * Supplied by the host screen; it receives taps only on rows that can still be cancelled, and
     * reads which row through the view's tag.
     */
    View.OnClickListener onClickListener;
    /**
     * Scratch values in milliseconds written during each getView call: the current time and the
     * parsed delivery time.
     */
    long time,deliverytime;

    public AdapterAppointment(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_appointment, null);
            holder.appointment_time = (TextView) convertView.findViewById(R.id.appointment_time);
            holder.appointment_studio = (TextView) convertView.findViewById(R.id.appointment_studio);
            holder.appointment_create = (TextView) convertView.findViewById(R.id.appointment_create);
            holder.appointment_people = (TextView) convertView.findViewById(R.id.appointment_people);
            holder.appointment_remark = (TextView) convertView.findViewById(R.id.appointment_remark);
            holder.del_schedule = (TextView) convertView.findViewById(R.id.del_schedule);
            // Keeps the background the layout gives the button, so a recycled row that was
            // switched to the gray drawable can get it back when it becomes cancellable again.
            holder.del_schedule_bg = holder.del_schedule.getBackground();

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }


        AppintmentListModule s = getItem(position);

        // Drops the last three characters, so a value in the form yyyy-MM-dd HH:mm:ss shows as
        // yyyy-MM-dd HH:mm; an empty value shows as blank.
        holder.appointment_time.setText(s.getDeliverydate().isEmpty()?"":s.getDeliverydate().substring(0,s.getDeliverydate().length()-3));
        holder.appointment_studio.setText(s.getStudioname().isEmpty()?"":s.getStudioname());
        holder.appointment_create.setText(s.getCreatedate().isEmpty()?"":s.getCreatedate());
        holder.appointment_people.setText(s.getCustomername().isEmpty()?"":s.getCustomername());
        // Same trimmed string, reused for the colored span and for the parse below, whose pattern
        // expects exactly this form.
        String date = s.getDeliverydate().isEmpty()?"":s.getDeliverydate().substring(0,s.getDeliverydate().length()-3);
        SpannableString spannableString = new SpannableString(date);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_purple));
        // Colors the whole date, from index 0 to its length; an empty date gives an empty span.
        spannableString.setSpan(colorSpan, 0, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String content="请在";
        String contentview="之前直接到医院盆底中心治疗,无需再挂号,过时取消预约并记爽约一次。祝您身体健康!";
        // setText followed by two appends builds the sentence in order: lead-in, colored date,
        // then the instructions.
        holder.appointment_remark.setText(content);
        holder.appointment_remark.append(spannableString);
        holder.appointment_remark.append(contentview);

        SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date deliverydate=dateformat.parse(date);
            Date now=new Date();
            time=now.getTime();
            deliverytime=deliverydate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Cancellable only when the status is active or paid and the delivery time is still ahead
        // of now.
        if ((s.getRecordstatus().equals("active") || s.getRecordstatus().equals("paid")) && time<deliverytime){
            holder.del_schedule.setText("取消预约");
            holder.del_schedule.setTextColor(mContext.getResources().getColor(R.color.system_bg));
            holder.del_schedule.setBackgroundDrawable(holder.del_schedule_bg);
            holder.del_schedule.setOnClickListener(onClickListener);
            // The tag carries status and order id joined by a comma, so the shared listener can
            // split it and identify the order.
            holder.del_schedule.setTag(s.getRecordstatus()+","+s.getOrderid());
        }else if(s.getRecordstatus().equals("cancel")){
            holder.del_schedule.setText("已取消");
            holder.del_schedule.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_than_more_lighter));
            holder.del_schedule.setBackgroundResource(R.drawable.ss_ui_button_gray);
            holder.del_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        else {
            holder.del_schedule.setText("取消预约");
            holder.del_schedule.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_than_more_lighter));
            holder.del_schedule.setBackgroundResource(R.drawable.ss_ui_button_gray);

            holder.del_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        return convertView;
    }

    /**
     * View holder cached in the row's tag, so findViewById runs only when a row is first inflated.
     */
    static class Holder{
        TextView appointment_people,appointment_studio,appointment_time,appointment_create,del_schedule,appointment_remark;
        Drawable del_schedule_bg;
    }
}
