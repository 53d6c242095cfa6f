/*
 * Binds forum boards to rows of item_bbs_social_all, caching the child views in a Holder stored as
 * the row tag. For each ModuleBorad it shows the board portrait, name, description and a
 * popularity label. It also turns btn_favorite into a follow or unfollow toggle, chosen by whether
 * isfavorite is the string true. A click runs the matching favorite insert or delete for the board
 * on a new thread and, on an ok response, shows a toast and broadcasts the bbs_reLoadData action.
 * The button's own look changes only when getView runs again for the item.
 */
package com.sybeno.bbs.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.ui.widgets.CircleImageView;
import com.sybeno.bbs.module.ModuleBorad;
import com.sybeno.bbs.protocol.TaskFrvoriteInsert;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

public class AdapterSocialAll extends BaseListAdapter<ModuleBorad> {

    public AdapterSocialAll(Context context){
        super(context);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder ;
        // Views are looked up once when a row is inflated; recycled rows reuse the tagged Holder.
        if (convertView == null){

            convertView = mInflater.inflate(R.layout.item_bbs_social_all, null);

            holder = new Holder();

            holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            holder.txt_socialname = (TextView) convertView.findViewById(R.id.txt_socialname);
            holder.txt_goods = (TextView) convertView.findViewById(R.id.txt_goods);
            holder.txt_datebase = (TextView) convertView.findViewById(R.id.txt_datebase);
            holder.btn_favorite = (TextView) convertView.findViewById(R.id.btn_favorite);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ModuleBorad moduleBorad = getItem(position);

        // Clearing the image when there is no portrait stops a recycled row from keeping another
        // board's picture.
        if(!TextUtils.isEmpty(moduleBorad.getBoardheadportrait())){

            BaseGlide.image(mContext, holder.civ_head, moduleBorad.getBoardheadportrait());

        } else {
            holder.civ_head.setImageDrawable(null);
        }
        holder.txt_socialname.setText(moduleBorad.getBoardname());
        holder.txt_datebase.setText(moduleBorad.getBoarddesc());
        // The popularity value is appended after a fixed label and colon, so a popularity of 120
        // shows as the label followed by 120.
        String popularity = "人气："+moduleBorad.getPopularity();
        holder.txt_goods.setText(popularity);

        // Only the exact lowercase string true counts as followed; any other value takes the
        // follow branch.
        if (moduleBorad.getIsfavorite().equals("true")){
            holder.btn_favorite.setText("已关注");
            // Followed boards get light gray text on the gray button; the other branch uses the
            // regular button background and colour.
            holder.btn_favorite.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_than_more_lighter));
            holder.btn_favorite.setBackgroundResource(R.drawable.ss_ui_button_gray);

            // The listener is replaced on every bind, so a recycled row acts on its current board
            // in its current state.
            holder.btn_favorite.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TaskFrvoriteInsert task = new TaskFrvoriteInsert();
                            // The board id together with the type name board selects which
                            // favorite is removed.
                            BaseHttpResponse data = task.getFavoriteDelete(moduleBorad.getBoardid(), "board");
                            if (data!=null&&data.isOk()){

                                ToastUtil.showMessage("取消成功");
                                // The action string is the enum constant's name, so receivers must
                                // register for exactly that name. The button is not flipped here;
                                // it depends on a later bind to redraw.
                                Intent it = new Intent(Actions.ActionEnum.bbs_reLoadData.name());
                                mContext.sendBroadcast(it);
                            }
                        }
                    }).start();
                }
            });

        }else{
            holder.btn_favorite.setText("加关注");
            holder.btn_favorite.setTextColor(mContext.getResources().getColor(R.color.system_bg));
            holder.btn_favorite.setBackgroundResource(R.drawable.ss_ui_button);

            holder.btn_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TaskFrvoriteInsert task = new TaskFrvoriteInsert();
                            // Same request shape as the delete branch, using insert instead, with
                            // the type name board.
                            BaseHttpResponse data = task.getFavoriteInsert(moduleBorad.getBoardid(), "board");
                            if (data!=null&&data.isOk()){
                                ToastUtil.showMessage("收藏成功");
                                Intent it = new Intent(Actions.ActionEnum.bbs_reLoadData.name());
                                mContext.sendBroadcast(it);
                            }
                        }
                    }).start();
                }
            });
        }
        return convertView;
    }
    /**
     * Caches the row's child views, filled once per inflated row.
     */
    class Holder {

        public CircleImageView civ_head;

        public TextView txt_socialname;

        public TextView txt_goods;
        public TextView txt_datebase;

        public TextView btn_favorite;
    }


}
