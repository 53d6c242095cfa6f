/*
 * A plain serializable record of one notice. Every field is read-only except the read flag, which
 * callers can change locally; NoticesAdapter compares that flag against "true".
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

/**
 * 通知公告。字段名即服务端 JSON 的键，由 JsonUtil 填充
 */
public class Notices implements Serializable {
	private static final long serialVersionUID = 1L;

	private String noticeid;
	private String title;
	/** 公告正文（HTML） */
	private String body;
	/** 发布人 */
	private String noticeby;
	private String createdate;
	/** 是否已读："true"/"false" */
	private String readed;

	public String getNoticeid() {
		return noticeid;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getNoticeby() {
		return noticeby;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}
}
