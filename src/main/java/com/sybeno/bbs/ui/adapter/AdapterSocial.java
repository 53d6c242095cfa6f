/*
 * Binds forum topics to rows of the item_bbs_social layout, caching child views in a Holder kept
 * as the row tag. For the ModuleTopic at a position, getView fills author name, signature,
 * creation day, body, relative time, board name, upvote and reply counts. It shows at most one
 * picture, taken from the first quoted entry of the figures string. The author avatar opens
 * ActivityDoctorInfo with the creator id, and the upvote icon sends a topic upvote on a background
 * thread, showing a toast when the response is ok.
 */
package com.sybeno.bbs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;
import com.sybeno.PDKangfu.ui.widgets.CircleImageView;
import com.sybeno.PDKangfu.utils.DateUtil;
import com.sybeno.bbs.module.ModuleTopic;
import com.sybeno.bbs.protocol.TaskFrvoriteInsert;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.Date;

public class AdapterSocial extends BaseListAdapter<ModuleTopic> {



    public AdapterSocial(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // Views are found once per inflated row; recycled rows reuse the Holder saved with setTag.
        if (convertView == null){

            holder = new Holder();

            convertView = mInflater.inflate(R.layout.item_bbs_social, null);

            holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);

            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);

            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.txt_base = (TextView) convertView.findViewById(R.id.txt_base);
            holder.topicfigure = (ImageView) convertView.findViewById(R.id.topicfigure);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_good = (TextView) convertView.findViewById(R.id.txt_good);
            holder.txt_broadname = (TextView) convertView.findViewById(R.id.txt_broadname);
            holder.txt_replay = (TextView) convertView.findViewById(R.id.txt_replaycontent);

            holder.image_social_good = (ImageView) convertView.findViewById(R.id.image_social_good);
            holder.image_social_reply = (ImageView) convertView.findViewById(R.id.image_social_reply);

            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        final ModuleTopic moduleTopicFavorite = getItem(position);

        // Falls back to the creator's name when the nickname is empty.
        holder.txt_name.setText(checkEmpty(moduleTopicFavorite.getNickname())?moduleTopicFavorite.getCreatebyname():moduleTopicFavorite.getNickname());
        holder.txt_title.setText(checkEmpty(moduleTopicFavorite.getPersign())?"":moduleTopicFavorite.getPersign());
        // The signature view is collapsed rather than left blank when there is none, so the row
        // closes up.
        holder.txt_title.setVisibility(checkEmpty(moduleTopicFavorite.getPersign())?View.GONE:View.VISIBLE);
        // The stored timestamp is parsed with the full date-time pattern and redisplayed as the
        // day only, dropping hours, minutes and seconds.
        Date time = DateUtil.parseStringToDate(moduleTopicFavorite.getCreatedate(),"yyyy-MM-dd HH:mm:ss");
        holder.txt_date.setText(DateUtil.formatDate(time, "yyyy-MM-dd"));
        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier item.
        if (checkEmpty(moduleTopicFavorite.getContent())){
            holder.txt_base.setVisibility(View.GONE);
        }else {
            holder.txt_base.setVisibility(View.VISIBLE);
            holder.txt_base.setText(moduleTopicFavorite.getContent());
        }
        holder.txt_time.setText(checkEmpty(moduleTopicFavorite.getTimeago())?"":moduleTopicFavorite.getTimeago());
        holder.txt_broadname.setText(checkEmpty(moduleTopicFavorite.getBoardname())?"":moduleTopicFavorite.getBoardname());
        // Missing counts show 0 rather than an empty label.
        holder.txt_good.setText(checkEmpty(moduleTopicFavorite.getUpvotecount())?"0":moduleTopicFavorite.getUpvotecount());
        holder.txt_replay.setText(checkEmpty(moduleTopicFavorite.getReplycount())?"0":moduleTopicFavorite.getReplycount());

        if (!TextUtils.isEmpty(moduleTopicFavorite.getTopicfigures())){

            // The figures field arrives as a bracketed, escaped, quoted string. Brackets and
            // backslashes are stripped first, then substring keeps the text inside the first pair
            // of quotes. For example, [\"a.jpg\"] becomes "a.jpg" and then a.jpg.
            String ll = moduleTopicFavorite.getTopicfigures().replace("[","").replace("]","").replace("\\","");
            // The search starts at index 1 because index 0 is expected to hold the opening quote,
            // so the result is the closing quote. With "a.jpg" the closing quote is at 6, and
            // substring(1, 6) gives a.jpg.
            int end = ll.indexOf("\"", 1);
            // end is -1 when no closing quote exists and 1 when the quotes are empty, as in "". In
            // both cases the picture view is hidden.
            if (end > 1) {
                String figures = ll.substring(1,end);
                holder.topicfigure.setVisibility(View.VISIBLE);
                BaseGlide.image(mContext,holder.topicfigure,figures,R.mipmap.ic_no_pic);
            } else {
                holder.topicfigure.setVisibility(View.GONE);
            }
        }else{
            holder.topicfigure.setVisibility(View.GONE);
        }

        // With no portrait, the row shows the placeholder and drops the listener, so a recycled
        // row does not open the previous author's page.
        if (!TextUtils.isEmpty(moduleTopicFavorite.getCreatorheadportrait())){
            BaseGlide.image(mContext,holder.civ_head,moduleTopicFavorite.getCreatorheadportrait(),R.mipmap.ic_no_pic);
            holder.civ_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ShanShanApplication.getContext(), ActivityDoctorInfo.class);
                    // The flag lets startActivity run on a context that is not an Activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The detail screen reads the creator id under the key id.
                    in.putExtra("id",moduleTopicFavorite.getCreateby());
                    ShanShanApplication.getContext().startActivity(in);
                }
            });
        }else{
            holder.civ_head.setImageResource(R.mipmap.ic_no_pic);
            holder.civ_head.setOnClickListener(null);
        }
        holder.image_social_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The upvote request runs off the main thread, where Android forbids network I/O.
                // The shown count is left unchanged, and a null or failed response shows nothing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TaskFrvoriteInsert task = new TaskFrvoriteInsert();
                        BaseHttpResponse good = task.getGoodInsert(moduleTopicFavorite.getTopicid(), "topic");
                        if (good!=null&&good.isOk()){
                            ToastUtil.showMessage("点赞成功");
                        }
                    }
                }).start();
            }
        });

        return convertView;

    }

    /**
     * Holds the row's child views so binding skips repeated findViewById calls.
     */
    private class Holder {

        private CircleImageView civ_head;

        private TextView txt_name;

        private TextView txt_title;

        private TextView txt_date;

        private TextView txt_base;

        private ImageView topicfigure;

        private TextView txt_time;

        private TextView txt_good;

        private TextView txt_broadname;

        private TextView txt_replay;

        private ImageView image_social_good;

        private ImageView image_social_reply;

    }

}
