/*
 * Renders doctor reviews, with a doctor profile header placed above the first row. Each row shows
 * the reviewer's avatar, name (masked when anonymous), score name and text. The review section is
 * hidden when the item has no id. At position 0 the adapter reads the doctor passed to the hosting
 * ActivityDoctorInfo in its intent under doctorInfo, fills the header through initView and
 * attaches it. All other rows hide the header.
 */
package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.DoctorCommentModule;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;

/**
 * 医生评价
 */

public class AdapterDoctorComment extends BaseListAdapter<DoctorCommentModule> {

    public AdapterDoctorComment(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            h = new Holder();
            convertView = mInflater.inflate(R.layout.item_doctor_comment, null);
            h.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            h.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
            h.txt_mark = (TextView) convertView.findViewById(R.id.txt_mark);
            h.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            h.div_info_top=(LinearLayout) convertView.findViewById(R.id.div_info_top);//医生详情
            // Header view inflated once per holder without a parent; it is attached to
            // div_info_top only when this row is drawn at position 0.
            h.view = mInflater.inflate(R.layout.fragment_doctor_info_top,null);
            h.div_info_center=(LinearLayout)convertView.findViewById(R.id.div_info_center);//评价

            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }


        DoctorCommentModule c = getItem(position);
        // A null item, or one with a null or empty id, shows no review section, leaving only what
        // the header provides.
        if (c != null && c.getId() != null && !c.getId().isEmpty()){
            BaseGlide.image(mContext, h.img_logo, c.getHeadportrait(), false, 100, 100, R.mipmap.ic_logo3);

            // The real name is shown by default and replaced below when the review is anonymous.
            h.txt_name.setText(c.getRealname());
            // Anonymous comments ("y" in any case) show the first three characters, five asterisks
            // and the last character, e.g. abcdef becomes abc*****f; a name shorter than three
            // characters throws, and the catch shows only asterisks instead.
            if (c.getIsanonymous()!=null && c.getIsanonymous().toLowerCase().equals("y")){
                try{
                    h.txt_name.setText(c.getRealname().substring(0,3) + "*****" + c.getRealname().substring(c.getRealname().length() - 1, c.getRealname().length()));
                }catch (Exception err){
                    h.txt_name.setText("*****");
                }
            }

            h.txt_mark.setText(c.getEvaluatescoreName());
            h.txt_comment.setText(c.getEvaluatecontent());
            // Set explicitly in both branches because the view may be recycled from a row in the
            // other state.
            h.div_info_center.setVisibility(View.VISIBLE);
        }else{
            h.div_info_center.setVisibility(View.GONE);
        }
        if (position==0){
            // Precondition: the adapter must be created with an ActivityDoctorInfo as its context,
            // or this cast throws when the first row is drawn.
            ActivityDoctorInfo info= (ActivityDoctorInfo) mContext;
            if (info.getIntent()!=null && info.getIntent().getSerializableExtra("doctorInfo")!=null){
                // A view can have only one parent, so clearing the container first lets the same
                // holder view be added again when this row is redrawn.
                h.div_info_top.removeAllViews();//先移除所有控件
                initView((UserModule)info.getIntent().getSerializableExtra("doctorInfo"),h.view);
                h.div_info_top.addView(h.view);
                h.div_info_top.setVisibility(View.VISIBLE);
            }
        }else{
            // Recycled views that once held the header hide it at every other position.
            h.div_info_top.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fills the header's resume and skill fields; a null doctor leaves them as inflated, and null
     * or empty values show the 暂无 placeholder.
     */
    private void initView(UserModule doctorInfo,View v) {
        ExpandableTextView txt_resume=(ExpandableTextView)v.findViewById(R.id.txt_resume);
        ExpandableTextView txt_skill=(ExpandableTextView)v.findViewById(R.id.txt_skill);
        if (doctorInfo!=null){
            txt_resume.setText((doctorInfo.getResume()==null || doctorInfo.getResume().isEmpty()?"暂无":doctorInfo.getResume())+"");
            txt_skill.setText((doctorInfo.getSkill()==null || doctorInfo.getSkill().isEmpty()?"暂无":doctorInfo.getSkill())+"");
        }
    }

    /**
     * Holder stored in the row's tag; it also owns the row's detached header view.
     */
    public class Holder {
        public TextView txt_name, txt_comment, txt_mark;
        public ImageView img_logo;
        public LinearLayout div_info_top,div_info_center;
        public View view;
    }
}
