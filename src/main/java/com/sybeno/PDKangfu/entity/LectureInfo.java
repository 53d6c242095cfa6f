/*
 * Serializable record of one lecture play, linking a CourseInfo and a UserInfo with the play
 * times, length, score and status. The static parseJsonToEntity fills an existing instance from a
 * JSON object. It builds the nested course and user through their own parsers and skips any key
 * that is missing or null.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LectureInfo implements Serializable {
	/**
	 * Set from the JSON key id; it stays 0 when that key is absent on a fresh instance.
	 */
	private int Lecturelogid; // 序号
	/**
	 * Holds a full CourseInfo parsed from the object under the JSON key courseid.
	 */
	private CourseInfo Lectureid; // 课程信息
	private UserInfo userid; // 用户信息
	private String starttime; // 课程开始时间
	private String endtime; // 课程结束时间
	private int timespan; // 课程时长
	private int score; // 课程得分
	private String recordstatus; // 播放结果
	private String createdate;
	private String modifydate;

	public int getLecturelogid() {
		return Lecturelogid;
	}

	public void setLecturelogid(int lecturelogid) {
		Lecturelogid = lecturelogid;
	}

	public CourseInfo getLectureid() {
		return Lectureid;
	}

	public void setLectureid(CourseInfo lectureid) {
		Lectureid = lectureid;
	}

	public UserInfo getUserid() {
		return userid;
	}

	public void setUserid(UserInfo userid) {
		this.userid = userid;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getTimespan() {
		return timespan;
	}

	public void setTimespan(int timespan) {
		this.timespan = timespan;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getRecordstatus() {
		return recordstatus;
	}

	public void setRecordstatus(String recordstatus) {
		this.recordstatus = recordstatus;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getModifydate() {
		return modifydate;
	}

	public void setModifydate(String modifydate) {
		this.modifydate = modifydate;
	}

	public static void parseJsonToEntity(JSONObject json, LectureInfo entity) {
		if (json == null || entity == null) {
			return;
		}
		if (!json.isNull("id")) {
			entity.setLecturelogid(json.optInt("id"));
		}
		if (!json.isNull("courseid")) {
			// If courseid holds a plain id such as 42 instead of an object, optJSONObject returns
			// null and Lectureid is left unchanged.
			JSONObject courseJson = json.optJSONObject("courseid");
			if (courseJson != null) {
				CourseInfo lectureid = new CourseInfo();
				CourseInfo.parseJsonToEntity(courseJson, lectureid);
				entity.setLectureid(lectureid);
			}
		}

		if (!json.isNull("user")) {
			JSONObject userJson = json.optJSONObject("user");
			if (userJson != null) {
				// Each call that sees a user object builds a new UserInfo, which replaces any
				// earlier one instead of merging into it.
				UserInfo user = new UserInfo();
				UserInfo.parseJsonToEntity(userJson, user);
				entity.setUserid(user);
			}
		}

		if (!json.isNull("starttime")) {
			entity.setStarttime(json.optString("starttime"));
		}

		if (!json.isNull("endtime")) {
			entity.setEndtime(json.optString("endtime"));
		}

		// timespan and score go through optInt, so numeric strings convert and unreadable values
		// give 0.
		if (!json.isNull("timespan")) {
			entity.setTimespan(json.optInt("timespan"));
		}

		if (!json.isNull("score")) {
			entity.setScore(json.optInt("score"));
		}

		// The status text comes from the JSON key record, not recordstatus.
		if (!json.isNull("record")) {
			entity.setRecordstatus(json.optString("record"));
		}

		if (!json.isNull("createdate")) {
			entity.setCreatedate(json.optString("createdate"));
		}
		if (!json.isNull("modifydate")) {
			entity.setModifydate(json.optString("modifydate"));
		}
	}
}
