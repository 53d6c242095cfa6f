/*
 * Binds forum reply items to list rows, keeping each row's looked-up views in a Holder stored as
 * the view tag. getView fills the avatar, name line, upvote label, relative time and reply text
 * from the ModuleReply at that position. It also wires two clicks: the avatar opens
 * ActivityDoctorInfo with the replier's id, and the upvote icon posts a reply upvote on a new
 * thread and shows a toast on success. Rows are recycled, so every branch sets or clears each view
 * it touches.
 */
package com.sybeno.bbs.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.sybeno.bbs.module.FollowReplyContent;
import com.sybeno.bbs.module.ModuleReply;
import com.sybeno.bbs.protocol.TaskFrvoriteInsert;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

public class AdapterReply extends BaseListAdapter<ModuleReply> {



    public AdapterReply(Context context){
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        // Child views are looked up only when a row is inflated. A recycled row gets its Holder
        // back through getTag, which works because setTag runs for every inflated row.
        if (convertView == null){
            holder = new Holder();

            convertView = mInflater.inflate(R.layout.item_bbs_reply,null);

            holder.civ_head_reply = (CircleImageView) convertView.findViewById(R.id.civ_head_reply);

            holder.txt_replyname = (TextView) convertView.findViewById(R.id.txt_replyname);

            holder.txt_good_num = (TextView) convertView.findViewById(R.id.txt_good_num);

            holder.txt_timeago = (TextView) convertView.findViewById(R.id.txt_timeago);

            holder.txt_replybase = (TextView) convertView.findViewById(R.id.txt_replybase);

            holder.image_reply_good = (ImageView) convertView.findViewById(R.id.image_reply_good);

            convertView.setTag(holder);

        }else {

            holder = (Holder) convertView.getTag();
        }

        final ModuleReply moduleReply = getItem(position);

        // Both branches are needed because the row may be recycled. Without the clearing, a reply
        // with no portrait would show the previous item's image and open the previous replier's
        // page.
        if (moduleReply.getHeadportrait()!=null){
            BaseGlide.image(mContext,holder.civ_head_reply,moduleReply.getHeadportrait());
            holder.civ_head_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ShanShanApplication.getContext(), ActivityDoctorInfo.class);
                    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a context
                    // that is not an Activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The detail screen receives the replier id under the key id.
                    in.putExtra("id",moduleReply.getReplyby());
                    ShanShanApplication.getContext().startActivity(in);
                }
            });
        }else {
            holder.civ_head_reply.setImageDrawable(null);
            holder.civ_head_reply.setOnClickListener(null);
        }

        // Only the first follow reply is used, and the cast assumes that element is a
        // FollowReplyContent. When A answers B, the line reads A, then the reply word, then B.
        if (moduleReply.getFollowreply()!=null&&!moduleReply.getFollowreply().isEmpty()){
            FollowReplyContent followReplyContent= (FollowReplyContent)moduleReply.getFollowreply().get(0);
            holder.txt_replyname.setText(moduleReply.getReplybyname() + "回复" + followReplyContent.getReplybyname());
        }else {
            holder.txt_replyname.setText(checkEmpty(moduleReply.getReplybyname())?"":moduleReply.getReplybyname());
        }
        // An empty count and the string 0 both show the label word instead of a number, so a reply
        // with no upvotes never displays 0.
        if (checkEmpty(moduleReply.getUpvotecount())||moduleReply.getUpvotecount().equals("0")){
            holder.txt_good_num.setText("赞");
        }else {
            holder.txt_good_num.setText(moduleReply.getUpvotecount());
        }
        holder.txt_timeago.setText(checkEmpty(moduleReply.getTimeago())?"":moduleReply.getTimeago());
        holder.txt_replybase.setText(checkEmpty(moduleReply.getContent())?"":moduleReply.getContent());

        holder.image_reply_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs on its own thread because Android rejects network I/O on the
                // main thread. The shown count is not updated here, and a null or not-ok response
                // produces no message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TaskFrvoriteInsert task = new TaskFrvoriteInsert();
                        BaseHttpResponse good = task.getGoodInsert(moduleReply.getReplyid(), "reply");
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
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class Holder {

        private CircleImageView civ_head_reply;

        private TextView txt_replyname;

        private TextView txt_good_num;

        private TextView txt_timeago;

        private TextView txt_replybase;

        private ImageView image_reply_good;
    }
}
