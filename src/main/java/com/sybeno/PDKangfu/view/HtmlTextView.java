/*
 * Renders an HTML string into this TextView with clickable links, filling each img tag either from
 * a drawable resource named by src or by downloading it. A remote image starts as an empty,
 * zero-size placeholder. A background thread decodes the bytes, then posts back to the UI thread
 * to scale the image to the content width, fill the placeholder and set the text again, so the
 * layout makes room for it.
 */
package com.sybeno.PDKangfu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * 显示 HTML 的 TextView，&lt;img&gt; 图片按控件宽度缩放显示
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param html              HTML 文本
     * @param useLocalDrawables true 时 img 的 src 为本应用 drawable 资源名，否则为网络地址（后台下载）
     */
    public void setHtmlFromString(String html, final boolean useLocalDrawables) {
        // Html.fromHtml calls this getter once for each img tag, on the thread that called
        // setHtmlFromString.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                if (useLocalDrawables) {
                    int resId = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
                    // An unknown resource name returns null, and Html then falls back to its own
                    // placeholder image.
                    if (resId == 0) {
                        return null;
                    }
                    Drawable d = getResources().getDrawable(resId);
                    // Bounds must be set or the drawable takes no space; the intrinsic size is
                    // used, without scaling to the view width.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
                UrlDrawable urlDrawable = new UrlDrawable();
                // The placeholder is returned at once with empty bounds, so the text first lays
                // out with no room for the image.
                loadImage(source, urlDrawable);
                return urlDrawable;
            }
        };
        setText(Html.fromHtml(html, imageGetter, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Network reading and decoding run off the UI thread; only sizing and relayout are posted back
     * to it.
     */
    private void loadImage(final String source, final UrlDrawable urlDrawable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = new URL(source).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // A stream that does not decode to a bitmap leaves the placeholder empty and
                    // zero-sized.
                    if (bitmap == null) {
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Width is read when the posted task runs; before layout it is 0 or
                            // less, and the image then keeps its natural size.
                            int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            if (maxWidth > 0 && width > maxWidth) {
                                // Height scales in proportion: a 1200x800 image in 600 px of
                                // content width becomes 600x400.
                                height = height * maxWidth / width;
                                width = maxWidth;
                            }
                            urlDrawable.drawable = new BitmapDrawable(getResources(), bitmap);
                            urlDrawable.drawable.setBounds(0, 0, width, height);
                            // The placeholder's own bounds set the space the image takes in the
                            // text, while the inner drawable's bounds set where it draws.
                            urlDrawable.setBounds(0, 0, width, height);
                            // 重新设置文字，让图片占位按新尺寸排版
                            setText(getText());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** 图片下载完成前的占位，完成后绘制下载的图片 */
    private static class UrlDrawable extends Drawable {
        /**
         * Null until a download succeeds; draw does nothing while it is null.
         */
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT tells the framework not to assume this placeholder covers what lies
            // beneath it.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
