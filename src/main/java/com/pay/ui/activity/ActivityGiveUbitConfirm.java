/*
 * Runs the last step of giving Ubit to another user. It takes the recipient's UserModule and the
 * sender's AccountModule from intent extras, then shows the masked name, the phone, the avatar and
 * a hint holding the balance. An optional dialog checks a typed real name against the recipient's.
 * Submitting validates the amount and posts a background message that calls the give task. On
 * success a UI message finishes the open ActivityGiveUbitTo screen, opens ActivityGiveDone and
 * closes this screen.
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pay.module.AccountModule;
import com.pay.protocol.TaskGiveUbitConfirm;
import com.squareup.picasso.Picasso;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.ui.dialog.AbsDialog;
import com.sybeno.PDKangfu.utils.AppUtil;

import java.util.LinkedHashMap;

import roboguice.inject.InjectView;

public class ActivityGiveUbitConfirm extends BaseTitleFragmentActivity implements View.OnClickListener {


    @InjectView(R.id.txt_do_verfily)
    TextView txt_do_verfily;
    @InjectView(R.id.txt_name)
    TextView txt_name;
    @InjectView(R.id.input_mark)
    EditText input_mark;
    @InjectView(R.id.txt_phone)
    TextView txt_phone;
    @InjectView(R.id.txt_submit)
    TextView txt_submit;
    @InjectView(R.id.input_ubit)
    EditText input_ubit;
    @InjectView(R.id.civ_avatar)
    ImageView civ_avatar;

    /**
     * Both are filled from the "doctorInfo" and "accountModule" extras in onCreate, and initData
     * dereferences both.
     */
    UserModule doctorInfo = null;
    AccountModule accountModule = null;
    /**
     * Built on the first tap of the verify button and reused after that, so its inner listener and
     * window settings are applied only once.
     */
    AbsDialog absDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doctorInfo = (UserModule) getIntent().getSerializableExtra("doctorInfo");
        accountModule = (AccountModule) getIntent().getSerializableExtra("accountModule");
        // initView has to come first: RoboGuice fills the @InjectView fields when the content view
        // is set, and initEvent and initData read those fields.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_give_ubit_confirm);
        setCommonTitle(R.string.txt_zhxx);
    }

    private void initEvent() {
        txt_do_verfily.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
    }

    private void initData() {
        String name = doctorInfo.getRealname();
        // Keeps only the last character behind four asterisks, so a real name "Alice" shows as
        // "****e".
        txt_name.setText(String.format("****%s", name.substring(name.length() - 1, name.length())));
        txt_phone.setText(doctorInfo.getMobile());
        Picasso.with(this).load(doctorInfo.getHeadportrait()).resize(160, 160).into(civ_avatar);
        // %.0f rounds the balance to a whole number in the hint, so 12.6 shows as 13.
        input_ubit.setHint(String.format("转增数量不得超过%.0f",accountModule.getUbalanceamt()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_do_verfily:
                if (absDialog == null) {
                    absDialog = new AbsDialog(ActivityGiveUbitConfirm.this) {
                        @Override
                        protected View createContentView() {
                            return getLayoutInflater().inflate(R.layout.activity_comfirm_name, null);
                        }
                    };
                    // This local shadows the field of the same name and is looked up in the
                    // dialog's own layout, not in the activity's layout.
                    TextView txt_do_verfily = (TextView) absDialog.findViewById(R.id.txt_do_verfily);
                    txt_do_verfily.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText input_name = (EditText) absDialog.findViewById(R.id.input_name);
                            // The comparison is exact, so case and spaces count. A match dismisses
                            // the dialog; a mismatch keeps it open for another try.
                            if (input_name.getText().toString().equals(doctorInfo.getRealname())) {
                                showToast("账户验证成功.");
                                absDialog.dismiss();
                            } else {
                                showToast("验证失败，请重新确认");
                            }
                        }
                    });
                    absDialog.setTitleVisible(false);
                    // Full screen width and 160 dp tall; with bottom gravity and the input-method
                    // animation, the dialog slides up from the bottom edge.
                    absDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
                    Window mWindow = absDialog.getWindow();
                    mWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
                    mWindow.setGravity(Gravity.BOTTOM);
                }
                absDialog.show();
                break;
            case R.id.txt_submit:
                // Accepts only one or more digits: "25" passes, while "", "2.5" and "-3" show the
                // prompt.
                if (!input_ubit.getText().toString().matches("\\d+")) {
                    showToast("请输入转赠数量");
                    return;
                }
                showProcessDialog();
                // The network call runs on the background handler and is answered in
                // handleBackgroundMessage.
                sendEmptyBackgroundMessage(R.id.ActivityGiveUbitConfirm_doGiveUbit);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityGiveUbitConfirm_doGiveUbit: {
                TaskGiveUbitConfirm task = new TaskGiveUbitConfirm();
                // The amount and remark are read from the input fields when the task runs and are
                // sent with the recipient's id.
                BaseHttpResponse data = task.doGiveUbit(doctorInfo.getId(), input_ubit.getText().toString(), input_mark.getText().toString());
                // Only an ok response moves on to the UI step. The progress dialog is dismissed
                // either way, so a failed give leaves this screen open.
                if (data.isOk()) {
                    sendEmptyUiMessage(msg.what);
                }
                dismissProcessDialog();
            }
            break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityGiveUbitConfirm_doGiveUbit: {
                LinkedHashMap<String, Object> activityMap = ShanShanApplication.getInstance().mapActivity;
                // Finishes the first ActivityGiveUbitTo found in the application's activity map,
                // so the lookup screen closes along with this one.
                for (String key : activityMap.keySet()) {
                    if (activityMap.get(key) instanceof ActivityGiveUbitTo) {
                        ((ActivityGiveUbitTo) activityMap.get(key)).finish();
                        break;
                    }
                }
                Intent it = new Intent(this, ActivityGiveDone.class);
                // The done screen gets the phone and the masked name joined by two spaces, plus
                // the amount string as typed.
                it.putExtra("account_str", String.format("%s  %s", txt_phone.getText(), txt_name.getText()));
                it.putExtra("ubit", input_ubit.getText().toString());
                startActivity(it);
                finish();
            }
            break;
        }
    }
}
