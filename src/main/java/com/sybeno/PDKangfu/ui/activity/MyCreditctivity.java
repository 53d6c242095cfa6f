package com.sybeno.PDKangfu.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the user's points and study time. Tapping either number opens a dialog that explains it.
 */
public class MyCreditctivity extends BaseTitleFragmentActivity implements View.OnClickListener {


    private TextView mCreditNumTextView;
    private TextView mClassHourTextView;
    @Override
    protected void onResume() {
        super.onResume();

        //友盟统计时长代码，如果遇到了需要在Activity中监控时长，需要加这两行代码
        MobclickAgent.onPageStart("MyCreditctivity");
    }


    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("MyCreditctivity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
        initEvent();



    }
    private void initView(){
        setContentView(R.layout.activity_my_credit);
        setCommonTitle("积分学时");

        mCreditNumTextView = (TextView)findViewById(R.id.tv_credit_num);
        mClassHourTextView = (TextView)findViewById(R.id.tv_class_hour);

        // Prefixing an empty string passes text, so a numeric value is never read as a string
        // resource id.
        mCreditNumTextView.setText(""+UserManager.getUserInfo().getCredit());
        mClassHourTextView.setText(""+UserManager.getUserInfo().getStudyTime());

    }
    private void initEvent(){
        mCreditNumTextView.setOnClickListener(this);
        mClassHourTextView.setOnClickListener(this);
    }
    private void showCreditNumDesc(){
        // Both dialogs reuse one layout and only change the title and the two text lines.
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dialog_credit_num_desc);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvText1 = (TextView)dialog.findViewById(R.id.tv_text1);
        TextView tvText2 = (TextView)dialog.findViewById(R.id.tv_text2);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_close);
        tvTitle.setText("积分");
        tvText1.setText(Html.fromHtml("<b>作用：</b>作为APP会员等级核算指标，可兑换礼品，可作为线上线下健康主题活动参加凭证。"));
        // Under the rule shown, 30 full minutes of a live lecture earn 300 points and a recorded
        // one earns 60. 90 seconds of live listening earns only 10.
        tvText2.setText(Html.fromHtml("<b>核算：</b>报名听讲直播讲座，每分钟奖励10分，不足一分钟不计入“积分”。<br>报名听讲录音讲座，每分钟奖励2分，不足一分钟不计入“积分”。"));
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Being cancelable lets the back key close the dialog as well as the close button.
        dialog.setCancelable(true);
        dialog.show();
    }
    private void showClassHour(){
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dialog_credit_num_desc);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvText1 = (TextView)dialog.findViewById(R.id.tv_text1);
        TextView tvText2 = (TextView)dialog.findViewById(R.id.tv_text2);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_close);
        tvTitle.setText("学时");
        tvText1.setText(Html.fromHtml("<b>作用：</b>作为中国妇女盆底功能障碍防治项目结业证、欧洲一级证书、欧洲二级证书的考试资格评定指标。"));
        // Study time adds one minute per full live minute, so 90 seconds adds one minute.
        tvText2.setText(Html.fromHtml("<b>核算：</b>报名听直播讲座，每分钟累计一分钟“学时”，不足一分钟不计入”学时“。"));
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_credit_num:
                showCreditNumDesc();
                break;
            case R.id.tv_class_hour:
                showClassHour();
                break;
            default:
                break;
        }
    }
    /**
     * When a UI message with this code arrives, both numbers are re-read from the current user
     * info.
     */
    private static final int MSG_BACK_UPLOAD_USER_INFO = 0x12;
    @Override

    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what){
            case MSG_BACK_UPLOAD_USER_INFO:

                mCreditNumTextView.setText(""+UserManager.getUserInfo().getCredit());
                mClassHourTextView.setText(""+UserManager.getUserInfo().getStudyTime());
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

    }
}
