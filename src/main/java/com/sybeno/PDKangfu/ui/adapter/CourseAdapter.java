/*
 * Binds CourseInfo entries into item_course rows showing a banner, name, time range, lecturer and
 * an action button. The button's label and background come from the isteacher value, the apply
 * status and the record status. Its tag is set to the row's CourseInfo so the single listener
 * passed to the constructor acts on the right course. Banner size is fixed per adapter from the
 * device width, at a 16:9 ratio.
 */
package com.sybeno.PDKangfu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.utils.AppUtil;

public class CourseAdapter extends BaseListAdapter<CourseInfo> {

    View.OnClickListener mOnClickListener;
    /**
     * Computed once when the adapter is created, from the value AppUtil.getDeviceWidthDP returns
     * for the application context.
     */
    int width = AppUtil.getDeviceWidthDP(ShanShanApplication.getInstance().getApplicationContext());
    /**
     * Integer division runs before the multiply, so the result rounds down to a multiple of 9: a
     * width of 360 gives 360 / 16 = 22, then 22 * 9 = 198.
     */
    int height = width / 16 * 9;

    public CourseAdapter(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.mOnClickListener = onClickListener;

    }

    @Override
    public View getView(int position, View covertView, ViewGroup parent) {

        Holder holder;
        if (covertView == null) {

            covertView = mInflater.inflate(R.layout.item_course, null);
            holder = new Holder();
            holder.ivbanner = (ImageView) covertView.findViewById(R.id.iv_banner);
            holder.tvname = (TextView) covertView.findViewById(R.id.tv_name);
            holder.btnaction = (Button) covertView.findViewById(R.id.btn_action);
            holder.tvtime = (TextView) covertView.findViewById(R.id.tv_time);
            holder.tvcredit = (TextView) covertView.findViewById(R.id.tv_credit);
            holder.tvclasshour = (TextView) covertView.findViewById(R.id.tv_class_hour);
            holder.viewDiver = covertView.findViewById(R.id.view_diver);
            // The listener is attached once at inflation and only the tag changes per bind, so
            // recycled rows never collect extra listeners.
            holder.btnaction.setOnClickListener(mOnClickListener);
            covertView.setTag(holder);

        } else {

            holder = (Holder) covertView.getTag();
        }
        CourseInfo courseInfo = getItem(position);
        if (courseInfo != null) {
            holder.btnaction.setTag(courseInfo);
            holder.btnaction.setEnabled(true);
            if(!TextUtils.isEmpty(courseInfo.getBannerUrl())){
                // Memory caching is off for both reading and writing, so each bind fetches and
                // decodes the banner again; RGB_565 uses half the bitmap memory of ARGB_8888.
                Picasso.with(mContext).load(courseInfo.getBannerUrl())
                        .resize(width, height)
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.mipmap.ic_img_load_bg)
                        .into(holder.ivbanner);
            }else{
                // Cancelling matters on a recycled view, because a pending load for the previous
                // course's banner would otherwise land after the placeholder is set.
                Picasso.with(mContext).cancelRequest(holder.ivbanner);
                holder.ivbanner.setImageResource(R.mipmap.ic_launcher);
            }
            holder.tvname.setText(courseInfo.getCourseName());
            // If the end time has no 日, indexOf gives -1 and substring(i + 1) keeps the whole end
            // time.
            int i= courseInfo.getEtime().indexOf("日");
            try {
                // The start time drops its first five characters when it contains 年; the end time
                // after 日 and the weekday in brackets are then appended. Any exception falls back
                // to the start time alone.
                holder.tvtime.setText(((courseInfo.getStartTime().indexOf("年")!=-1)?(courseInfo.getStartTime().substring(5,courseInfo.getStartTime().length())):courseInfo.getStartTime())+"~"+courseInfo.getEtime().substring(i+1)+"("+courseInfo.getDayOfWeekCn()+")");
            } catch (Exception e) {
                holder.tvtime.setText(courseInfo.getStartTime());
            }
            holder.tvclasshour.setText("讲师：" + courseInfo.getTeacher().getChineseName());
            holder.tvcredit.setText(courseInfo.getTeacher().getProfessionalTitle());
            if (courseInfo.getIsteacher() == 0) {
                if (courseInfo.getRecordstatus().equals("active") || courseInfo.getRecordstatus().equals("live")) {
                    holder.btnaction.setText("开始讲座");
                    holder.btnaction.setBackgroundResource(R.drawable.img_btn_start);
                } else {

                    holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                    holder.btnaction.setText("已结束");
                }

            } else {
                // With a positive apply status, active offers cancelling, live offers joining and
                // anything else shows ended; without one, both active and live offer applying.
                if (courseInfo.getApplyStatus() > 0) {
                    if (courseInfo.getRecordstatus().equals("active")) {
                        holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                        holder.btnaction.setText("取消报名");
                    } else if (courseInfo.getRecordstatus().equals("live")) {
                        holder.btnaction.setBackgroundResource(R.drawable.img_btn_start);
                        holder.btnaction.setText("开始听讲");
                    } else {
                        holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                        holder.btnaction.setText("已结束");
                    }
                } else {
                    if (courseInfo.getRecordstatus().equals("active") || courseInfo.getRecordstatus().equals("live")) {
                        holder.btnaction.setBackgroundResource(R.drawable.img_btn_apply);
                        holder.btnaction.setText("报名听讲");
                    } else {
                        holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                        holder.btnaction.setText("已结束");
                    }
                }
            }
        }
        // The divider is hidden only under the last row; the else branch is needed because a
        // recycled last-row view may show up at another position.
        if (position == getCount() - 1) {
            holder.viewDiver.setVisibility(View.GONE);
        } else {
            holder.viewDiver.setVisibility(View.VISIBLE);
        }
        return covertView;
    }

    static class Holder {

        ImageView ivbanner;
        TextView tvname;
        TextView tvtime;
        TextView tvclasshour;
        TextView tvcredit;
        TextView tvmaxcount;
        Button btnaction;
        View viewDiver;
    }
}
