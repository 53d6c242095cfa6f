/*
 * Holds the shared static list of picked images and shrinks an image file to a JPEG in the image
 * cache folder before upload. compressImage first reads only the bounds, then decodes at a
 * power-of-two sample size. It writes the result and returns the new path, or the input path on
 * any failure.
 */
package com.sybeno.PDKangfu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sybeno.PDKangfu.core.FolderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 相册选图的缓冲区，以及上传前的图片压缩
 */
public class Bimp {
	/** 最长边压缩到的像素数 */
	private static final int MAX_SIDE = 1280;

	/** 已选择的图片 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 把图片缩小到最长边不超过 MAX_SIDE 并存为 JPEG，返回压缩后文件的路径；失败时返回原路径
	 */
	public static String compressImage(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sampleSize = 1;
			// Doubles the sample size until the longest side fits: for 4000x3000, 4000/2 is 2000
			// and 4000/4 is 1000, so the size is 4 and the decode is about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			// A file that cannot be decoded returns the original path unchanged.
			if (bitmap == null) {
				return path;
			}
			new File(FolderManager.IMAGE_CACHE_FOLDER).mkdirs();
			// The timestamp gives each call its own file name, so earlier outputs are kept.
			File out = new File(FolderManager.IMAGE_CACHE_FOLDER, "compress_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			bitmap.recycle();
			return out.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
}
