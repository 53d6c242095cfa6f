/*
 * Binds CourseInfo entries into item_course2 rows with a fixed-size banner, the course name, and
 * the teacher's name and company. The action button is hidden when each row is inflated. Its tag,
 * background and label are still updated on every bind from the record status, and the single
 * constructor listener is attached once per inflated row.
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
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.CourseInfo;

public class CourseAdapterRepeat extends BaseListAdapter<CourseInfo> {

    View.OnClickListener mOnClickListener;

    public CourseAdapterRepeat(Context context,View.OnClickListener onClickListener) {
        super(context);
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View covertView, ViewGroup parent) {

        Holder holder = null ;
        if(covertView == null) {

            covertView = mInflater.inflate(R.layout.item_course2, null);
            holder = new Holder();
            holder.ivbanner = (ImageView)covertView.findViewById(R.id.iv_banner);
            holder.tvname = (TextView)covertView.findViewById(R.id.tv_name);
            holder.btnaction = (Button)covertView.findViewById(R.id.btn_action);
            holder.cnname = (TextView)covertView.findViewById(R.id.text_cnname);
            holder.hname = (TextView)covertView.findViewById(R.id.text_hname);
            holder.viewDiver = covertView.findViewById(R.id.view_diver);
            // Attached only at inflation; per-row data reaches the listener through the tag set on
            // each bind.
            holder.btnaction.setOnClickListener(mOnClickListener);
            holder.btnaction.setVisibility(View.GONE);
            covertView.setTag(holder);

        }else {

            holder = (Holder) covertView.getTag();
        }
        CourseInfo courseInfo = getItem(position);
        if(courseInfo != null) {
            holder.btnaction.setTag(courseInfo);
            holder.btnaction.setEnabled(true);
            if(!TextUtils.isEmpty(courseInfo.getBannerUrl())){
                // Banners are resized to a fixed 220 by 140 with memory caching off in both
                // directions, unlike the width-based size in CourseAdapter.
                Picasso.with(mContext).load(courseInfo.getBannerUrl())
                        .resize(220, 140)
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.mipmap.ic_img_load_bg)
                        .into(holder.ivbanner);
            }else{
                // Cancels any pending load on this recycled view so an older banner cannot replace
                // the placeholder.
                Picasso.with(mContext).cancelRequest(holder.ivbanner);
                holder.ivbanner.setImageResource(R.mipmap.ic_launcher);
            }
            holder.tvname.setText(courseInfo.getCourseName());
            holder.cnname.setText(courseInfo.getTeacher().getChineseName());
            holder.hname.setText(courseInfo.getTeacher().getCompany());
            // Only the exact status active counts as running; any other value, including live,
            // gets the offline label and the cancel background.
            if(courseInfo.getRecordstatus().equals("active")){
                holder.btnaction.setBackgroundResource(R.drawable.img_btn_start);
                holder.btnaction.setText("开始听讲");
            }else{
                holder.btnaction.setBackgroundResource(R.drawable.img_btn_cancel);
                holder.btnaction.setText("已下线");
            }
        }

        // Both branches are needed because recycled views move between positions, so the divider
        // must be reset each time.
        if(position == getCount() - 1){
            holder.viewDiver.setVisibility(View.GONE);
        }else {
            holder.viewDiver.setVisibility(View.VISIBLE);
        }

        return covertView;
    }

    static class Holder{

        ImageView ivbanner;
        TextView tvname;
        TextView cnname;
        TextView hname;
        TextView tvclasshour;
        TextView tvmaxcount;
        Button btnaction;
        View viewDiver;
    }
}
