package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;

/**
 * Picker for the elements of the type named by the "typeCode" extra. The layout hosts
 * FragmentElementList, which reads that extra and returns typeCode, elementCode and elementName as
 * this activity's result.
 */
public class ActivityTypeElement extends BaseTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_element);
        setCommonTitle(R.string.lab_choose_gender);
    }
}
