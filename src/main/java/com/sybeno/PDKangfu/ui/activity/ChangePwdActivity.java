/*
 * Changes the account password. Three rows focus their fields, and the complete button validates
 * the input and sends the old and new passwords to a background handler. A link leaves for the
 * forgot-password screen. The background handler runs ChangePwdTask and reports success or failure
 * with a UI message that restores the button; on success the user is also logged out through
 * UserManager.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.protocol.ChangePwdTask;

import java.util.regex.Pattern;

public class ChangePwdActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    private static final int MSG_UI_CHANGE_SUCCESS = 1;//修改成功
    private static final int MSG_UI_CHANGE_FAILED = 2;//修改失败

    private static final int MSG_BACK_CHANGE_PWD = 17;//修改密码

    private LinearLayout llCurrentPwd;
    private LinearLayout llNewPassword;
    private LinearLayout llConfirmPassword;

    private EditText mPasswordEditText;
    private EditText mNewPasswordEditText;
    private EditText mPasswordConfirmEditText;

    private Button mCompleteButton;

    private TextView tvForgotLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_change_pwd);
        setCommonTitle("修改密码");


        llCurrentPwd = (LinearLayout) findViewById(R.id.ll_currentpwd);
        llNewPassword = (LinearLayout) findViewById(R.id.ll_newpwd);
        llConfirmPassword = (LinearLayout) findViewById(R.id.ll_confirmpwd);

        mPasswordEditText = (EditText) findViewById(R.id.et_password);
        mNewPasswordEditText = (EditText) findViewById(R.id.et_new_password);
        mPasswordConfirmEditText = (EditText) findViewById(R.id.et_password_confirm);

        mCompleteButton = (Button) findViewById(R.id.btn_complete);

        //忘记密码链接
        tvForgotLink = (TextView) findViewById(R.id.tv_remarkmiddle);
        // setFlags replaces the whole paint flag set, so the underline call clears anti-aliasing
        // and the next line turns it back on.
        tvForgotLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForgotLink.getPaint().setAntiAlias(true);
    }

    private void initEvent() {
        mCompleteButton.setOnClickListener(this);
        llCurrentPwd.setOnClickListener(this);
        llNewPassword.setOnClickListener(this);
        llConfirmPassword.setOnClickListener(this);
        tvForgotLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping anywhere in a row focuses its field, so the whole row acts as the tap
            // target.
            case R.id.ll_currentpwd:
                mPasswordEditText.setFocusable(true);
                mPasswordEditText.requestFocus();
                break;
            case R.id.ll_newpwd:
                mNewPasswordEditText.setFocusable(true);
                mNewPasswordEditText.requestFocus();
                break;
            case R.id.ll_confirmpwd:
                mPasswordConfirmEditText.setFocusable(true);
                mPasswordConfirmEditText.requestFocus();
                break;
            case R.id.btn_complete:
                // The checks run in order and stop at the first failure, each with its own toast:
                // old password non-empty, new password non-empty, confirmation equal, then format.
                String password = mPasswordEditText.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast("原密码不能为空");
                    break;
                }
                String newPassword = mNewPasswordEditText.getText().toString();
                if (TextUtils.isEmpty(newPassword)) {
                    showToast("新密码不能为空");
                    break;
                }
                String newPasswordConfirm = mPasswordConfirmEditText.getText().toString();
                if (!newPassword.equals(newPasswordConfirm)) {
                    showToast("新密码和确认密码不一致");
                    break;
                }
                // The format rule applies only to the new password: 6 to 20 ASCII letters or
                // digits. For example, "abc123" passes, while "abc12" (five characters) and
                // "abc_123" (underscore) fail.
                if (!Pattern.matches("^[0-9a-zA-Z]{6,20}$", newPassword)) {
                    showToast(this.getString(R.string.alt_pwd_formulaerror));
                    break;
                }
                //发请求
                Bundle bundle = new Bundle();
                bundle.putString("opassword", password);
                bundle.putString("npassword", newPassword);
                Message message = obtainBackgroundMessage();
                message.what = MSG_BACK_CHANGE_PWD;
                // The Bundle travels in msg.obj, and the background handler casts it back before
                // passing it, with keys opassword and npassword, to ChangePwdTask.request.
                message.obj = bundle;
                sendBackgroundMessage(message);
                // The button stays disabled until a success or failure UI message re-enables it,
                // which blocks a second submit while the request runs.
                mCompleteButton.setText("提交中");
                mCompleteButton.setEnabled(false);
                break;
            case R.id.tv_remarkmiddle:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                // finish() removes this screen, so Back from the forgot-password screen does not
                // return here.
                finish();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_CHANGE_SUCCESS:
                showToast("修改成功");
                mCompleteButton.setText("完成");
                mCompleteButton.setEnabled(true);
                // After a successful change, the current user is logged out through UserManager.
                UserManager.logout();
                break;
            case MSG_UI_CHANGE_FAILED:
                mCompleteButton.setText("完成");
                mCompleteButton.setEnabled(true);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_CHANGE_PWD:
                ChangePwdTask changePwdTask = new ChangePwdTask();
                ChangePwdTask.ChangePwdTaskResponse changePwdTaskResponse = changePwdTask.request((Bundle) msg.obj);
                // A null response counts as failure just as isOk() being false does. Each path
                // sends a UI message, so the button is restored in both cases.
                if (changePwdTaskResponse != null && changePwdTaskResponse.isOk()) {
                    sendEmptyUiMessage(MSG_UI_CHANGE_SUCCESS);
                } else {
                    sendEmptyUiMessage(MSG_UI_CHANGE_FAILED);
                }
                break;
        }

    }
}
