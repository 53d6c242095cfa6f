/*
 * Checks that a path names an existing regular file, testing for null and empty first because new
 * File(null) throws.
 */
package com.sybeno.framework.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil
{
	private FileUtil()
	{}

	/**
	 * 路径指向的文件是否存在（目录不算）
	 */
	public static boolean isFileExist(String path)
	{
		return path != null && path.length() > 0 && new File(path).isFile();
	}
}
