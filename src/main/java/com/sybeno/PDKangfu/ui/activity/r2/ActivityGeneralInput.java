/*
 * Edits one text value of a user or studio record and hands the saved value back to the caller.
 * Intent extras set the field name, starting value, line counts, length cap, entity type and id,
 * and title. Save packs entityid, field and value into a Bundle for the background handler, which
 * picks a saver by entity type and posts success or failure to the UI handler. Success finishes
 * with RESULT_OK and a "newvalue" extra. Failure shows a toast and re-enables the save button.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.ModifyProfileTask;

public class ActivityGeneralInput extends BaseTitleFragmentActivity
        implements View.OnClickListener {

    private View vSaveView;
    private LinearLayout llSave;
    private EditText edValue;
    private ImageView ivClear;
    /**
     * Sent unchanged as the "field" key of the save Bundle, so the saver knows which attribute to
     * update.
     */
    private String fieldName  = "";

    private String originalValue = "";
    /**
     * Written in Submit before the background message is sent, and read by the success branch of
     * handleUiMessage, so it always holds the text that was actually submitted.
     */
    private String newValue = "";
    private int lines = 1;
    private int maxLine = 1;
    /**
     * A value of zero or less means no length filter is installed (see initView).
     */
    private int maxLong = 15;

    /**
     * Chooses the saver in handleBackgroundMessage; initView replaces a missing or empty extra
     * with "user".
     */
    private String entityType = "";

    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public int getMaxLong() {
        return maxLong;
    }

    public void setMaxLong(int maxLong) {
        this.maxLong = maxLong;
    }

    private String entityId = "";

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_input);
        initView();
        initEvent();
    }

    private void initView() {
        vSaveView = setRightLayout(R.layout.view_button_save_right);
        llSave = (LinearLayout) vSaveView.findViewById(R.id.ll_save);
        edValue = (EditText) findViewById(R.id.et_value);
        ivClear = (ImageView) findViewById(R.id.iv_clear);

        Intent intent = getIntent();
        fieldName = intent.getStringExtra("field");
        // Each getIntExtra falls back to the field's current value, so missing extras keep the
        // defaults of 1 line, 1 max line and 15 characters.
        lines = intent.getIntExtra("lines", lines);
        maxLine = intent.getIntExtra("maxline", maxLine);
        maxLong = intent.getIntExtra("maxlong", maxLong);
        originalValue = intent.getStringExtra("value");
        // An absent or empty "entitytype" extra becomes "user", so callers editing user profile
        // fields can omit it.
        entityType = TextUtils.isEmpty(intent.getStringExtra("entitytype")) ? "user" : intent.getStringExtra("entitytype");
        entityId = intent.getStringExtra("entityid");
        setCommonTitle(intent.getStringExtra("title"));

        edValue.setLines(lines);
        edValue.setMaxLines(maxLine);
        // For example, maxlong 20 caps input at 20 characters, while maxlong 0 skips the filter
        // and leaves length unbounded. setFilters replaces the whole filter array.
        if(maxLong>0){
            edValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLong)});
        }

        // A value equal to the lab_none placeholder is shown as a hint rather than as text. Saving
        // without typing then sends an empty string, not the placeholder.
        if (!originalValue.equals(getString(R.string.lab_none))) {
            edValue.setText(originalValue);
        } else {
            edValue.setHint(getString(R.string.lab_none));
        }
    }

    private void initEvent() {
        llSave.setOnClickListener(this);
        ivClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                edValue.setText("");
                break;
            case R.id.ll_save:
                Submit();
                break;
        }
    }

    private void Submit() {
        // The empty check applies only when the caller passes "notnull" as true; the toast joins
        // the title extra with a "cannot be empty" suffix.
        if (getIntent().getBooleanExtra("notnull", false) && edValue.getText().toString().isEmpty()) {
            showToast(getIntent().getStringExtra("title") + " 不能为空");
            edValue.setFocusable(true);
        } else {
            newValue = edValue.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("entityid", entityId);
            bundle.putString("field", fieldName);
            bundle.putString("value", newValue);
            Message message = obtainBackgroundMessage();
            message.what = R.id.MSG_BACK_START_SAVE;
            message.obj = bundle;
            sendBackgroundMessage(message);
            // Disabled until a result arrives: failure re-enables it and success finishes the
            // activity, so repeated taps cannot queue duplicate saves.
            llSave.setEnabled(false);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_UI_SAVE_FAIL:
                showToast(getString(R.string.alt_save_failed));
                llSave.setEnabled(true);
                break;
            case R.id.MSG_UI_SAVE_SUCCESS:
                Intent itent = new Intent();
                itent.putExtra("newvalue", newValue);
                // The caller reads the saved text from the "newvalue" extra in its activity
                // result.
                setResult(Activity.RESULT_OK, itent);
                finish();
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_BACK_START_SAVE:
                showProcessDialog();
                // Only "user" and "studio" are matched; any other type leads to no UI message
                // being posted.
                switch (entityType) {
                    case "user":
                        ModifyProfileTask modifyProfileTask = new ModifyProfileTask();
                        ModifyProfileTask.ModifyProfileTaskResponse modifyProfileTaskResponse = modifyProfileTask.saveSingleField((Bundle) msg.obj);
                        // A null response counts as a failure, just like a response that is not
                        // ok.
                        if (modifyProfileTaskResponse != null && modifyProfileTaskResponse.isOk()) {
                            sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                        } else {
                            sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                        }
                        dismissProcessDialog();
                        break;
                    case "studio":
                        StudioHelper studioHelper = new StudioHelper();
                        // The action type is set through a static call on the class, before the
                        // instance's saveSingleField runs with the same Bundle.
                        StudioHelper.setActionType(StudioHelper.ACTION_TYPE.IFT_UPDATE_STUDIO);
                        BaseHttpResponse studioResponse = studioHelper.saveSingleField((Bundle) msg.obj);
                        if (studioResponse != null && studioResponse.isOk()) {
                            sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                        } else {
                            sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                        }
                        dismissProcessDialog();
                        break;
                }
                break;
        }
    }
}
