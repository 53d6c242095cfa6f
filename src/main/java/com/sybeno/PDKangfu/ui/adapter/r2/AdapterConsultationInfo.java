/*
 * Shows consultation attachments as thumbnails loaded through BaseGlide at 140 by 140, with a
 * placeholder image. When the caller has set photoTotal above four, the fourth cell (position 3)
 * overlays the total count, such as 7P for seven photos. Every other cell hides that label.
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
import com.sybeno.PDKangfu.entity.VisitattachModule;

/**
 * 会诊信息
 */

public class AdapterConsultationInfo extends BaseListAdapter<VisitattachModule> {

    /**
     * Total number of photos, set by the caller before the list draws; every row compares it
     * against 4.
     */
    public int photoTotal;

    public AdapterConsultationInfo(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on each call, but it is replaced by the tagged one when a view is
        // recycled.
        Hodler hodler=new Hodler();
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.item_consultation_info,null);
            hodler.img_ico= (ImageView) convertView.findViewById(R.id.img_ico);
            hodler.txt_img_total= (TextView) convertView.findViewById(R.id.txt_img_total);
            convertView.setTag(hodler);
        }else {
            hodler= (Hodler) convertView.getTag();
        }
        VisitattachModule v= getItem(position);
        BaseGlide.image(mContext,hodler.img_ico,v.getAttachpath(),true,140,140,R.mipmap.ic_no_pic);
        // Applies only to position 3; every other cell sets the label back to GONE so recycled
        // views don't keep it.
        if (photoTotal>4 && position==3){
            hodler.txt_img_total.setVisibility(View.VISIBLE);
            hodler.txt_img_total.setText(photoTotal+"P");
        }else {
            hodler.txt_img_total.setVisibility(View.GONE);
        }


        return convertView;
    }

    class Hodler{
        private ImageView img_ico;
        private TextView txt_img_total;//总数
    }


}
