/*
 * Collects a phone number, SMS verification code, password twice and an optional invitation code,
 * and registers the account through background tasks. Tapping the code button sends the phone
 * number to GetVerificationCodeTask; on success the button counts down 60 seconds before it works
 * again, and on failure it is restored at once. The register button validates the form on the UI
 * thread, packs the fields into a Bundle and hands it to RegistTask in the background. Success
 * opens CompleteProfileActivity with the phone number and password and closes this screen.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.protocol.GetVerificationCodeTask;
import com.sybeno.PDKangfu.protocol.RegistTask;

import java.util.regex.Pattern;

import roboguice.inject.InjectView;

public class RegistActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    // 服务器返回的消息
    private static final int MSG_UI_GET_VERIFICAION_CODE_SUCCEED = 1;
    /**
     * UI codes 1 to 4 go to handleUiMessage and background codes 17 and 18 to
     * handleBackgroundMessage, each dispatched by its own handler.
     */
    private static final int MSG_UI_GET_VERIFICAION_CODE_FAILED = 2;
    private static final int MSG_UI_REGIST_SUCCEED = 3;
    private static final int MSG_UI_REGIST_FAILED = 4;

    // 处理后台线程发送的消息
    private static final int MSG_BACK_GET_VERIFICAION_CODE = 17;
    private static final int MSG_BACK_REGIST = 18;

    private EditText mUsernameEditText;
    private EditText mVerificationCodeEditText;
    private Button mCodeButton;

    private EditText mPasswordEditText;
    private EditText mPasswordConfirmEditText;

    private EditText mPhoneEditText;
    private Button mRegistButton;
    private TextView mProtocolTextView;
    @InjectView(R.id.et_invitcode)
    EditText et_invitcode;

    /**
     * Each row wraps one input; a tap anywhere on the row moves focus to that input, see onClick.
     */
    private LinearLayout llMobile,llVerifyCode,llNewpwd,llConfirmpwd,llInvistcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    // 初始化视图
    private void initView() {
        setContentView(R.layout.activity_regiest);
        setCommonTitle("注册");
        llMobile= (LinearLayout) findViewById(R.id.ll_mobile);
        llVerifyCode=(LinearLayout)findViewById(R.id.ll_verify_code);
        llNewpwd=(LinearLayout)findViewById(R.id.ll_newpwd);
        llConfirmpwd=(LinearLayout)findViewById(R.id.ll_confirmpwd);
        llInvistcode=(LinearLayout)findViewById(R.id.ll_invistcode);



        mUsernameEditText = (EditText) findViewById(R.id.et_username);
        mPhoneEditText = (EditText) findViewById(R.id.et_phone);
        mVerificationCodeEditText = (EditText) findViewById(R.id.et_verification_code);
        mCodeButton = (Button) findViewById(R.id.btn_get_code);
        mPasswordEditText = (EditText) findViewById(R.id.et_password);
        mPasswordConfirmEditText = (EditText) findViewById(R.id.et_password_confirm);
        mRegistButton = (Button) findViewById(R.id.btn_regist);
        mProtocolTextView = (TextView) findViewById(R.id.tv_protocol);
        // setFlags replaces all paint flags, including anti-aliasing, so anti-aliasing is switched
        // back on right after.
        mProtocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mProtocolTextView.getPaint().setAntiAlias(true);//抗锯齿
    }

    // 初始化事件
    private void initEvent() {
        llMobile.setOnClickListener(this);
        llVerifyCode.setOnClickListener(this);
        llNewpwd.setOnClickListener(this);
        llConfirmpwd.setOnClickListener(this);
        llInvistcode.setOnClickListener(this);
        mCodeButton.setOnClickListener(this);
        mRegistButton.setOnClickListener(this);
        mProtocolTextView.setOnClickListener(this);
    }

    private void regiest() {
        // The username is always sent empty; the phone number is what later goes to
        // CompleteProfileActivity as the account.
        String username = "";
        String mobile = mPhoneEditText.getText().toString();
        String code = mVerificationCodeEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String passwordConfirm = mPasswordConfirmEditText.getText().toString();

        // Checks run in order and stop at the first failure, so a mismatched confirmation is
        // reported before the format rule is tried.
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
        } else if (!password.equals(passwordConfirm)) {
            showToast("两次输入密码不一致");
        }else if (!Pattern.matches("^[0-9a-zA-Z]{6,20}$",password)) {
            showToast(getString(R.string.alt_pwd_formulaerror));
        }  else {
            Bundle bundle = new Bundle();
            bundle.putString("username", username);
            bundle.putString("password", password);
            bundle.putString("mobile", mobile);
            bundle.putString("vericode", code);
            bundle.putString("invitcode", et_invitcode.getText().toString());
            // The Bundle travels in msg.obj to the background handler, which passes it unchanged
            // to RegistTask.
            Message message = obtainBackgroundMessage();
            message.what = MSG_BACK_REGIST;
            message.obj = bundle;
            sendBackgroundMessage(message);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_newpwd:
                // Row taps only move focus to the matching input; they do not change any text.
                mPasswordEditText.setFocusable(true);
                mPasswordEditText.requestFocus();
                break;
            case R.id.ll_confirmpwd:
                mPasswordConfirmEditText.setFocusable(true);
                mPasswordConfirmEditText.requestFocus();
                break;
            case R.id.ll_mobile:
                mPhoneEditText.setFocusable(true);
                mPhoneEditText.requestFocus();
                break;
            case R.id.ll_verify_code:
                    mVerificationCodeEditText.setFocusable(true);
                mVerificationCodeEditText.requestFocus();
                break;
            case R.id.btn_get_code:// 获取验证码
                String mobile = mPhoneEditText.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    showToast("手机号不能为空");
                } else {
                    // The button is disabled before the request is queued so repeated taps cannot
                    // send several requests; only the failure message or the end of the countdown
                    // enables it again.
                    v.setEnabled(false);
                    Message message = obtainBackgroundMessage();
                    message.what = MSG_BACK_GET_VERIFICAION_CODE;
                    message.obj = mobile;
                    sendBackgroundMessage(message);
                    mCodeButton.setText(R.string.alt_getting_verifycode);
                    mCodeButton.setEnabled(false);
                }
                break;
            case R.id.ll_invistcode:
                et_invitcode.setFocusable(true);
                et_invitcode.requestFocus();
                break;

            case R.id.btn_regist:// 注册
                regiest();
                break;

            case R.id.tv_protocol:
                Intent intent = new Intent(this, RegistProtocalActivity.class);
                intent.putExtra("title", mProtocolTextView.getText());
                // The protocol screen gets the link's own text as its title and type "2".
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_VERIFICAION_CODE_SUCCEED:// 获取验证码成功
                showToast(R.string.alt_sent_verifycode);

                mCodeButton.setEnabled(false);
                // 60000 ms with a 1000 ms tick; the label shows whole seconds left, e.g. 42300 ms
                // left gives "42S".
                CountDownTimer timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mCodeButton.setText(millisUntilFinished / 1000 + "S");
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends the original label returns and a new code can be
                        // requested.
                        mCodeButton.setText(R.string.btn_get_verifycode);
                        mCodeButton.setEnabled(true);
                    }
                };
                timer.start();

                break;

            case MSG_UI_GET_VERIFICAION_CODE_FAILED:// 获取验证码失败
                showToast(R.string.alt_failed_verifycode);
                mCodeButton.setText(R.string.btn_get_verifycode);
                mCodeButton.setEnabled(true);
                break;

            case MSG_UI_REGIST_SUCCEED:// 注册成功
                showToast("注册成功");
                // Account and password are read from the fields again here and passed on with the
                // simple class name "RegistActivity" as come_from; finish() then removes the
                // registration screen.
                Intent intent = new Intent(this, CompleteProfileActivity.class);
                intent.putExtra("account", mPhoneEditText.getText().toString());
                intent.putExtra("pwd", mPasswordEditText.getText().toString());

                intent.putExtra("come_from", RegistActivity.class.getSimpleName());
                startActivity(intent);

                finish();
                break;

            case MSG_UI_REGIST_FAILED:// 注册失败
                break;

            default:
                break;
        }
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_VERIFICAION_CODE:
                GetVerificationCodeTask getVerificationCodeTask = new GetVerificationCodeTask();
                GetVerificationCodeTask.GetVerificationCodeTaskResoponse getVerificationCodeTaskResoponse = getVerificationCodeTask
                        .request((String) msg.obj);
                // A null response counts as failure, so the UI side always gets one of the two
                // codes and the button is never left disabled without a countdown.
                if (getVerificationCodeTaskResoponse != null && getVerificationCodeTaskResoponse.isOk()) {
                    sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_SUCCEED);
                } else {
                    sendEmptyUiMessage(MSG_UI_GET_VERIFICAION_CODE_FAILED);
                }
                break;

            case MSG_BACK_REGIST:

                RegistTask registTask = new RegistTask();
                // The Bundle built by regiest arrives in msg.obj; a null or not-ok response posts
                // MSG_UI_REGIST_FAILED.
                RegistTask.RegistTaskResponse registTaskResponse = registTask.request((Bundle) msg.obj);
                if (registTaskResponse != null && registTaskResponse.isOk()) {
                    sendEmptyUiMessage(MSG_UI_REGIST_SUCCEED);
                } else {
                    sendEmptyUiMessage(MSG_UI_REGIST_FAILED);
                }
                break;

            default:
                break;
        }
    }

}
