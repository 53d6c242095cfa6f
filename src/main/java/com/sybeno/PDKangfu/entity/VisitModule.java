/*
 * Holds one visit record as a serializable bean. It has String fields for the visit itself, the
 * people it refers to and its evaluation, plus a list of VisitattachModule items and a nested
 * UserModule. Accessors store and return references as given, with no copying, validation or
 * defaults.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;
import java.util.List;

public class VisitModule implements Serializable {
	/**
	 * A fixed serialVersionUID keeps streams written by one build readable by another as long as
	 * the value is kept. Changing it makes older serialized visits fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4210492673639271823L;
	private String visitid;
	private String visittime;
	private String visitcontent;
	private String refrecordid;
	private String reftable;
	private String receiverid;
	private String patientid;
	private String recordstatus;
	private String createdate;
	private String modifydate;

	/**
	 * recordstatusdesc is set independently of recordstatus, so nothing keeps the text in step
	 * with the status value.
	 */
	private String recordstatusdesc;

	/**
	 * ages is kept as a String, so sorting or arithmetic on it needs parsing first.
	 */
	private String ages;
	private String gender;
	private String medicalcardno;
	private String isguest;
	private String refrecordname;
	private String receivername;
	private String receiverPhone;
	/**
	 * imgs and doctor are written along with the visit when it is serialized. The list
	 * implementation, its elements and the UserModule must all be serializable, or writing fails
	 * with NotSerializableException.
	 */
	private List<VisitattachModule> imgs;
	private UserModule doctor;

	private String isanonymous;
	private String evaluatecontent;
	/**
	 * evaluatescore is text with no range or format check here. isanonymous and recommand are
	 * likewise strings, not booleans.
	 */
	private String evaluatescore;
	private String evaluatetime;
	private String recommand;
	private String closetime;
	private String replytime;

	/**
	 * Returns the stored UserModule itself, so changes made through it show up in this visit.
	 */
	public UserModule getDoctor() {
		return doctor;
	}

	public void setDoctor(UserModule doctor) {
		this.doctor = doctor;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getReceivername() {
		return receivername;
	}

	public void setReceivername(String receivername) {
		this.receivername = receivername;
	}

	public String getRefrecordname() {
		return refrecordname;
	}

	public void setRefrecordname(String refrecordname) {
		this.refrecordname = refrecordname;
	}

	public String getRecordstatusdesc() {
		return recordstatusdesc;
	}

	public void setRecordstatusdesc(String recordstatusdesc) {
		this.recordstatusdesc = recordstatusdesc;
	}

	/**
	 * Returns the list held by this object, not a copy, so adding or removing items through it
	 * changes the visit. It is null until setImgs is called.
	 */
	public List<VisitattachModule> getImgs() {
		return imgs;
	}

	/**
	 * Stores the caller's list reference directly, so later changes the caller makes to that list
	 * are seen through getImgs.
	 */
	public void setImgs(List<VisitattachModule> imgs) {
		this.imgs = imgs;
	}

	public String getIsguest() {
		return isguest;
	}

	public void setIsguest(String isguest) {
		this.isguest = isguest;
	}

	public String getMedicalcardno() {
		return medicalcardno;
	}

	public void setMedicalcardno(String medicalcardno) {
		this.medicalcardno = medicalcardno;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAges() {
		return ages;
	}

	public void setAges(String ages) {
		this.ages = ages;
	}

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

	public String getIsanonymous() {
		return isanonymous;
	}

	public void setIsanonymous(String isanonymous) {
		this.isanonymous = isanonymous;
	}

	public String getEvaluatecontent() {
		return evaluatecontent;
	}

	public void setEvaluatecontent(String evaluatecontent) {
		this.evaluatecontent = evaluatecontent;
	}

	public String getEvaluatescore() {
		return evaluatescore;
	}

	public void setEvaluatescore(String evaluatescore) {
		this.evaluatescore = evaluatescore;
	}

	public String getEvaluatetime() {
		return evaluatetime;
	}

	public void setEvaluatetime(String evaluatetime) {
		this.evaluatetime = evaluatetime;
	}

	public String getRecommand() {
		return recommand;
	}

	public void setRecommand(String recommand) {
		this.recommand = recommand;
	}

	public String getClosetime() {
		return closetime;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public String getReceiverid() {
		return receiverid;
	}

	public void setReceiverid(String receiverid) {
		this.receiverid = receiverid;
	}

	public String getVisittime() {
		return visittime;
	}

	public void setVisittime(String visittime) {
		this.visittime = visittime;
	}

	public String getVisitcontent() {
		return visitcontent;
	}

	public void setVisitcontent(String visitcontent) {
		this.visitcontent = visitcontent;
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

	public String getPatientid() {
		return patientid;
	}

	public void setPatientid(String patientid) {
		this.patientid = patientid;
	}

	public String getVisitid() {
		return visitid;
	}

	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}

}
