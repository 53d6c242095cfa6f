/*
 * Binds forum topics to rows of item_bbs_topic, showing author, signature, creation day, body,
 * relative time, board, upvote and reply counts, a first picture and an avatar. Child views are
 * cached in a Holder set as the row tag. The avatar opens ActivityDoctorInfo with the creator id.
 * The upvote icon posts a topic upvote on a new thread and, on an ok response, shows a toast and
 * broadcasts bbs_reLoadorder. The picture name is found by splitting on commas and trimming one
 * character from each end, rather than by searching for quotes.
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
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;
import com.sybeno.PDKangfu.ui.widgets.CircleImageView;
import com.sybeno.PDKangfu.utils.DateUtil;
import com.sybeno.bbs.module.ModuleTopic;
import com.sybeno.bbs.protocol.TaskFrvoriteInsert;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.Date;

public class AdapterTopics extends BaseListAdapter<ModuleTopic>{



    public AdapterTopics(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        // Lookups happen only on inflation; recycled rows return their Holder through getTag.
        if (convertView == null){
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_bbs_topic,null);
            holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_topichead);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_topicname);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_topictitle);
            holder.txt_date = (TextView) convertView.findViewById(R.id.txt_topicdate);
            holder.txt_base = (TextView) convertView.findViewById(R.id.txt_topicbase);
            holder.topicfigure = (ImageView) convertView.findViewById(R.id.topicfigure_frist);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_topictime);
            holder.txt_good = (TextView) convertView.findViewById(R.id.txt_topicgood);
            holder.txt_broadname = (TextView) convertView.findViewById(R.id.txt_topicbroadname);
            holder.txt_replay = (TextView) convertView.findViewById(R.id.txt_topiccontent);
            holder.image_topicreply = (ImageView) convertView.findViewById(R.id.image_topicreply);
            holder.image_topicgood = (ImageView) convertView.findViewById(R.id.image_topicgood);

            convertView.setTag(holder);

        }else{
            holder = (Holder) convertView.getTag();
        }

        final ModuleTopic moduleTopic = getItem(position);

        // Falls back to the creator's name when the nickname is empty.
        holder.txt_name.setText(checkEmpty(moduleTopic.getNickname())?moduleTopic.getCreatebyname():moduleTopic.getNickname());
        holder.txt_title.setText(checkEmpty(moduleTopic.getPersign())?"":moduleTopic.getPersign());
        // With no signature the view is collapsed, so no blank line is left in the row.
        holder.txt_title.setVisibility(checkEmpty(moduleTopic.getPersign())? View.GONE:View.VISIBLE);
        // Parsed with the full date-time pattern and shown as the day only.
        Date time = DateUtil.parseStringToDate(moduleTopic.getCreatedate(),"yyyy-MM-dd HH:mm:ss");
        holder.txt_date.setText(DateUtil.formatDate(time, "yyyy-MM-dd"));
        // Both branches set visibility because a recycled row may carry an earlier item's hidden
        // state.
        if (checkEmpty(moduleTopic.getContent())){
            holder.txt_base.setVisibility(View.GONE);
        }else {
            holder.txt_base.setVisibility(View.VISIBLE);
            holder.txt_base.setText(moduleTopic.getContent());
        }
        holder.txt_time.setText(checkEmpty(moduleTopic.getTimeago())?"":moduleTopic.getTimeago());
        holder.txt_broadname.setText(checkEmpty(moduleTopic.getBoardname())?"":moduleTopic.getBoardname());
        // Missing counts display as 0.
        holder.txt_good.setText(checkEmpty(moduleTopic.getUpvotecount())?"0":moduleTopic.getUpvotecount());
        holder.txt_replay.setText(checkEmpty(moduleTopic.getReplycount())?"0":moduleTopic.getReplycount());


        if (!TextUtils.isEmpty(moduleTopic.getTopicfigures())){
            // Brackets and backslashes are removed, then only the text before the first comma is
            // kept. For [\"a.jpg\",\"b.jpg\"] this yields "a.jpg" with its quotes still on.
            String ll = moduleTopic.getTopicfigures().replace("[","").replace("]","").replace("\\","").split(",")[0];
            // Dropping the first and last character removes those quotes, giving a.jpg. A piece of
            // one character or less yields an empty name.
            String figures = ll.length() > 1 ? ll.substring(1,ll.length()-1) : "";
            // An empty name hides the picture view; otherwise the view is shown again in case a
            // recycled row had hidden it.
            holder.topicfigure.setVisibility(figures.isEmpty() ? View.GONE : View.VISIBLE);
            BaseGlide.image(mContext,holder.topicfigure,figures,R.mipmap.ic_no_pic);
        }else{
            holder.topicfigure.setVisibility(View.GONE);
        }


        // When there is no portrait, the placeholder is set and the listener removed, so a
        // recycled row does not open the previous author's page.
        if (!TextUtils.isEmpty(moduleTopic.getCreatorheadportrait())) {
            BaseGlide.image(mContext, holder.civ_head, moduleTopic.getCreatorheadportrait(), R.mipmap.ic_no_pic);

            holder.civ_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent in = new Intent(ShanShanApplication.getContext(), ActivityDoctorInfo.class);
                    // Needed because startActivity is called on a context that may not be an
                    // Activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("id",moduleTopic.getCreateby());
                    ShanShanApplication.getContext().startActivity(in);

                }
            });
        } else {
            holder.civ_head.setImageResource(R.mipmap.ic_no_pic);
            holder.civ_head.setOnClickListener(null);
        }

        holder.image_topicgood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network call runs off the main thread, where Android forbids network I/O. A
                // null or not-ok response produces no feedback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TaskFrvoriteInsert task = new TaskFrvoriteInsert();
                        BaseHttpResponse good = task.getGoodInsert(moduleTopic.getTopicid(), "topic");
                        if (good!=null&&good.isOk()){
                            ToastUtil.showMessage("点赞成功");
                            // The action is named by the enum constant, so listeners must register
                            // for that exact string. The count in this row is not changed locally.
                            Intent it = new Intent(Actions.ActionEnum.bbs_reLoadorder.name());
                            mContext.sendBroadcast(it);
                        }
                    }
                }).start();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views, filled once when the row is inflated.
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

        private ImageView image_topicreply;

        private ImageView image_topicgood;

    }

}
