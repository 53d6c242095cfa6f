/*
 * Picks which server host the app talks to. Each of the four labels stores a different GlobalEnum
 * host name under the base_url_host key through GlobalInfoHelper, shows a toast asking for a
 * restart and closes the screen. Only the stored value changes here; the restart the toast asks
 * for is what puts the new host to use.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.preference.GlobalInfoHelper;

public class ActivityGlobalSetting extends BaseTitleFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is already false while the base class runs
        // its own onCreate.
        verifyServer = false;
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setCommonTitle("选择环境");

        setContentView(R.layout.activity_global_setting);
        TextView txt_online = (TextView) findViewById(R.id.txt_online);
        txt_online.setOnClickListener(this);
        TextView txt_test = (TextView) findViewById(R.id.txt_test);
        txt_test.setOnClickListener(this);
        TextView txt_developer = (TextView) findViewById(R.id.txt_developer);
        txt_developer.setOnClickListener(this);
        TextView txt_my_developer = (TextView) findViewById(R.id.txt_my_developer);
        txt_my_developer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_online:
                // The stored value is the enum entry's name string; the toast says production was
                // selected and the app must be restarted.
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.base_url_host.getName(), GlobalEnum.base_url_host_formal.getName());
                showToast("切换至生产环境，请重启应用");
                finish();
                break;
            case R.id.txt_test:
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.base_url_host.getName(), GlobalEnum.base_url_host_test.getName());
                showToast("切换至测试环境，请重启应用");
                finish();
                break;
            case R.id.txt_developer:
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.base_url_host.getName(), GlobalEnum.base_url_host_develop.getName());
                showToast("切换至开发环境，请重启应用");
                finish();
                break;
            case R.id.txt_my_developer:
                // The last label selects the local development host, and its toast says so.
                GlobalInfoHelper.getInstance().putValue(GlobalEnum.base_url_host.getName(), GlobalEnum.base_url_host_my_develop.getName());
                showToast("切换至本地开发环境，请重启应用");
                finish();
                break;
        }
    }
}
