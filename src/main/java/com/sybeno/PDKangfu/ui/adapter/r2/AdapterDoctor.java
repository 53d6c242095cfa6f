/*
 * Lists doctors, each with an avatar loaded at 140 by 140 with a logo placeholder, a top line of
 * name and job title, and a middle line of skills.
 */
package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.UserModule;

/**
 * 医生列表
 */

public class AdapterDoctor extends BaseListAdapter<UserModule> {
    public AdapterDoctor(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on each call; on recycle the one stored in the view's tag is used
        // instead.
        Holder h= new Holder();
        if (convertView==null){
            convertView= mInflater.inflate(R.layout.item_doctor,null);
            h.iv_icon= (ImageView) convertView.findViewById(R.id.iv_icon);
            h.tv_top= (TextView) convertView.findViewById(R.id.tv_top);
            h.tv_middle= (TextView) convertView.findViewById(R.id.tv_middle);
            convertView.setTag(h);
        }else {
            h= (Holder) convertView.getTag();
        }

        UserModule u= getItem(position);
        BaseGlide.image(mContext,h.iv_icon,u.getHeadportrait(),false,140,140, R.mipmap.ic_logo2);
        // Falls back to the username when the real name is null or empty.
        h.tv_top.setText(u.getRealname()==null || u.getRealname().isEmpty()?u.getUsername():u.getRealname());
        // Appends two spaces and the job title to the name just set; a null title leaves the name
        // followed by two spaces, so a username x with no title shows "x  ".
        h.tv_top.setText(h.tv_top.getText().toString()+"  "+(u.getJobtitle()==null?"":u.getJobtitle()));
        // The skills line keeps its prefix even when the skill is null, showing the prefix alone.
        h.tv_middle.setText("擅长："+(u.getSkill()==null?"":u.getSkill()));
        return convertView;
    }

    static class Holder{
        ImageView iv_icon;
        TextView tv_top;
        TextView tv_middle;
    }
}
