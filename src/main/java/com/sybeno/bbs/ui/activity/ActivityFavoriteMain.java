/*
 * Shows one board's page: header image, name, description and popularity, plus a button to follow
 * or unfollow the board. The board arrives in the launching Intent as a serialized ModuleBorad
 * under "moduleBorad", and its isfavorite value picks the button's starting state. Clicking the
 * button starts a background thread that posts the favorite insert or delete through
 * TaskFrvoriteInsert. Meanwhile the button is restyled at once and swapped to the opposite
 * listener. The add icon in the right title area opens ActivitySocialCreate.
 */
package com.sybeno.bbs.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.ui.widgets.CircleImageView;
import com.sybeno.bbs.module.ModuleBorad;
import com.sybeno.bbs.protocol.TaskFrvoriteInsert;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

public class ActivityFavoriteMain extends BaseTitleFragmentActivity implements View.OnClickListener{
    ImageView img_add,img_search;
    CircleImageView civ_head;
    TextView txt_socialname,txt_datebase,txt_goods,btn_favorite;
    ModuleBorad moduleBorad;
    View.OnClickListener followListener,unfollowListener;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The extra has to be present; a missing one leaves moduleBorad null and the
        // setCommonTitle call below throws.
        moduleBorad = (ModuleBorad) getIntent().getSerializableExtra("moduleBorad");
        setContentView(R.layout.activity_favoaite_main);
        setCommonTitle(moduleBorad.getBoardname());
        initView();
        initEvent();
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        // The add and search icons live in the inflated right-hand title layout, so they are
        // looked up in that view, not in the activity's content.
        View view = setRightLayout(R.layout.fragment_social_right);
        img_add = (ImageView) view.findViewById(R.id.img_social_add);
        img_search = (ImageView) view.findViewById(R.id.img_social_search);
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        txt_socialname = (TextView) findViewById(R.id.txt_socialname);
        txt_datebase = (TextView) findViewById(R.id.txt_datebase);
        txt_goods = (TextView) findViewById(R.id.txt_goods);
        btn_favorite = (TextView) findViewById(R.id.btn_favorite);
        // Each listener, after restyling the button, attaches the other one, so the next click
        // sends the opposite request.
        unfollowListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network call runs off the main thread, and the button change below does
                    // not wait for it, so a failed delete still shows the follow state; only the
                    // toast depends on the result.
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            TaskFrvoriteInsert task = new TaskFrvoriteInsert();
                            BaseHttpResponse data = task.getFavoriteDelete(moduleBorad.getBoardid(), "board");
                            if(data!=null&&data.isOk()){
                                ToastUtil.showMessage("取消成功");
                            }
                        }
                    }).start();
                    btn_favorite.setText("加关注");
                    btn_favorite.setTextColor(getResources().getColor(R.color.system_bg));
                    btn_favorite.setBackgroundResource(R.drawable.ss_ui_button);
                    btn_favorite.setOnClickListener(followListener);
                }
            };
        // unfollowListener reads the followListener field only when clicked, so assigning it after
        // unfollowListener still hands over a non-null listener.
        followListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            TaskFrvoriteInsert task = new TaskFrvoriteInsert();
                            BaseHttpResponse data = task.getFavoriteInsert(moduleBorad.getBoardid(), "board");
                            if(data!=null&&data.isOk()){
                                ToastUtil.showMessage("收藏成功");
                            }
                        }
                    }).start();
                    btn_favorite.setText("已关注");
                    btn_favorite.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
                    btn_favorite.setBackgroundResource(R.drawable.ss_ui_button_gray);
                    btn_favorite.setOnClickListener(unfollowListener);
                }
            };
        // Only the exact string "true" gives the followed state; any other value, such as "false"
        // or "1", shows the follow button, and a null value throws.
        if(moduleBorad.getIsfavorite().equals("true")){
            btn_favorite.setText("已关注");
            btn_favorite.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
            btn_favorite.setBackgroundResource(R.drawable.ss_ui_button_gray);
            btn_favorite.setOnClickListener(unfollowListener);
        }else {
            btn_favorite.setText("加关注");
            btn_favorite.setTextColor(getResources().getColor(R.color.system_bg));
            btn_favorite.setBackgroundResource(R.drawable.ss_ui_button);
            btn_favorite.setOnClickListener(followListener);
        }
        // Skips the image load when the portrait URL is null or empty, leaving civ_head as the
        // layout set it.
        if (!TextUtils.isEmpty(moduleBorad.getBoardheadportrait())){
            BaseGlide.image(this,civ_head,moduleBorad.getBoardheadportrait());
        }
        txt_socialname.setText(moduleBorad.getBoardname());
        txt_datebase.setText(moduleBorad.getBoarddesc());
        txt_goods.setText("人气："+moduleBorad.getPopularity());
    }

    private void initEvent() {
        img_add.setOnClickListener(this);
        img_search.setOnClickListener(this);
    }

    /**
     * Handles only img_social_add; a tap on the search icon, also registered here, matches no case
     * and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_social_add:
                Intent it = new Intent(this,ActivitySocialCreate.class);
                startActivity(it);
                break;
        }
    }
}
