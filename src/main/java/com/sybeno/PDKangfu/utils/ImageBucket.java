/*
 * Holds one album folder's name, its images and an image count.
 */
package com.sybeno.PDKangfu.utils;

import java.util.List;

/** 
 * 
 * 相簿文件夹数据封装
 */  
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
