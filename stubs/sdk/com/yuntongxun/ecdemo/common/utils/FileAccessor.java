// Stand-in for the Yuntongxun demo's file-folder setup (com.yuntongxun.ecdemo.common.utils.FileAccessor):
// makes the folders IM files (voice, image, file) go to, under the app's files directory.
package com.yuntongxun.ecdemo.common.utils;

import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.File;

public class FileAccessor {

    public static void initFileAccess() {
        File root = new File(CCPAppManager.getContext().getFilesDir(), "ECSDK");
        new File(root, "voice").mkdirs();
        new File(root, "image").mkdirs();
        new File(root, "file").mkdirs();
    }
}
