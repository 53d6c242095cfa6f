// Stand-in for TouchImageView's sample pager (com.ortiz.touch.ExtendedViewPager), a ViewPager of
// TouchImageViews; without zoom it is a plain support ViewPager.
package com.ortiz.touch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
