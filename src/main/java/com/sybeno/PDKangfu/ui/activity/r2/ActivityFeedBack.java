/*
 * Collects feedback text and an optional contact string and submits them through TaskFeedBack. The
 * click handler rejects blank or whitespace-only text with a toast. Otherwise the background
 * handler posts both fields as typed and closes the screen on success, while a failed post leaves
 * the form open.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskFeedBack;

import roboguice.inject.InjectView;

/**
 * @desc ActivityFeedBack 意见反馈  $
 */

public class ActivityFeedBack extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.txt_submit)
    TextView txt_submit;

    @InjectView(R.id.et_context)
    EditText et_context;
    @InjectView(R.id.et_concat)
    EditText et_concat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_feed_back);
        txt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_submit:
                String adviceContext = et_context.getText().toString();
                // trim is used only for this check. The untrimmed text is what gets sent.
                if (TextUtils.isEmpty(adviceContext.trim())) {
                    showToast("请输入您需要反馈的意见");
                    return;
                }else{
                    sendEmptyBackgroundMessage(R.id.ActivityFeedBack_do_submit);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityFeedBack_do_submit:
                showLoading();
                TaskFeedBack feedBack = new TaskFeedBack();
                // The contact field is sent even when empty, so it is optional.
                BaseHttpResponse data = feedBack.doSubmit(et_context.getText().toString(),et_concat.getText().toString());
                if (data.isOk()) {
                    showToast("提交成功，感谢您的意见");
                    // finish is called before hiddenLoading, and the loading indicator is hidden
                    // on both outcomes.
                    finish();
                }
                hiddenLoading();
                break;
            default:
                break;
        }
    }
}
