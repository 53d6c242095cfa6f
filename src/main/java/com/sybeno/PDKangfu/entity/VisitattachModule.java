/*
 * Serializable data holder for one attachment of a visit record: an attachment id, the id of the
 * visit it belongs to, a sequence number, the attachment path, a record status, and creation and
 * modification dates, each kept as a String with a plain getter and setter and no checks.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

public class VisitattachModule implements Serializable{
	/**
	 * Pinned so serialized instances keep loading after edits that leave the fields compatible.
	 */
	private static final long serialVersionUID = -8778038226877609641L;
	
	private String visitattachid;
//	业务ID
	private String visitid;
//	序号
	private String seqno;
//	附件
	private String attachpath;
	private String recordstatus;
//	增加日期
	private String createdate;
//	更新时间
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
	public String getAttachpath() {
		return attachpath;
	}
	public void setAttachpath(String attachpath) {
		this.attachpath = attachpath;
	}
	public String getSeqno() {
		return seqno;
	}
	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
	public String getVisitid() {
		return visitid;
	}
	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}
	public String getVisitattachid() {
		return visitattachid;
	}
	public void setVisitattachid(String visitattachid) {
		this.visitattachid = visitattachid;
	}
	
}
