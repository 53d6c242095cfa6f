/*
 * Persistent record of one listening event, kept as a plain bean. Each private field carries a
 * @DataType annotation holding pieces of an SQL column: a type, a length in brackets and a key
 * clause. Only id has a key clause; every other column is varchar(200) text, read and written
 * through paired getters and setters.
 */
package com.sybeno.PDKangfu.db.table;

import com.sybeno.PDKangfu.db.base.DataType;

public class LectureLog {
	/**
	 * Starts at -1, not 0, and is the one column declared integer primary key autoincrement; setId
	 * overwrites it without any check.
	 */
	@DataType(type = "integer", length = "", primaryKey = " primary key autoincrement ")
	private int id = -1;
	
	/**
	 * The time values are text columns of up to 200 characters, so they compare as text unless the
	 * caller parses them.
	 */
	@DataType(type = "varchar", length = "(200)", primaryKey = "")
	private String listendTime; // 收听时间
	
	@DataType(type = "varchar", length = "(200)", primaryKey = "")
	private String endTime; // 结束时间
	
	@DataType(type = "varchar", length = "(200)", primaryKey = "")
	private String startTime; // 开始时间
	
	@DataType(type = "varchar", length = "(200)", primaryKey = "")
	private String listendType; // 操作类型
	
	@DataType(type = "varchar", length = "(200)", primaryKey = "")
	private String corseId; // 课程id
	
	@DataType(type = "varchar", length = "(200)", primaryKey = "")
	private String userId; // 用户id
	
	public String getListendTime() {
		return listendTime;
	}

	public void setListendTime(String listendTime) {
		this.listendTime = listendTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getListendType() {
		return listendType;
	}

	public void setListendType(String listendType) {
		this.listendType = listendType;
	}

	public String getCorseId() {
		return corseId;
	}

	public void setCorseId(String corseId) {
		this.corseId = corseId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	

}
