/*
 * Holds a user record as a flat serializable bean of String fields, each with a plain getter and
 * setter and no parsing. Numeric values such as teacherscore, period and integral therefore stay
 * as text. Many field names match the JSON keys that UserInfo.parseJsonToEntity reads, such as id,
 * username, mobile, headportrait, sex, realname, jobtitle, workunits, persign, usertype, birthday,
 * period and integral. Nothing here converts between the two classes.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

public class UserModule implements Serializable{
	
	/**
	 * All fields start as null, and the class never supplies defaults, so callers must check for
	 * null before use.
	 */
	private String id;
	private String username;
	private String mobile;
	private String headportrait;
	private String barcode;
	private String sex;
	
	private String realname;
	private String jobtitle;
	private String resume;
	private String workunits;
	/**
	 * workplace and region are separate fields here. UserInfo.parseJsonToEntity, by contrast,
	 * stores the workplace key into its region field, so code that copies between the two classes
	 * must choose which one to fill.
	 */
	private String workplace;
	private String persign;
	private String usertype;
	private String hospitalid;
	private String hospitalName;
	/**
	 * createtime and createdate are independent fields; setting one does not touch the other.
	 */
	private String createtime;
	/**
	 * recordstatusdesc is set independently of recordstatus, so nothing keeps the text in step
	 * with the status value.
	 */
	private String recordstatusdesc;
	private String recordstatus;
	private String isverified;
	private String createdate;
	private String region;
	
	/**
	 * teacherscore is a String here but an int in UserInfo. Moving the value across needs
	 * Integer.parseInt and a plan for null or non-numeric text.
	 */
	private String teacherscore;
	private String doctorlevel;
	private String birthday;
	/**
	 * certificatetype and certificatetypedesc, like usertype and usertypedesc, are set separately.
	 * The description is never derived from the type value.
	 */
	private String certificatetype;
	private String certificateno;
	private String certificatetypedesc;
	private String usertypedesc;
	private String countryid;
	private String cityid;
	private String provinceid;
	/**
	 * Under parseJsonToEntity's mapping, period and integral correspond to UserInfo's int fields
	 * mStudyTime and mCredit. Here they are kept unparsed.
	 */
	private String period;
	private String integral;
	private String evaluatescoreName;
	
	/**
	 * goodReputation, totalReputation and givescore are plain strings with no relation checked
	 * between them, so no setter compares one against another.
	 */
	private String goodReputation;
	private String totalReputation;
	private String givescore;
	
	private String skill;
	/**
	 * Because of its underscore name, the accessors are getUser_isfavorite and setUser_isfavorite.
	 * Bean tools that derive property names from accessors will therefore see user_isfavorite.
	 */
	private String user_isfavorite;
	
	
	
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
	public String getIsverified() {
		return isverified;
	}
	public void setIsverified(String isverified) {
		this.isverified = isverified;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getDoctorlevel() {
		return doctorlevel;
	}
	public void setDoctorlevel(String doctorlevel) {
		this.doctorlevel = doctorlevel;
	}
	
	public String getTeacherscore() {
		return teacherscore;
	}
	public void setTeacherscore(String teacherscore) {
		this.teacherscore = teacherscore;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getCertificateno() {
		return certificateno;
	}
	public void setCertificateno(String certificateno) {
		this.certificateno = certificateno;
	}
	public String getCertificatetypedesc() {
		return certificatetypedesc;
	}
	public void setCertificatetypedesc(String certificatetypedesc) {
		this.certificatetypedesc = certificatetypedesc;
	}
	public String getCertificatetype() {
		return certificatetype;
	}
	public void setCertificatetype(String certificatetype) {
		this.certificatetype = certificatetype;
	}
	public String getUsertypedesc() {
		return usertypedesc;
	}
	public void setUsertypedesc(String usertypedesc) {
		this.usertypedesc = usertypedesc;
	}
	public String getCountryid() {
		return countryid;
	}
	public void setCountryid(String countryid) {
		this.countryid = countryid;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getProvinceid() {
		return provinceid;
	}
	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getEvaluatescoreName() {
		return evaluatescoreName;
	}
	public void setEvaluatescoreName(String evaluatescoreName) {
		this.evaluatescoreName = evaluatescoreName;
	}
	public String getGivescore() {
		return givescore;
	}
	public void setGivescore(String givescore) {
		this.givescore = givescore;
	}
	public String getTotalReputation() {
		return totalReputation;
	}
	public void setTotalReputation(String totalReputation) {
		this.totalReputation = totalReputation;
	}
	public String getGoodReputation() {
		return goodReputation;
	}
	public void setGoodReputation(String goodReputation) {
		this.goodReputation = goodReputation;
	}
	
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	public String getRecordstatusdesc() {
		return recordstatusdesc;
	}
	public void setRecordstatusdesc(String recordstatusdesc) {
		this.recordstatusdesc = recordstatusdesc;
	}
	
	public String getHospitalid() {
		return hospitalid;
	}
	public void setHospitalid(String hospitalid) {
		this.hospitalid = hospitalid;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getPersign() {
		return persign;
	}
	public void setPersign(String persign) {
		this.persign = persign;
	}
	
	public String getWorkplace() {
		return workplace;
	}
	public void setWorkplace(String workplace) {
		this.workplace = workplace;
	}
	public String getWorkunits() {
		return workunits;
	}
	public void setWorkunits(String workunits) {
		this.workunits = workunits;
	}
	
	public String getResume() {
		return resume;
	}
	public void setResume(String resume) {
		this.resume = resume;
	}
	public String getJobtitle() {
		return jobtitle;
	}
	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_isfavorite() {
		return user_isfavorite;
	}
	public void setUser_isfavorite(String user_isfavorite) {
		this.user_isfavorite = user_isfavorite;
	}
	

}
