/*
 * Shows the about screen: the installed version name, an update check, and two rows that open
 * RegistProtocalActivity. A tap on the update row only queues a background message.
 * handleBackgroundMessage runs UpdateAppTask and passes a usable response back through a UI
 * message. handleUiMessage then either hands the version data to VersionUpdater or shows a
 * no-new-version toast. Both handlers end by dismissing the progress dialog opened for the check.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.VersionUpdater;
import com.sybeno.PDKangfu.protocol.UpdateAppTask;
import com.sybeno.PDKangfu.utils.AppUtil;

public class AboutActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Codes 1 and 2 are handled by handleUiMessage and 17 by handleBackgroundMessage, so each
     * handler switches on its own set.
     */
    private static final int MSG_UI_UPDATE_SUCCEED = 1;
    private static final int MSG_UI_UPDATE_FAILED = 2;
    private static final int MSG_BACK_UPDATE = 17;

    private LinearLayout mCheckUpdateLinearLayout;
    private LinearLayout mContactLinearLayout;
    private LinearLayout mProtocolLinearLayout;
    private ImageView mAppQrcodeImageView;
    private TextView mVersionCodeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_about);
        setCommonTitle("关于");


        mCheckUpdateLinearLayout = (LinearLayout) findViewById(R.id.layout_check_update);
        mContactLinearLayout = (LinearLayout) findViewById(R.id.layout_contact);
        mProtocolLinearLayout = (LinearLayout) findViewById(R.id.layout_protocol);
        mAppQrcodeImageView = (ImageView) findViewById(R.id.iv_app_qrcode);
        mVersionCodeTextView = (TextView) findViewById(R.id.tv_version_code);

        // The version name comes from AppUtil, so the label follows the installed build.
        mVersionCodeTextView.setText(AppUtil.getVersionName(this));
    }

    private void initEvent() {
        mCheckUpdateLinearLayout.setOnClickListener(this);
        mContactLinearLayout.setOnClickListener(this);
        mProtocolLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built for every click, but only the contact and protocol cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_check_update:
                sendEmptyBackgroundMessage(MSG_BACK_UPDATE);
                break;
            case R.id.layout_contact:
                // The title is read from the child TextView tagged "text" inside the tapped row,
                // so each row layout must keep that tag or getText() is called on null.
                intent.putExtra("title", ((TextView) v.findViewWithTag("text")).getText());
                intent.setClass(this, RegistProtocalActivity.class);
                // Apart from the title, the "type" extra is the only difference between the two
                // rows' intents: "1" here and "2" for the protocol row.
                intent.putExtra("type", "1");
                AboutActivity.this.startActivity(intent);
                break;
            case R.id.layout_protocol:
                intent.putExtra("title", ((TextView) v.findViewWithTag("text")).getText());
                intent.setClass(this, RegistProtocalActivity.class);
                intent.putExtra("type", "2");
                AboutActivity.this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_UPDATE_SUCCEED:
                if (msg.obj != null) {
                    UpdateAppTask.UpdateAppTaskRespone respone = (UpdateAppTask.UpdateAppTaskRespone) msg.obj;
                    // In this branch isup() is already true, so checkVersion always receives true
                    // as its first argument.
                    if (respone.isup()) {
                        VersionUpdater versionUpdater = VersionUpdater.getInstance(this);
                        versionUpdater.checkVersion(respone.isup(), respone.getVname(), respone.getVdesc(), respone.getVlink());
                    } else {
                        showToast("无新版本");
                    }
                }
                break;
        }
        // This runs for every UI message. MSG_UI_UPDATE_FAILED has no case of its own, so a failed
        // check only closes the dialog and shows no toast.
        dismissProcessDialog();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_UPDATE:
                showProcessDialog("正在检查更新...");
                UpdateAppTask updateAppTask = new UpdateAppTask();
                UpdateAppTask.UpdateAppTaskRespone respone = updateAppTask.request();
                // Both a null response and one whose isOk() is false are reported as
                // MSG_UI_UPDATE_FAILED.
                if (respone != null && respone.isOk()) {
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_UPDATE_SUCCEED;
                    message.obj = respone;
                    sendUiMessage(message);
                } else {
                    sendEmptyUiMessage(MSG_UI_UPDATE_FAILED);
                }
                dismissProcessDialog();
                break;
        }

    }
}
