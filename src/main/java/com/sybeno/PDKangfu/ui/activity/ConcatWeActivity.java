/*
 * Reuses the registration protocol screen's content, with its common title bar hidden after
 * creation.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;

public class ConcatWeActivity extends RegistProtocalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.common_title_bar).setVisibility(View.GONE);
    }
}
