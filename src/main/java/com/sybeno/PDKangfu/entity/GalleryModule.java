/*
 * A serializable holder for one gallery picture: its path can be set and read, while the caption
 * is only read.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

/**
 * 图集中的一张图片：地址和说明
 */
public class GalleryModule implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;
	private String mark;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMark() {
		return mark;
	}
}
