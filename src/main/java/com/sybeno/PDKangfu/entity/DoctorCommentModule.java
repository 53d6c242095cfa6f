package com.sybeno.PDKangfu.entity;

/**
 * 医生点评Model
 */
public class DoctorCommentModule {
	/**
	 * Every field, including evaluatescore and isanonymous, is a string; nothing here parses or
	 * restricts their values, so numeric or flag checks must parse them where used.
	 */
	private String evaluatecontent; // 点评内容
	private String id; // 医生点评ID
	private String headportrait; // 医生头像
	private String mobile; // 手机号
	private String username; // 点评姓名
	private String realname; // 真实姓名
	private String visitcontent; // 就诊内容
	/**
	 * evaluatescoreName is kept separately from evaluatescore; setting one does not update the
	 * other.
	 */
	private String evaluatescoreName; // 点评分数名称
	private String evaluatescore; // 点评分数
	private String isanonymous;	//是否匿名
	

	public String getIsanonymous() {
		return isanonymous;
	}

	public void setIsanonymous(String isanonymous) {
		this.isanonymous = isanonymous;
	}

	public String getEvaluatescoreName() {
		return evaluatescoreName;
	}

	public void setEvaluatescoreName(String evaluatescoreName) {
		this.evaluatescoreName = evaluatescoreName;
	}

	public String getEvaluatescore() {
		return evaluatescore;
	}

	public void setEvaluatescore(String evaluatescore) {
		this.evaluatescore = evaluatescore;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getEvaluatecontent() {
		return evaluatecontent;
	}

	public void setEvaluatecontent(String evaluatecontent) {
		this.evaluatecontent = evaluatecontent;
	}

	public String getVisitcontent() {
		return visitcontent;
	}

	public void setVisitcontent(String visitcontent) {
		this.visitcontent = visitcontent;
	}

}
