/*
 * Resets a forgotten password in two server steps: requesting a verification code for the entered
 * phone, then posting the new password, phone and code. Clicks are validated on the UI thread and
 * passed to the background handler as messages. Its results return as UI messages, which either
 * run a 60-second resend countdown or log out and close after a successful reset. The countdown
 * timer is kept in a field so onDestroy can cancel it.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.protocol.ForgetPwdTask;
import com.sybeno.PDKangfu.protocol.GetVerificationCodeTask;

import java.util.regex.Pattern;

/**
 * 忘记密码--Activity
 */
public class ForgotPasswordActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    private EditText mUsernameEditText, mPhoneEditText, mVerificationCodeEditText;
    private EditText mPasswordEditText, mPasswordConfirmEditText;
    private Button mGetCodeButton, mCompleteButton;
    /**
     * Created only after a code is sent successfully; cancelled in onDestroy so its ticks stop
     * touching the button once the activity is gone.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Row containers: tapping anywhere on a row focuses that row's input.
     */
    private LinearLayout llMobileNumber,llVerifyCode,llNewPassword,llConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Stays null when no code was ever sent successfully.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        //设置所用内容的布局资源文件
        setContentView(R.layout.activity_forgot_password);
        //设置标题
        setCommonTitle("忘记密码");

        llMobileNumber = (LinearLayout) findViewById(R.id.ll_mobile);
        llVerifyCode = (LinearLayout) findViewById(R.id.ll_verify_code);
        llNewPassword = (LinearLayout) findViewById(R.id.ll_newpwd);
        llConfirmPassword = (LinearLayout) findViewById(R.id.ll_confirmpwd);

        mUsernameEditText = (EditText) findViewById(R.id.et_username);
        mPhoneEditText = (EditText) findViewById(R.id.et_phone);
        mVerificationCodeEditText = (EditText) findViewById(R.id.et_verification_code);
        mGetCodeButton = (Button) findViewById(R.id.btn_get_code);
        mPasswordEditText = (EditText) findViewById(R.id.et_password);
        mPasswordConfirmEditText = (EditText) findViewById(R.id.et_password_confirm);
        mCompleteButton = (Button) findViewById(R.id.btn_complete);
    }

    private void initEvent() {
        llMobileNumber.setOnClickListener(this);
        llVerifyCode.setOnClickListener(this);
        llNewPassword.setOnClickListener(this);
        llConfirmPassword.setOnClickListener(this);
        mGetCodeButton.setOnClickListener(this);
        mCompleteButton.setOnClickListener(this);
    }

    /**
     * Checks run in order, and the first failure toasts and stops. A password mismatch is
     * therefore reported before a format error. A request is queued only when every check passes.
     */
    private void complete() {
        String username = mUsernameEditText.getText().toString();
        String mobile = mPhoneEditText.getText().toString();
        String code = mVerificationCodeEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String passwordConfirm = mPasswordConfirmEditText.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
        }else if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
        } else if (!password.equals(passwordConfirm)) {
            showToast("两次输入密码不一致");
        } else if(!Pattern.matches("^[0-9a-zA-Z]{6,20}$", password)){
            showToast(getString(R.string.alt_pwd_formulaerror));
        } else {
            // These keys are what ForgetPwdTask.request receives; the username field is not
            // included.
            Bundle bundle = new Bundle();
            bundle.putString("password", password);
            bundle.putString("mobile", mobile);
            bundle.putString("vericode", code);
            Message message = obtainBackgroundMessage();
            message.what = BACK_COMPLETE;
            message.obj = bundle;
            sendBackgroundMessage(message);
        }
    }

    /**
     * UI types is used for flag the Message that MainThread handle
     */
    private static final int MSG_UI_GET_VERIFICAION_CODE_SUCCEED = 1;
    private static final int MSG_UI_GET_VERIFICAION_CODE_FAILED = 2;
    private static final int MSG_UI_RESET_SUCCEED = 3;
    private static final int MSG_UI_RESET_FAILED = 4;


    /**
     * Background types is used for flag the Message that Background Thread handle
     */
    private static final int BACK_GET_VERIFICAION_CODE = 17;
    private static final int BACK_COMPLETE = 18;

    /**
     * 处理点击事件
     *
     * @param v 被点击View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mobile:
                // requestFocus has no effect on a view that is not focusable, so the field is made
                // focusable first.
                mPhoneEditText.setFocusable(true);
                mPhoneEditText.requestFocus();
                break;
            case R.id.ll_verify_code:
                mVerificationCodeEditText.setFocusable(true);
                mVerificationCodeEditText.requestFocus();
                break;
            case R.id.ll_newpwd:
                mPasswordEditText.setFocusable(true);
                mPasswordEditText.requestFocus();
                break;
            case R.id.ll_confirmpwd:
                mPasswordConfirmEditText.setFocusable(true);
                mPasswordConfirmEditText.requestFocus();
                break;
            case R.id.btn_get_code:
                String mobile = mPhoneEditText.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    showToast("手机号不能为空");
                    return;
                }
                // While logged in, a code is requested only for the account's own phone number.
                if (UserManager.isLogin()) {
                    if (!UserManager.sUserInfo.getPhoneNum().equals(mobile)) {
                        showToast(R.string.alt_mobile_wrong);
                        return;
                    }
                }
                Message message = obtainBackgroundMessage();
                message.what = BACK_GET_VERIFICAION_CODE;
                message.obj = mobile;
                sendBackgroundMessage(message);
                // The button stays disabled with the "getting" text until the background result
                // either starts the countdown or re-enables it.
                mGetCodeButton.setText(R.string.alt_getting_verifycode);
                mGetCodeButton.setEnabled(false);
                break;
            case R.id.btn_complete:
                complete();
                break;
        }
    }

    /**
     * UI Main Thread
     *
     * @param msg 信息
     */
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_VERIFICAION_CODE_SUCCEED:
                showToast(R.string.alt_sent_verifycode);
                mGetCodeButton.setEnabled(false);
                // The countdown lasts 60 s with 1 s ticks, and the label shows whole seconds left,
                // so 59500 ms shows "59S". onFinish restores the label and enables the button
                // again.
                mCountDownTimer = new CountDownTimer(60 * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mGetCodeButton.setText((millisUntilFinished / 1000L) + "S");
                    }

                    @Override
                    public void onFinish() {
                        mGetCodeButton.setText(R.string.btn_get_verifycode);
                        mGetCodeButton.setEnabled(true);
                    }
                }.start();
                break;
            case MSG_UI_GET_VERIFICAION_CODE_FAILED:
                showToast(R.string.alt_failed_verifycode);
                mGetCodeButton.setText(R.string.btn_get_verifycode);
                mGetCodeButton.setEnabled(true);
                break;
            case MSG_UI_RESET_SUCCEED:
                showToast("重置密码成功");
                // Logs out the current user before closing the screen.
                UserManager.logout();
                finish();
                break;
            case MSG_UI_RESET_FAILED:
                // A failed reset shows nothing and leaves the entered values in place.
                break;
            default:
                break;
        }
    }

    /**
     * Background Thread
     *
     * @param msg 信息
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case BACK_GET_VERIFICAION_CODE:
                GetVerificationCodeTask getVerificationCodeTask = new GetVerificationCodeTask();
                // obj is the phone number string set in onClick.
                GetVerificationCodeTask.GetVerificationCodeTaskResoponse getVerificationCodeTaskResoponse = getVerificationCodeTask.request((String) msg.obj);
                if (getVerificationCodeTaskResoponse != null && getVerificationCodeTaskResoponse.isOk()) {
                    sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_SUCCEED);
                } else {
                    sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
                }
                break;
            case BACK_COMPLETE:
                ForgetPwdTask registTask = new ForgetPwdTask();
                // obj is the Bundle built in complete().
                ForgetPwdTask.ForgetPwdTaskResponse registTaskResponse = registTask.request((Bundle) msg.obj);
                if (registTaskResponse != null && registTaskResponse.isOk()) {
                    sendEmptyUiMessage(MSG_UI_RESET_SUCCEED);
                } else {
                    sendEmptyUiMessage(MSG_UI_RESET_FAILED);
                }
                break;
            default:
                break;
        }
    }
}
