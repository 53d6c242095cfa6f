/*
 * Writes byte arrays into a folder on external storage, and turns a bitmap into PNG bytes suited
 * to that. write creates the folder when needed, replaces any file with the same name and returns
 * the file's absolute path.
 */
package com.sybeno.PDKangfu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把数据写入外部存储上的缓存文件
 */
public class FileCacheManage {

    private Context mContext;

    public FileCacheManage(Context context) {
        mContext = context;
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 100.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 写入文件并返回完整路径。folder 可以是完整路径，也可以是相对外部存储根目录的路径（如 "/sybeno"）
     */
    public String write(byte[] data, String folder, String fileName) throws IOException {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A folder already under the storage root is used as given; any other folder, such as
        // "/sybeno", is joined under the root to give <root>/sybeno.
        File dir = folder.startsWith(root) ? new File(folder) : new File(root, folder);
        // Throws only when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create folder " + dir);
        }
        File file = new File(dir, fileName);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
        return file.getAbsolutePath();
    }
}
