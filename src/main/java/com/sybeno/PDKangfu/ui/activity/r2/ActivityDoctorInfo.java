/*
 * Shows one doctor's profile and lets the user follow or unfollow that doctor. onCreate asks the
 * background handler to fetch the profile using the id extra. The UI handler stores the profile in
 * u, fills the views, puts it on the intent as doctorInfo and swaps in a FragmentDoctorComment.
 * Tapping the follow label sends a background message that inserts or deletes the favorite
 * depending on u's current flag. On success, the UI handler updates u and the label and broadcasts
 * bbs_reLoadData.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskDoctorInfo;
import com.sybeno.PDKangfu.ui.fragment.r2.FragmentDoctorComment;
import com.sybeno.bbs.protocol.TaskFrvoriteInsert;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import roboguice.inject.InjectView;

/**
 * @desc 医生详情  $
 */

public class ActivityDoctorInfo extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.img_logo)
    ImageView img_logo;
    @InjectView(R.id.txt_isfavorite)
    TextView txt_isfavorite;
    @InjectView(R.id.txt_name)
    TextView txt_name;
    @InjectView(R.id.txt_position)
    TextView txt_position;
    @InjectView(R.id.txt_hospitalname)
    TextView txt_hospitory;
    @InjectView(R.id.txt_good_person)
    TextView txt_good_person;
    @InjectView(R.id.txt_give_secound)
    TextView txt_give_secound;
    @InjectView(R.id.txt_cnRecordstatus)
    TextView txt_cnRecordstatus;

    @InjectView(R.id.common_title_bar)
    View title_bar;

    /**
     * Shared between the UI handler, which writes it when the profile arrives, and the background
     * handler, which reads it for favorite requests. It is null until the profile has been shown.
     */
    volatile UserModule u;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_load_info);
    }

    private void initView() {
        setContentView(R.layout.activity_doctor_info);
        setCommonTitle("医生信息");
        txt_isfavorite.setOnClickListener(this);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {

            case R.id.ActivityDoctorInfo_load_info:
                u = (UserModule) msg.obj;
                BaseGlide.image(ActivityDoctorInfo.this, img_logo, u.getHeadportrait(), false, 140, 140, R.mipmap.ic_logo3);
                txt_name.setText((u.getRealname() == null || u.getRealname().isEmpty()) ? u.getUsername() : u.getRealname());
                txt_position.setText(u.getJobtitle());
                txt_hospitory.setText(u.getHospitalName());
                txt_good_person.setText(u.getGoodReputation());
                txt_give_secound.setText(u.getTotalReputation());
                txt_cnRecordstatus.setText(u.getRecordstatusdesc());
                // Alpha 0 makes the title bar background fully transparent over the header.
                title_bar.getBackground().setAlpha(0);
                // The follow flag is a string. Only an exact "true" shows the followed label, and
                // any other value shows the follow prompt.
                if (u.getUser_isfavorite().equals("true")) {
                    txt_isfavorite.setText("已关注");
                } else {
                    txt_isfavorite.setText("+ 关注");
                }
                // Stores the module on this activity's intent, so it can be read later from
                // getIntent() under doctorInfo.
                getIntent().putExtra("doctorInfo",u);
                // This uses replace, so the container holds a single comment fragment after each
                // load_info UI message.
                getSupportFragmentManager().beginTransaction().replace(R.id.div_some_doctor_commen,new FragmentDoctorComment()).commit();
                break;
            // arg1 is 1 after a successful insert and 2 after a successful delete. Any value other
            // than 1 is treated as not followed. The broadcast asks bbs_reLoadData listeners to
            // reload.
            case R.id.ActivityDoctorInfo_isfavorite:
                u.setUser_isfavorite(msg.arg1 == 1 ? "true" : "false");
                if (msg.arg1 == 1) {
                    txt_isfavorite.setText("已关注");
                } else {
                    txt_isfavorite.setText("+ 关注");
                }
                Intent it = new Intent(Actions.ActionEnum.bbs_reLoadData.name());
                sendBroadcast(it);
            default:
                break;
        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityDoctorInfo_load_info:
                showProcessDialog();
                TaskDoctorInfo doctorInfo = new TaskDoctorInfo();
                // The profile request blocks here while the progress dialog is shown, and the
                // dialog is dismissed once the result has been posted to the UI handler.
                TaskDoctorInfo.MyData data = doctorInfo.getDoctorInfo(getIntent().getStringExtra("id"));
                Message message = obtainBackgroundMessage();
                message.obj = data.getUserModule();
                message.what = msg.what;
                sendUiMessage(message);
                dismissProcessDialog();
                break;
            case R.id.ActivityDoctorInfo_isfavorite:
                // A tap before the profile has been shown finds u null and is dropped.
                if (u == null) {
                    break;
                }
                // Only the exact string "false" leads to an insert, and any other value deletes
                // the favorite. Both calls pass the doctor's id with type "user". A null or failed
                // response changes nothing and shows no message.
                if (u.getUser_isfavorite().equals("false")) {
                    TaskFrvoriteInsert insert = new TaskFrvoriteInsert();
                    BaseHttpResponse data1 = insert.getFavoriteInsert(u.getId(), "user");
                    if (data1 != null && data1.isOk()) {
                        ToastUtil.showMessage("收藏成功");
                        Message message1 = obtainBackgroundMessage();
                        message1.arg1 = 1;
                        message1.what = msg.what;
                        sendUiMessage(message1);
                    }
                } else {
                    TaskFrvoriteInsert insert = new TaskFrvoriteInsert();
                    BaseHttpResponse data2 = insert.getFavoriteDelete(u.getId(), "user");
                    if (data2 != null && data2.isOk()) {
                        ToastUtil.showMessage("取消成功");
                        Message message2 = obtainBackgroundMessage();
                        message2.arg1 = 2;
                        message2.what = msg.what;
                        sendUiMessage(message2);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_isfavorite:
                sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_isfavorite);
                break;
            default:
                break;
        }
    }
}
