/*
 * Specializes BaseAutoScrollUpTextView for AutoModule items, showing each item's info text and
 * reporting a fixed height of 30 to the base class.
 */
package com.sybeno.PDKangfu.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sybeno.PDKangfu.entity.AutoModule;

public class MainScrollUpAdvertisementView extends BaseAutoScrollUpTextView<AutoModule>{
    public MainScrollUpAdvertisementView(Context context) {
        super(context);
    }

    public MainScrollUpAdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainScrollUpAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextInfo(AutoModule data) {
        return data.info;
    }

    @Override
    protected int getAdertisementHeight() {
        return 30;
    }


}
