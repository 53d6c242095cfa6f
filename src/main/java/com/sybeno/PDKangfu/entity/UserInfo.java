/*
 * Holds a user profile as a serializable bean and fills it from a JSON object through the static
 * parseJsonToEntity. The parser copies one JSON key at a time into the matching setter and skips
 * keys that are absent or JSON null. Because of that, it can run on an already filled object and
 * update only the keys that arrive. Several fields, such as cityname, cityid, workplace,
 * hospitalName, teacherscore and nickname, are never set by the parser and keep whatever their
 * setters gave them.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {

	private String mUserId;
	private String mUserName;
	private String mChineseName;
	private String mHeadUrl;
	private String mPhoneNum;
	private String mGender;
	private String mCompany;
	private String mProfessionalTitle;
	private String mRegion;
	private String mSignText;
	private String mQrCodeUrl;
	/**
	 * Unlike the String fields, mCredit and mStudyTime default to 0. A JSON value that is present
	 * but not numeric also yields 0 through optInt.
	 */
	private int mCredit;
	private int mStudyTime;
	private int teacherscore;
	private String cityname;
	private String cityid;
	private String provinceid;
	private String provincename;
	private String resume;
	private String mysharecode;
	private String workplace;
	private String birthday;
	private String realname;
	private String hospitalName;
	private String jobtitle;
	/**
	 * The m-prefixed fields from here on have accessors named with getm and setm, such as
	 * getmIsVerified. The earlier m fields, like mUserId, have accessors that drop the prefix,
	 * such as getUserId.
	 */
	private String mIsVerified;
	private String mRecordStatus;
	private String mRecordStatusDesc;
	private String mCreateDate;
	private String mUserType;
	private String nickname;

	

	public int getTeacherscore() {
		return teacherscore;
	}
	public void setTeacherscore(int teacherscore) {
		this.teacherscore = teacherscore;
	}
	public String getMysharecode() {
		return mysharecode;
	}
	public void setMysharecode(String mysharecode) {
		this.mysharecode = mysharecode;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getWorkplace() {
		return workplace;
	}
	public void setWorkplace(String workplace) {
		this.workplace = workplace;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getRealname() {
		return realname;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getProvinceid() {
		return provinceid;
	}
	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getChineseName() {
		return mChineseName;
	}

	public void setChineseName(String chineseName) {
		this.mChineseName = chineseName;
	}

	public String getHeadUrl() {
		return mHeadUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.mHeadUrl = headUrl;
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String phoneNUm) {
		this.mPhoneNum = phoneNUm;
	}

	public String getGender() {
		return mGender;
	}

	public void setGender(String gender) {
		this.mGender = gender;
	}

	public String getCompany() {
		return mCompany;
	}

	public void setCompany(String company) {
		this.mCompany = company;
	}

	public String getProfessionalTitle() {
		return mProfessionalTitle;
	}

	public void setProfessionalTitle(String professionalTitle) {
		this.mProfessionalTitle = professionalTitle;
	}

	public String getRegion() {
		return mRegion;
	}

	public void setRegion(String region) {
		this.mRegion = region;
	}

	public String getSignText() {
		return mSignText;
	}

	public void setSignText(String signText) {
		this.mSignText = signText;
	}

	public String getQrCodeUrl() {
		return mQrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.mQrCodeUrl = qrCodeUrl;
	}

	public int getCredit() {
		return mCredit;
	}

	public void setCredit(int credit) {
		this.mCredit = credit;
	}

	public int getStudyTime() {
		return mStudyTime;
	}

	public void setStudyTime(int studyTime) {
		this.mStudyTime = studyTime;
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

	public String getmIsVerified() {
		return mIsVerified;
	}

	public void setmIsVerified(String mIsVerified) {
		this.mIsVerified = mIsVerified;
	}

	public String getmRecordStatus() {
		return mRecordStatus;
	}

	public void setmRecordStatus(String mRecordStatus) {
		this.mRecordStatus = mRecordStatus;
	}

	public String getmRecordStatusDesc() {
		return mRecordStatusDesc;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setmRecordStatusDesc(String mRecordStatusDesc) {
		this.mRecordStatusDesc = mRecordStatusDesc;
	}

	public String getmCreateDate() {
		return mCreateDate;
	}

	public void setmCreateDate(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public String getmUserType() {
		return mUserType;
	}

	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}
	
	/**
	 * Does nothing when either argument is null. Otherwise it checks each key with isNull, which
	 * is true both for an absent key and for JSON null, so such keys leave the field unchanged
	 * instead of clearing it. optString turns numbers and booleans into their text; for example,
	 * "id": 42 becomes "42".
	 */
	public static void parseJsonToEntity(JSONObject json, UserInfo user) {
		if (json != null && user != null) {
			if (!json.isNull("id")) {
				user.setUserId(json.optString("id"));
			}
			if (!json.isNull("username")) {
				user.setUserName(json.optString("username"));
			}
			// The realname key is read twice: here into chineseName, and again near the end into
			// realname. Because the nickname check runs after this one,
			// {"realname":"A","nickname":"B"} leaves chineseName as "B" while realname stays "A".
			// With no nickname key, chineseName is "A".
			if (!json.isNull("realname")) {
				user.setChineseName(json.optString("realname"));
			}
			// a nickname, when present, replaces the real name as display name
			if (!json.isNull("nickname")) {
				user.setChineseName(json.optString("nickname"));
			}
			if (!json.isNull("headportrait")) {
				user.setHeadUrl(json.optString("headportrait"));
			}
			if (!json.isNull("mobile")) {
				user.setPhoneNum(json.optString("mobile"));
			}
			if (!json.isNull("sex")) {
				user.setGender(json.optString("sex"));
			}
			if (!json.isNull("workunits")) {
				user.setCompany(json.optString("workunits"));
			}
			// The jobtitle key is copied into professionalTitle here and again into jobtitle
			// below. After a parse that includes the key, both fields hold the same text.
			if (!json.isNull("jobtitle")) {
				user.setProfessionalTitle(json.optString("jobtitle"));
			}
			// The workplace key goes into region, not into the workplace field, which the parser
			// leaves untouched.
			if (!json.isNull("workplace")) {
				user.setRegion(json.optString("workplace"));
			}
			if (!json.isNull("persign")) {
				user.setSignText(json.optString("persign"));
			}
			if (!json.isNull("barcode")) {
				user.setQrCodeUrl(json.optString("barcode"));
			}
			// optInt also converts numeric strings, so "integral":"12" gives 12, while
			// "integral":"abc" gives 0.
			if (!json.isNull("integral")) {
				user.setCredit(json.optInt("integral"));
			}
			if (!json.isNull("period")) {
				user.setStudyTime(json.optInt("period"));
			}
			if (!json.isNull("resume")) {
				user.setResume(json.optString("resume"));
			}
			if (!json.isNull("jobtitle")) {
				user.setJobtitle(json.optString("jobtitle"));
			}
			if (!json.isNull("isverified")) {
				user.setmIsVerified(json.optString("isverified"));
			}
			if (!json.isNull("recordstatus")) {
				user.setmRecordStatus(json.optString("recordstatus"));
			}
			if (!json.isNull("recordstatusdesc")) {
				user.setmRecordStatusDesc(json.optString("recordstatusdesc"));
			}
			if (!json.isNull("createdate")) {
				user.setmCreateDate(json.optString("createdate"));
			}
			if (!json.isNull("realname")) {
				user.setRealname(json.optString("realname"));
			}
			if (!json.isNull("birthday")) {
				user.setBirthday(json.optString("birthday"));
			}
			// usertype is stored as text, with no check against any set of known types.
			if (!json.isNull("usertype")) {
				user.setmUserType(json.optString("usertype"));
			}

		}
	}

}
