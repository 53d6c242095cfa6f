/*
 * Hosts a search row and a fragment whose visibility follows broadcasts. Two action names are
 * registered so that a "no data" broadcast hides fragment_my_favorite and a "have data" broadcast
 * shows it again. Tapping the search row opens SearchStudioActivity.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.ui.activity.SearchStudioActivity;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class ActivityMyStudios extends BaseTitleFragmentActivity implements View.OnClickListener {
    @InjectView(R.id.ll_search)
    LinearLayout ll_search;

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add(Actions.ActionEnum.ActivityMyStudios_my_studio_no_data.name());
        actions.add(Actions.ActionEnum.ActivityMyStudios_my_studio_have_data.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // The action is matched against the enum names. No-data hides the fragment found by its
        // layout id, and have-data shows the same fragment; any other action leaves it as it is.
        if (intent.getAction().equals(Actions.ActionEnum.ActivityMyStudios_my_studio_no_data.name())) {
            getSupportFragmentManager().beginTransaction()
                    .hide(getSupportFragmentManager().findFragmentById(R.id.fragment_my_favorite)).commit();
        } else if (intent.getAction().equals(Actions.ActionEnum.ActivityMyStudios_my_studio_have_data.name())) {
            getSupportFragmentManager().beginTransaction()
                    .show(getSupportFragmentManager().findFragmentById(R.id.fragment_my_favorite)).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_my_studios);
        setCommonTitle("我要咨询");
    }

    private void initEvent() {
        ll_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // Despite its name, refreshList only starts SearchStudioActivity; it reloads
                // nothing on this screen.
                refreshList();
                break;
        }
    }

    private void refreshList() {
        Intent it = new Intent(this, SearchStudioActivity.class);
        startActivity(it);
    }
}
