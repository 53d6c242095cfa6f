/*
 * Course data bean that the static parseJsonToEntity fills, key by key, from a server JSON object
 * into an existing instance. A key is read only when it is present and not null, so absent keys
 * leave earlier values in place and several calls can fill one instance. Nested teacher data goes
 * to UserInfo.parseJsonToEntity, and the courseware and recordUrlList arrays are copied into
 * String arrays. LectureInfo uses the same parser for its nested course object.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程基本信息
 */
public class CourseInfo implements Serializable {

	/**
	 * parseJsonToEntity never sets cityname, mobile, usertype, hospitalName, sex, jobtitle,
	 * realname or recordstatusdesc; only their setters fill them.
	 */
	private String cityname; // 城市名称
	private String mobile; // 电话
	private String usertype; // 用户类型

	private String hospitalName; // 医院信息描述
	private String sex; // 性别
	/**
	 * The parser stores the JSON key stime in startTime, not here, so this stays null unless it is
	 * set directly.
	 */
	private String stime; // 直播开始时间
	private String jobtitle; // 头衔描述
	private String realname;
	private String recordstatusdesc; // 是否有回掉文件

	private String courseId; // id
	/**
	 * The parser does not fill title or image either: the JSON keys title and image go to
	 * courseName and bannerUrl instead.
	 */
	private String title;
	private String courseName;
	private String desc; // 简介
	private String image;
	private String startTime; // 开始时间
	private String etime; // 结束时间
	/**
	 * Numeric fields read through optInt are 0 when never set, and optInt also gives 0 for a value
	 * it cannot read as a number.
	 */
	private int courseStatus; // 课程的状态
	private int maxCount; // 课程允许参加的最大人员数
	private int applyStatus; // 报名状态
	private String dayOfWeekCn; // 星期
	private int creditNum; // 报名获得怡分
	private int classHour; // 课时
	private int isteacher; // 是否是专家
	/**
	 * Replaced by a fresh UserInfo, not merged into, each time the parser sees a teacher object.
	 */
	private UserInfo teacher; // 课程老师
	private String bannerUrl; // 头图

	private String confId; // 视频会议ID
	private String rongGroupId; // 聊天会议ID
	private String voipToConfId; // 语音会议ID

	/**
	 * Filled from the JSON key currpage.
	 */
	private int currentPage; // 当前会议的人数
	private String recordSize; // 录像文件的大小

	private String content; // 信息内容描述
	private String recordstatus; // 录像状态
	private String category; // 类别描述

	private int repeatPlaytimes; // 重复播放次数

	/**
	 * The parser replaces both arrays whole and never appends to them; they stay as they were when
	 * their keys are absent.
	 */
	private String[] courseWare; // 上课课件链接
	private String[] recordUrlList; // 直播录制的视频地址

	/**
	 * Read from the JSON key signup, separately from applyStatus, which comes from issignup.
	 */
	private int signup; // 报名状态
	
	
	

	public String getJobtitle() {
		return jobtitle;
	}

	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}
	
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	
	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	
	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}
	
	public String getRecordstatusdesc() {
		return recordstatusdesc;
	}

	public void setRecordstatusdesc(String recordstatusdesc) {
		this.recordstatusdesc = recordstatusdesc;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	public String getRecordSize() {
		return recordSize;
	}

	public void setRecordSize(String recordSize) {
		this.recordSize = recordSize;
	}
	public String[] getRecordUrlList() {
		return recordUrlList;
	}

	public void setRecordUrlList(String[] recordUrlList) {
		this.recordUrlList = recordUrlList;
	}
	
	

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(int courseStatus) {
		this.courseStatus = courseStatus;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	public int getCreditNum() {
		return creditNum;
	}

	public void setCreditNum(int creditNum) {
		this.creditNum = creditNum;
	}

	public int getClassHour() {
		return classHour;
	}

	public void setClassHour(int classHour) {
		this.classHour = classHour;
	}

	public int getIsteacher() {
		return isteacher;
	}

	public void setIsteacher(int isteacher) {
		this.isteacher = isteacher;
	}

	public UserInfo getTeacher() {
		return teacher;
	}

	public void setTeacher(UserInfo teacher) {
		this.teacher = teacher;
	}

	public String getConfId() {
		return confId;
	}

	public void setConfId(String confId) {
		this.confId = confId;
	}

	public String getRongGroupId() {
		return rongGroupId;
	}

	public void setRongGroupId(String rongGroupId) {
		this.rongGroupId = rongGroupId;
	}

	public String getVoipToConfId() {
		return voipToConfId;
	}

	public void setVoipToConfId(String voipToConfId) {
		this.voipToConfId = voipToConfId;
	}

	public String[] getCourseWare() {
		return courseWare;
	}

	public void setCourseWare(String[] courseWare) {
		this.courseWare = courseWare;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getSignup() {
		return signup;
	}

	public void setSignup(int signup) {
		this.signup = signup;
	}

	public String getDayOfWeekCn() {
		return dayOfWeekCn;
	}

	public void setDayOfWeekCn(String dayOfWeekCn) {
		this.dayOfWeekCn = dayOfWeekCn;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRecordstatus() {
		return recordstatus;
	}

	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}

	public int getRepeatPlaytimes() {
		return repeatPlaytimes;
	}

	public void setRepeatPlaytimes(int repeatPlaytimes) {
		this.repeatPlaytimes = repeatPlaytimes;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	/**
	 * Fills entity in place and returns nothing; a null json or a null entity makes it return at
	 * once with no change.
	 */
	public static void parseJsonToEntity(JSONObject json, CourseInfo entity) {
		if (json == null || entity == null) {
			return;
		}
		// isNull is true for a missing key as well as for an explicit JSON null, so either case
		// skips the setter and keeps the field's current value.
		if (!json.isNull("id")) {
			entity.setCourseId(json.optString("id"));
		}
		if (!json.isNull("title")) {
			entity.setCourseName(json.optString("title"));
		}
		// content is read twice, here into desc and again below into content, so both fields end
		// up with the same text.
		if (!json.isNull("content")) {
			entity.setDesc(json.optString("content"));
		}
		if (!json.isNull("image")) {
			entity.setBannerUrl(json.optString("image"));
		}
		if (!json.isNull("stime")) {
			entity.setStartTime(json.optString("stime"));
		}
		// optInt converts numeric strings, so a status of "3" sets 3, while a value such as "abc"
		// sets 0 instead of being skipped.
		if (!json.isNull("status")) {
			entity.setCourseStatus(json.optInt("status"));
		}
		if (!json.isNull("limited")) {
			entity.setMaxCount(json.optInt("limited"));
		}
		if (!json.isNull("issignup")) {
			entity.setApplyStatus(json.optInt("issignup"));
		}
		if (!json.isNull("integral")) {
			entity.setCreditNum(json.optInt("integral"));
		}
		if (!json.isNull("period")) {
			entity.setClassHour(json.optInt("period"));
		}
		if (!json.isNull("isteacher")) {
			entity.setIsteacher(json.optInt("isteacher"));
		}
		if (!json.isNull("teacher")) {
			// optJSONObject returns null when teacher holds a string or a number, so only an
			// object value produces a new UserInfo.
			JSONObject teacherJson = json.optJSONObject("teacher");
			if (teacherJson != null) {
				UserInfo teacher = new UserInfo();
				UserInfo.parseJsonToEntity(teacherJson, teacher);
				entity.setTeacher(teacher);
			}
		}
		if (!json.isNull("currpage")) {
			entity.setCurrentPage(json.optInt("currpage"));
		}
		if (!json.isNull("courseware")) {
			try {
				// A courseware value that is not an array makes optJSONArray return null, and the
				// block then does nothing.
				JSONArray coursewareJson = json.optJSONArray("courseware");
				if (coursewareJson != null) {
					String[] courseWare = new String[coursewareJson.length()];
					for (int i = 0; i < courseWare.length; i++) {
						// The array is assigned only after every element has been read, so a
						// JSONException part way through prints its trace and leaves courseWare
						// unchanged.
						courseWare[i] = coursewareJson.getString(i);
					}
					entity.setCourseWare(courseWare);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!json.isNull("ronggroupid")) {
			entity.setRongGroupId(json.optString("ronggroupid"));
		}
		if (!json.isNull("confid")) {
			entity.setConfId(json.optString("confid"));
		}
		if (!json.isNull("voiptoconfid")) {
			entity.setVoipToConfId(json.optString("voiptoconfid"));
		}
		if (!json.isNull("recordUrlList")) {
			try{
				// Unlike courseware, getJSONArray throws when the value is not an array, and any
				// exception here is dropped without output; for example, recordUrlList "x" leaves
				// the field as it was.
				JSONArray arry = json.getJSONArray("recordUrlList");
				String[] list = new String[arry.length()];
				for(int i = 0;i < arry.length();i++){
					list[i] = arry.getString(i);
				}
				entity.setRecordUrlList(list);
			}catch (Exception e) {
			}			
		}
		// recordSize stays a string, so a JSON number arrives in its text form through optString.
		if(!json.isNull("recordSize")){
			entity.setRecordSize(json.optString("recordSize"));
		}
		if (!json.isNull("signup")) {
			entity.setSignup(json.optInt("signup"));
		}
		if (!json.isNull("dayOfWeekCn")) {
			entity.setDayOfWeekCn(json.optString("dayOfWeekCn"));
		}
		if (!json.isNull("content")) {
			entity.setContent(json.optString("content"));
		}
		if (!json.isNull("category")) {
			entity.setCategory(json.optString("category"));
		}
		if (!json.isNull("recordstatus")) {
			entity.setRecordstatus(json.optString("recordstatus"));
		}
		if (!json.isNull("repeatPlaytimes")) {
			entity.setRepeatPlaytimes(json.optInt("repeatPlaytimes"));
		}
		if (!json.isNull("etime")) {
			entity.setEtime(json.optString("etime"));
		}
		
		
	}

}
