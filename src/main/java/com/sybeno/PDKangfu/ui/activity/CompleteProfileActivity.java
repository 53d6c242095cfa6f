/*
 * Collects a new user's head image, real name, gender and region and submits them as a profile
 * update. On creation it logs in on a worker thread with the "account" and "pwd" intent extras and
 * stores the returned user in UserManager. It skips that store if the user has already backed out:
 * loginLock and leaving coordinate the login thread with returnActivity, which logs out. Submit
 * checks the fields on the UI thread and passes a parameter Bundle to the background handler. That
 * handler runs ModifyProfileTask, refreshes the stored user info, and posts a success or failure
 * message back to handleUiMessage.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseAQuery;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.protocol.GetUserInfoTask;
import com.sybeno.PDKangfu.protocol.LoginTask;
import com.sybeno.PDKangfu.protocol.ModifyProfileTask;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import roboguice.inject.InjectView;

public class CompleteProfileActivity extends BaseTitleFragmentActivity
        implements View.OnClickListener {

    @InjectView(R.id.iv_head)
    ImageView iv_head;
    @InjectView(R.id.ll_headimage)
    LinearLayout ll_headimage;
    @InjectView(R.id.ll_realname)
    LinearLayout ll_realname;
    @InjectView(R.id.ll_gender)
    LinearLayout ll_gender;
    @InjectView(R.id.ll_region)
    LinearLayout ll_region;
    @InjectView(R.id.et_name)
    EditText et_name;
    @InjectView(R.id.btn_submit)
    Button btn_submit;
    @InjectView(R.id.txt_sex)
    TextView txt_sex;
    @InjectView(R.id.txt_area)
    TextView txt_area;


    /**
     * Region codes and names written by onActivityResult from the ActivityArea result; they stay
     * null until a region is picked, and the codes are submitted as they are.
     */
    String codeProvince, codeProvinceName, codeCity, codeCityName, codeCountry
            , codeCountryName;

    /**
     * UI message codes that handleBackgroundMessage posts back after the profile request;
     * MSG_BACK_SUBMIT_PROFILE is the background code used by submit.
     */
    private static final int MSG_UI_MODIFY_SUCCESS = 4;
    private static final int MSG_UI_MODIFY_FAILED = 5;
    private static final int MSG_BACK_SUBMIT_PROFILE = 18;

    /**
     * Request code for ActivityArea, matched in onActivityResult.
     */
    public static final int result_done_area = 1;

    /**
     * Sent as the "noPicTag" parameter; set to null when the photo menu opens and after a photo
     * selection.
     */
    String noPicTag;

    /**
     * Guards leaving together with the UserManager writes, so a login that finishes after the user
     * left cannot overwrite the logout done in returnActivity.
     */
    private final Object loginLock = new Object();
    /**
     * Set only by returnActivity; once true, the login thread returns without storing the user.
     */
    private boolean leaving;

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("CompleteProfileActivity"); //统计页面
    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("CompleteProfileActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();

        // Logs in with the intent's credentials off the UI thread; a null or failed response
        // leaves UserManager untouched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginTask mLoginTask = new LoginTask();
                String mobile = getIntent().getStringExtra("account");
                String pwd = getIntent().getStringExtra("pwd");
                LoginTask.LoginTaskRespone mLoginTaskRespone = mLoginTask.request(mobile, pwd);
                if (mLoginTaskRespone != null && mLoginTaskRespone.isOk()) {
                    //非空判断
                    UserInfo loginUserInfo = mLoginTaskRespone.getUserInfo();
                    // Checking leaving and storing under the same lock as returnActivity means the
                    // user is either stored before logout clears it, or not stored at all.
                    synchronized (loginLock) {
                        if (leaving) {
                            return;
                        }
                        UserManager.setUserInfo(loginUserInfo);
                        UserManager.setUserId(loginUserInfo.getUserId());
                    }
                    //连接云通讯：
                    AppUtil.loginYunTongXun();
                }
            }
        }).start();

    }

    private void initView() {

        setContentView(R.layout.activity_complete_profile);
        setCommonTitle("完善资料");

    }

    private void initEvent() {


        ll_headimage.setOnClickListener(this);
        ll_realname.setOnClickListener(this);
        ll_gender.setOnClickListener(this);
        ll_region.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }


    private void submit() {

        // Name and region are required; gender is not checked.
        if (et_name.getText().toString().isEmpty()) {
            showToast("姓名不能为空");
            return;
        }
        if (txt_area.getText().toString().isEmpty()) {
            showToast("请选择地区");
            return;
        }
        Bundle bd = new Bundle();
        HashMap<String, Object> params = new HashMap<>();
        // The tag holds the photo path set in doneUiPhotoSelectSuccess, so the value is null when
        // no photo was chosen.
        params.put("headportrait", iv_head.getTag() != null ? iv_head.getTag().toString() : null);
        // Any text other than "男" maps to "1", including an empty gender field.
        params.put("sex", txt_sex.getText().toString().equals("男") ? "0" : "1");
        params.put("realname", et_name.getText().toString());
        params.put("workplace", txt_area.getText().toString() );
        params.put("countryid", codeCountry);
        params.put("provinceid", codeProvince);
        params.put("cityid", codeCity);
        params.put("noPicTag", noPicTag);

        bd.putSerializable("params", params);

        // The request runs on the background handler; the button stays disabled until
        // handleUiMessage re-enables it, which blocks duplicate submits.
        Message msg = obtainBackgroundMessage();
        msg.what = MSG_BACK_SUBMIT_PROFILE;
        msg.obj = bd;
        sendBackgroundMessage(msg);

        btn_submit.setText("提交中");
        btn_submit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.ll_headimage:
            case R.id.iv_head:
                showPhotoMenu();
                noPicTag = null;
                break;

            case R.id.ll_realname:

                // Clicking the name row moves focus into the name field.
                et_name.setFocusable(true);
                et_name.requestFocus();

                break;
            case R.id.ll_gender:

                showModifySexIconDialog(txt_sex);

                break;
            case R.id.ll_region:
                // The chosen region comes back in onActivityResult under result_done_area.
                Intent it = new Intent(this, ActivityArea.class);
                startActivityForResult(it, result_done_area);

                break;
        }
    }

    /**
     * Keeps the path in the view's tag so submit can read it, and shows the image through
     * BaseAQuery; an empty path leaves the previous tag in place.
     */
    @Override
    protected void doneUiPhotoSelectSuccess(String path) {
        super.doneUiPhotoSelectSuccess(path);
        if (!TextUtils.isEmpty(path)) {
            iv_head.setTag(path);

            BaseAQuery aq = new BaseAQuery(this);
            aq.id(iv_head).image(path);

        }
        noPicTag = null;
    }

    @Override
    protected void doneUiPhotoSelectError() {
        super.doneUiPhotoSelectError();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // On success it opens MainActivity and finishes this screen; on failure it only
            // restores the button.
            case MSG_UI_MODIFY_SUCCESS:
                showToast("提交成功");
                btn_submit.setText("提交");
                btn_submit.setEnabled(true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case MSG_UI_MODIFY_FAILED:
                btn_submit.setText("提交");
                btn_submit.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // A failed user-info refresh still reports success, because the profile update itself
            // succeeded; only a null or failed ModifyProfileTask response reports failure.
            case MSG_BACK_SUBMIT_PROFILE:
                //显示进度条
                showProcessDialog();
                ModifyProfileTask modifyProfileTask = new ModifyProfileTask();
                ModifyProfileTask.ModifyProfileTaskResponse resopnce = modifyProfileTask.request((Bundle) msg.obj);
                if (resopnce != null && resopnce.isOk()) {
                    GetUserInfoTask mGetUserInfoTask = new GetUserInfoTask();
                    GetUserInfoTask.GetUserInfoTaskRespone respone = mGetUserInfoTask.request("");
                    if (respone != null && respone.isOk()) {
                        UserInfo userInfo = respone
                                .getUserInfo();
                        UserManager.setUserInfo(userInfo);
                    }

                    sendEmptyUiMessage(MSG_UI_MODIFY_SUCCESS);
                } else {
                    sendEmptyUiMessage(MSG_UI_MODIFY_FAILED);
                }
                // 关闭进度条
                dismissProcessDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the region fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case result_done_area:

                    codeProvince = data.getStringExtra("codeProvince");
                    codeProvinceName = data.getStringExtra("codeProvinceName");
                    codeCity = data.getStringExtra("codeCity");
                    codeCityName = data.getStringExtra("codeCityName");

                    codeCountry = data.getStringExtra("codeCountry");
                    codeCountryName = data.getStringExtra("codeCountryName");

                    String show = "";

                    // The region is shown only when both province and city codes are set. If the
                    // province is set but the city is empty, the field becomes "", and the next
                    // submit shows "请选择地区".
                    if (TextUtils.isEmpty(codeProvince) || TextUtils.isEmpty(codeCity)) {
                        txt_area.setText(show);
                    } else {
                        txt_area.setText(codeProvinceName + "  " + codeCityName);
                    }


                // The area case falls through to default, which does nothing.
                default:
                    break;
            }
        }

    }

    /**
     * Flips the tag between "0" and "1" and swaps the boy and girl icons to match; the view must
     * be an ImageView with a non-null tag, and any other tag value is ignored.
     */
    private void changeSex(View v) {
        switch (v.getTag().toString()) {
            case "0":
                v.setTag("1");
                ((ImageView) v).setImageResource(R.mipmap.ic_girl);
                break;
            case "1":
                v.setTag("0");
                ((ImageView) v).setImageResource(R.mipmap.ic_boy);
                break;
        }
    }

    /**
     * Both back paths run returnActivity after the superclass handling.
     */
    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();
        returnActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnActivity();
    }
    /**
     * Marks leaving and logs out under the lock, then opens LoginActivity when come_from is
     * "SplashActivity" or "LoginActivity". For "RegistActivity", any other value, or no value, it
     * starts nothing.
     */
    private void returnActivity() {
        synchronized (loginLock) {
            leaving = true;
            UserManager.logout();
        }

        if(getIntent() == null || getIntent().getStringExtra("come_from") == null) {
            return;
        }
        String comeFrom = getIntent().getStringExtra("come_from");
        switch(comeFrom) {
            case "SplashActivity":
                startActivity(new Intent(CompleteProfileActivity.this, LoginActivity.class));
                break;
            case "LoginActivity":
                startActivity(new Intent(CompleteProfileActivity.this, LoginActivity.class));
                break;
            case "RegistActivity":
                break;
        }
    }
}
