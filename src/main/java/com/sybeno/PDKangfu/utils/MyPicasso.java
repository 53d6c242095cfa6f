/*
 * Wraps Picasso so that an image path is served from the local image cache folder when a usable
 * cached copy exists. Calls run in order: with stores the Picasso instance, a load overload
 * creates the current RequestCreator, and resize, memoryPolicy or into act on that request.
 */
package com.sybeno.PDKangfu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.sybeno.PDKangfu.core.FolderManager;

import java.io.File;

//对图片加载工具的二次封装
public class MyPicasso {
    Picasso p;
    RequestCreator rc;

    public MyPicasso with(Context context) {
        p = Picasso.with(context);
        return this;
    }

    public RequestCreator resize(int width, int height) {
        rc = rc.resize(width, height).centerCrop();
        return rc;
    }

    public void into(ImageView target) {
        rc.into(target);
    }

    //重写 Load方法，优先从本地缓存文件中取图片
    public RequestCreator load(String path) {
        try {
            // The cache name is the text after the last slash, e.g. "img/a.jpg" gives a.jpg, and
            // the copy is used only when it is larger than 5120 bytes.
            String name = path.substring(path.lastIndexOf("/") + 1, path.length());
            File f = new File(FolderManager.IMAGE_CACHE_FOLDER + name);
            if (f.exists() && (f.length() > 5120L)) {
                rc = p.load(f);
            } else {
                rc = p.load(path);
            }
        }catch (Exception e){
            rc = p.load(path);
        }
        rc.config(Bitmap.Config.RGB_565);
        return rc;
    }

    public RequestCreator memoryPolicy(MemoryPolicy policy, MemoryPolicy... additional) {
        rc.memoryPolicy(policy, additional);
        return rc;
    }

    public RequestCreator load(int id) {
        rc = p.load(id);
        return rc;
    }



}
