/*
 * Paths of the app's cache folders on external storage, plus the head-icon file inside the image
 * folder. initSystemFolder creates both folders.
 */
package com.sybeno.PDKangfu.core;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class FolderManager {

    /** 应用根目录，相对外部存储 */
    public static String ROOT_FOLDER = "/sybeno";
    /**
     * Built once at class initialization, so changing ROOT_FOLDER later does not move any of these
     * paths.
     */
    private static final String BASE = Environment.getExternalStorageDirectory() + ROOT_FOLDER;
    /** 图片缓存目录 */
    public static String IMAGE_CACHE_FOLDER = BASE + "/image/";
    /** 启动封面缓存目录 */
    public static String COVER_CACHE_FOLDER = BASE + "/cover/";
    /** 裁剪后待上传的头像 */
    public static String USER_HEAD_ICON = IMAGE_CACHE_FOLDER + "head_icon.png";

    public static void initSystemFolder() {
        new File(IMAGE_CACHE_FOLDER).mkdirs();
        new File(COVER_CACHE_FOLDER).mkdirs();
    }
}
