/*
 * Saves image bytes into FolderManager.IMAGE_CACHE_FOLDER on a new background thread per call,
 * through one shared instance that holds a FileCacheManage built from the application context.
 * Both writeToSD overloads name the file after the text before the first line break and skip
 * writing when that file already exists. The Bitmap overload first encodes the image as PNG
 * through Bitmap2Bytes, and any write error is discarded.
 */
package com.sybeno.PDKangfu.utils;

import android.graphics.Bitmap;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.core.FolderManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageCacheTool {
    private FileCacheManage fileCacheManage;
    private static ImageCacheTool imageCacheTool;

    private ImageCacheTool() {

    }

    /**
     * Builds the instance lazily and attaches its FileCacheManage only on that first call; later
     * calls return the same object.
     */
    public static ImageCacheTool getInstand() {
        if (imageCacheTool == null) {
            imageCacheTool = new ImageCacheTool();
            imageCacheTool.fileCacheManage = new FileCacheManage(ShanShanApplication.getInstance().getApplicationContext());
        }
        return imageCacheTool;
    }

    public void writeToSD(final byte[] bitmaps, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the text before the first newline is used, e.g. "a.png\nextra" is stored as
                // a.png.
                String[] names = name.split("\n");
                String fullPath = FolderManager.IMAGE_CACHE_FOLDER + names[0];
                if (!new File(fullPath).exists()) {
                    try {
                        fileCacheManage.write(bitmaps, FolderManager.IMAGE_CACHE_FOLDER, names[0]);
                    } catch (Exception e) {
                    }
                }

            }
        }).start();
    }

    public void writeToSD(final Bitmap bitmaps, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] names = name.split("\n");
                String fullPath = FolderManager.IMAGE_CACHE_FOLDER + names[0];
                if (!new File(fullPath).exists()) {
                    try {
                        fileCacheManage.write(ImageCacheTool.getInstand().Bitmap2Bytes(bitmaps), FolderManager.IMAGE_CACHE_FOLDER, names[0]);
                    } catch (Exception e) {
                    }
                }

            }
        }).start();
    }


    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


}
