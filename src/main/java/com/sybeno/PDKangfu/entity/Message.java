/*
 * Holds one message record as a serializable bean of sixteen String fields. Each field has a plain
 * getter and setter with no checks, conversion or defaults, so every field stays null until it is
 * set. Times, the read flag and the status are all kept as text, and any parsing or comparison of
 * them is left to the code that reads the bean.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

public class Message implements Serializable{
	/**
	 * The five fields ending in From (username, realname, headportrait, workplace, jobTitle) are
	 * independent of each other. Setting one does not fill or check the others.
	 */
	private String usernameFrom;
	private String content;
	/**
	 * createtime and modifytime are stored exactly as given. Ordering messages by them needs
	 * parsing, unless the text format happens to sort correctly as plain strings.
	 */
	private String createtime;
	private String messageid;
	private String messagetype;
	private String messageurl;
	private String modifytime;
	private String recordstatus;
	private String title;
	private String realnameFrom;
	private String headportraitFrom;
	private String workplaceFrom;
	private String jobTitleFrom;
	/**
	 * reftable and refrecordid are separate strings, and the class does not check that both are
	 * set together or left empty together.
	 */
	private String reftable;
	private String refrecordid;
	/**
	 * isread is a String, not a boolean, so callers compare its text. An unset value is null
	 * rather than false.
	 */
	private String isread;
	
	
	
	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}
	public String getRefrecordid() {
		return refrecordid;
	}
	public void setRefrecordid(String refrecordid) {
		this.refrecordid = refrecordid;
	}
	public String getReftable() {
		return reftable;
	}
	public void setReftable(String reftable) {
		this.reftable = reftable;
	}
	public String getJobTitleFrom() {
		return jobTitleFrom;
	}
	public void setJobTitleFrom(String jobTitleFrom) {
		this.jobTitleFrom = jobTitleFrom;
	}
	public String getWorkplaceFrom() {
		return workplaceFrom;
	}
	public void setWorkplaceFrom(String workplaceFrom) {
		this.workplaceFrom = workplaceFrom;
	}
	public String getUsernameFrom() {
		return usernameFrom;
	}
	public void setUsernameFrom(String usernameFrom) {
		this.usernameFrom = usernameFrom;
	}
	public String getHeadportraitFrom() {
		return headportraitFrom;
	}
	public void setHeadportraitFrom(String headportraitFrom) {
		this.headportraitFrom = headportraitFrom;
	}
	public String getRealnameFrom() {
		return realnameFrom;
	}
	public void setRealnameFrom(String realnameFrom) {
		this.realnameFrom = realnameFrom;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getRecordstatus() {
		return recordstatus;
	}
	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}
	public String getModifytime() {
		return modifytime;
	}
	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}
	public String getMessageurl() {
		return messageurl;
	}
	public void setMessageurl(String messageurl) {
		this.messageurl = messageurl;
	}
	public String getMessagetype() {
		return messagetype;
	}
	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}
	public String getMessageid() {
		return messageid;
	}
	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	
}
