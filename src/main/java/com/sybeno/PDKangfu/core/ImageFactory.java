/*
 * Helpers for preparing upload images: decode a file, shrink the bitmap to fit a box, and write it
 * as JPEG at quality 90.
 */
package com.sybeno.PDKangfu.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads, scales down and saves pictures before they are uploaded.
 */
public class ImageFactory {

    public Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按比例缩小到不超过给定宽高
     */
    public Bitmap ratio(Bitmap image, int width, int height) {
        // The smaller ratio makes the image fit both bounds: 2000x1000 into 800x800 gives min(0.4,
        // 0.8) = 0.4, so the result is 800x400.
        float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
        // An image already inside the box is returned as the same object and is never enlarged.
        if (scale >= 1) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), true);
    }

    public void storeImage(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
