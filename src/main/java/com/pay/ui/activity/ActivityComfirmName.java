/*
 * Asks the user to type a name and checks it against the realname of the UserModule passed in as
 * "doctorInfo". A match shows a success toast and closes the screen. Any other input shows a
 * failure toast and leaves the screen open for another try.
 */
package com.pay.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragmentActivity;
import com.sybeno.PDKangfu.entity.UserModule;

import roboguice.inject.InjectView;

public class ActivityComfirmName extends BaseWorkerFragmentActivity implements View.OnClickListener {


    UserModule doctorInfo;
    @InjectView(R.id.input_name)
    EditText input_name;
    @InjectView(R.id.txt_do_verfily)
    TextView txt_do_verfily;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comfirm_name);
        txt_do_verfily.setOnClickListener(this);
        // doctorInfo is read once here and used by every later check in onClick.
        doctorInfo = (UserModule)getIntent().getSerializableExtra("doctorInfo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_do_verfily:
                // The comparison is exact and case-sensitive with no trimming, so "Ann " with a
                // trailing space does not match "Ann".
                if(input_name.getText().toString().equals(doctorInfo.getRealname())){
                    showToast("账户验证成功.");
                    finish();
                }else{
                    showToast("验证失败，请重新确认");
                }
                break;


        }
    }
}
