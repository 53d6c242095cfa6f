/*
 * An ImageView that drops its drawable when detached from the window and sets its tag to "1", so
 * code that shows it again can check the tag to know the image must be reloaded.
 */
package com.sybeno.PDKangfu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 不保留图片的 ImageView：离开窗口时释放图片，并把 tag 置为 "1"（已释放，显示时需重新加载）
 */
public class ImageViewNoCache extends ImageView {

    public ImageViewNoCache(Context context) {
        super(context);
    }

    public ImageViewNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewNoCache(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The normal detach work finishes before the drawable is cleared.
        super.onDetachedFromWindow();
        setImageDrawable(null);
        setTag("1");
    }
}
