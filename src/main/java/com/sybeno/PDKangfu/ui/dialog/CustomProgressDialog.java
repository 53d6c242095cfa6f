/*
 * Shows a non-cancelable loading dialog with a LoadingView and a tip text. The text given at
 * construction is set in initView and can be replaced later through setMessageText. Each call to
 * show makes the loading view visible after the dialog appears.
 */
package com.sybeno.PDKangfu.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseDialog;
import com.sybeno.PDKangfu.ui.widgets.LoadingView;

/**
 * 自定义的加载ProgressDialog
 */
public class CustomProgressDialog extends BaseDialog {

    private LoadingView  progressBar;

    private TextView    tvloadingTips;
    
    private String      messageText;

    public CustomProgressDialog(Activity activity, String messageText) {
        super(activity, R.style.ShanShan_Widget_Dialog);
        setCancelable(false);
        this.messageText = messageText;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_custom_progress);
        progressBar = (LoadingView) findViewById(R.id.progress_loading_bar);
        tvloadingTips = (TextView) findViewById(R.id.tv_loading_tips);
        // Appending an empty string turns a null message into the text "null" rather than passing
        // null to setText.
        tvloadingTips.setText(messageText+"");
    }
    
    public void setMessageText(String messageText) {
		this.messageText = messageText;
		tvloadingTips.setText(messageText+"");
	}
    
    @Override
    public void show() {
        super.show();
        progressBar.setVisibility(View.VISIBLE);
    }

}
