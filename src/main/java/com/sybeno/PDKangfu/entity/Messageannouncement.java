/*
 * Bundles one Message, one Notices object and three unread counters into a single serializable
 * holder, each exposed through a plain getter and setter.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

public class Messageannouncement implements Serializable {
	private Message message;
	private Notices notices;
	private String messageUnReadCount;
	private String noticeUnreadCount;
	/**
	 * totalUnreadCount is stored as given and is not computed from the other two counters. All
	 * three counters are Strings, so callers must parse them before doing any arithmetic.
	 */
	private String totalUnreadCount;
	
	
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public Notices getNotices() {
		return notices;
	}
	public void setNotices(Notices notices) {
		this.notices = notices;
	}
	public String getMessageUnReadCount() {
		return messageUnReadCount;
	}
	public void setMessageUnReadCount(String messageUnReadCount) {
		this.messageUnReadCount = messageUnReadCount;
	}
	public String getNoticeUnreadCount() {
		return noticeUnreadCount;
	}
	public void setNoticeUnreadCount(String noticeUnreadCount) {
		this.noticeUnreadCount = noticeUnreadCount;
	}
	public String getTotalUnreadCount() {
		return totalUnreadCount;
	}
	public void setTotalUnreadCount(String totalUnreadCount) {
		this.totalUnreadCount = totalUnreadCount;
	}
	
}
