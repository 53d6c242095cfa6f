/*
 * Provides a generic one-field text editor that returns whatever is typed to the activity that
 * started it. The caller configures it through string extras: LINE (line count as a decimal
 * string), BACKGROUND (a background_enum constant name), TITLE and VALUE (initial text), and empty
 * or missing extras are ignored. Tapping OK sets RESULT_OK with the text under RESULT and
 * finishes, so the caller reads it in its activity-result callback.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;

import roboguice.inject.InjectView;

public class ActivityCommonInput extends BaseTitleFragmentActivity implements android.view.View.OnClickListener {
    public static final String RESULT = "RESULT";
    public static final String LINE = "line";
    public static final String BACKGROUND = "background";
    public static final String TITLE = "title";
    public static final String VALUE = "value";

    /**
     * RoboGuice fills these injected views once the content view is set, so they must not be used
     * before initView calls setContentView.
     */
    @InjectView(R.id.et_text)
    EditText        et_text;

    @InjectView(R.id.txt_ok)
    TextView txt_ok;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text is returned as typed, including an empty string.
            case R.id.txt_ok:
                Intent it=new Intent();
                it.putExtra(RESULT,et_text.getText().toString());
                setResult(RESULT_OK,it);
                finish();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_common_input);
        // Default title, replaced below when a TITLE extra is present.
        setCommonTitle("编辑资料");

        if(getIntent()!=null) {
            if (getIntent().getStringExtra(LINE) != null && !getIntent().getStringExtra(LINE).isEmpty()) {
                // LINE must parse as an integer, e.g. "5" sets five lines; a non-numeric value
                // makes parseInt throw NumberFormatException.
                et_text.setLines(Integer.parseInt(getIntent().getStringExtra(LINE)));
            }

            if (getIntent().getStringExtra(BACKGROUND) != null && !getIntent().getStringExtra(BACKGROUND).isEmpty()) {
                // BACKGROUND is matched against the enum constant names by valueOf, e.g. "borders"
                // selects selector_input; any other text throws IllegalArgumentException.
                et_text.setBackgroundResource(background_enum.valueOf(getIntent().getStringExtra(BACKGROUND)).getCode());
            }

            if (getIntent().getStringExtra(TITLE) != null && !getIntent().getStringExtra(TITLE).isEmpty()) {
                setCommonTitle(getIntent().getStringExtra(TITLE));
            }

            if (getIntent().getStringExtra(VALUE) != null && !getIntent().getStringExtra(VALUE).isEmpty()) {
              et_text.setText(getIntent().getStringExtra(VALUE));
            }
        }
        txt_ok.setOnClickListener(this);
    }



    /**
     * Maps each background key accepted through BACKGROUND to the drawable applied to the input
     * field.
     */
    public enum background_enum{
        border_bottom("border_bottom",R.drawable.border_bottom_system),borders("borders",R.drawable.selector_input);
        String name;
        int code;
        background_enum(String name,int code) {
            this.name=name;
            this.code=code;
        }


        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
