/*
 * Decodes an image file in two passes: the first reads only the bounds, and the second decodes the
 * pixels at the largest power-of-two sample size that keeps both sides at or above the requested
 * size.
 */
package com.sybeno.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtil
{
	private BitmapUtil()
	{}

	/**
	 * 按目标尺寸缩小采样解码图片文件，失败时返回 null
	 */
	public static Bitmap decodeFile(String path, int reqWidth, int reqHeight)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0)
				return null;

			int sampleSize = 1;
			// Example: a 4000x3000 file with 1000x1000 requested doubles once, to 2, because
			// 4000/4 is 1000 but 3000/4 is 750; the result is a 2000x1500 bitmap.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight)
			{
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeFile(path, options);
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
