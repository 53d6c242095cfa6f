/*
 * A read-only view of one listed studio, with its doctor nested as a UserModule. Counts and flags
 * stay strings, so callers compare them against literal values such as "1" or "Y" rather than
 * parsing them.
 */
package com.sybeno.PDKangfu.entity;

/**
 * 工作室。字段名即服务端 JSON 的键，由 JsonUtil 填充；user 为工作室的负责医生
 */
public class StudioModule {
	private String id;
	private String name;
	private String logo;
	/** 二维码图片地址 */
	private String qrcode;
	/** 工作室简介 */
	private String sdesc;
	/** 在线时间，开始 */
	private String starttime;
	/** 在线时间，结束 */
	private String endtime;
	/** 点赞数 */
	private String upvote;
	private String hospitalName;
	/** 是否已收藏："1"/"0" */
	private String isFavorite;
	/** 今天是否已点赞："Y"/"N" */
	private String isupvotetoday;
	private UserModule user;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getQrcode() {
		return qrcode;
	}

	public String getSdesc() {
		return sdesc;
	}

	public void setSdesc(String sdesc) {
		this.sdesc = sdesc;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getUpvote() {
		return upvote;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	/**
	 * Lets the favourite state be changed in place to "1" or "0" without a new request.
	 */
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getIsupvotetoday() {
		return isupvotetoday;
	}

	public UserModule getUser() {
		return user;
	}
}
