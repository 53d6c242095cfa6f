/*
 * Serializable bean that holds one advert record as ten text fields with paired getters and
 * setters, and has no logic of its own.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

public class AdvertEntity implements Serializable {
	/**
	 * 广告模块
	 */
	private static final long serialVersionUID = -981644079741804706L;
	
	/**
	 * The fixed serialVersionUID above keeps serialized forms readable across recompiles only
	 * while the field set stays compatible; renaming or retyping these fields breaks that.
	 */
	private String advertid;
	private String advertitle;
	private String slogan;
	private String advertimg;
	private String adverturl;
	/**
	 * The validity window is two strings; nothing here parses either one or checks that effectdate
	 * comes before invaliddate.
	 */
	private String effectdate;
	private String invaliddate;
	/**
	 * recordstatus, createdate and modifydate are free text with no default, so they are null
	 * until set.
	 */
	private String recordstatus;
	private String createdate;
	private String modifydate;
	
	
	public String getModifydate() {
		return modifydate;
	}
	public void setModifydate(String modifydate) {
		this.modifydate = modifydate;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getRecordstatus() {
		return recordstatus;
	}
	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}
	public String getInvaliddate() {
		return invaliddate;
	}
	public void setInvaliddate(String invaliddate) {
		this.invaliddate = invaliddate;
	}
	public String getEffectdate() {
		return effectdate;
	}
	public void setEffectdate(String effectdate) {
		this.effectdate = effectdate;
	}
	public String getAdverturl() {
		return adverturl;
	}
	public void setAdverturl(String adverturl) {
		this.adverturl = adverturl;
	}
	public String getAdvertimg() {
		return advertimg;
	}
	public void setAdvertimg(String advertimg) {
		this.advertimg = advertimg;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public String getAdvertitle() {
		return advertitle;
	}
	public void setAdvertitle(String advertitle) {
		this.advertitle = advertitle;
	}
	public String getAdvertid() {
		return advertid;
	}
	public void setAdvertid(String advertid) {
		this.advertid = advertid;
	}
}
