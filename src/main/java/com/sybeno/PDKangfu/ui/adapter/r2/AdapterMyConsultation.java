package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.VisitModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.ui.widgets.CircleImageView;
import com.sybeno.PDKangfu.utils.DateUtil;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;

/**
 * 我的会诊
 */

public class AdapterMyConsultation extends BaseListAdapter<VisitModule> {


    public AdapterMyConsultation(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hodler hodler =new Hodler();
        if (convertView == null) {
            convertView=mInflater.inflate(R.layout.item_my_consultation,null);
            hodler.txt_studioname= (TextView) convertView.findViewById(R.id.txt_studioname);
            hodler.div_doctor= (LinearLayout) convertView.findViewById(R.id.div_doctor);
            hodler.txt_date= (TextView) convertView.findViewById(R.id.txt_date);
            hodler.txt_doctor= (TextView) convertView.findViewById(R.id.txt_doctor);
            hodler.txt_status= (TextView) convertView.findViewById(R.id.txt_status);
            hodler.txt_title= (TextView) convertView.findViewById(R.id.txt_title);
            hodler.tv_msg_count= (TextView) convertView.findViewById(R.id.tv_msg_count);
            hodler.img_have_attr= (ImageView) convertView.findViewById(R.id.img_have_attr);
            hodler.iv_myhead=(CircleImageView)convertView.findViewById(R.id.iv_myhead);
            convertView.setTag(hodler);
        }else {
            hodler= (Hodler) convertView.getTag();
        }
        VisitModule v= getItem(position);
        // The creation date is read as yyyy-MM-dd and shown in MM月dd日 form.
        hodler.txt_date.setText(DateUtil.formatDate(DateUtil.parseStringToDate(v.getCreatedate(),"yyyy-MM-dd"),"MM月dd日"));
        hodler.txt_status.setText(v.getRecordstatusdesc());
        hodler.txt_studioname.setText(v.getRefrecordname());
        hodler.txt_doctor.setText(v.getReceivername());
        hodler.txt_title.setText(v.getVisitcontent());
        // v.getDoctor() must not be null here; the avatar loads only when a URL is present.
        if (!TextUtils.isEmpty(v.getDoctor().getHeadportrait())) {
            BaseGlide.image(mContext, hodler.iv_myhead, v.getDoctor().getHeadportrait());
        } else {
            hodler.iv_myhead.setImageResource(R.drawable.icon_touxiang_persion_gray);
        }
        //Session 未读数。。。

        //得到会话id
        long thread = ConversationSqlManager.querySessionIdForBySessionId(v.getReceiverid(), v.getVisitid(), GlobalEnum.chat_session_type_visit.getName());

        // The unread count comes from the chat session matched by receiver id, visit id and the
        // visit session type, and is queried each time a row is bound.
        int count = ConversationSqlManager.qureySessionUnreadCount(thread);

        if (count > 0) {
            hodler.tv_msg_count.setVisibility(View.VISIBLE);
            String countStr = null;
            // Counts above 999 are capped to keep the badge short, e.g. 1200 shows "999+".
            if (count > 999) {
                countStr = "999+";
            } else {
                countStr = String.valueOf(count);
            }
            hodler.tv_msg_count.setText(countStr);
        } else {
            hodler.tv_msg_count.setVisibility(View.GONE);
        }

        // The doctor block is hidden when there is no receiver name.
        if (v.getReceivername()==null || v.getReceivername().isEmpty()){
            hodler.div_doctor.setVisibility(View.GONE);
        }
        // The attachment icon shows only when at least one image exists; a null list counts as
        // none.
        if (v.getImgs()!=null && v.getImgs().size()>0){
            hodler.img_have_attr.setVisibility(View.VISIBLE);
        }else{
            hodler.img_have_attr.setVisibility(View.GONE);
        }

        return convertView;
    }


    class Hodler{
        private ImageView img_have_attr;//有附件
        private LinearLayout div_doctor;//专家是否存在
        private TextView tv_msg_count;//未读消息数量

        private TextView txt_studioname;//工作室名称
        private TextView txt_doctor;//专家
        private TextView txt_status;//状态
        private TextView txt_date;//日期
        private TextView txt_title;//标题
        private CircleImageView iv_myhead;//头像

    }
}
