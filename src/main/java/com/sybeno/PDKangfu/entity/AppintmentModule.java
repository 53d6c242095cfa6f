/*
 * Bean for one bookable slot on a calendar day, carrying capacity, bookings and a start and end
 * time, all as strings.
 */
package com.sybeno.PDKangfu.entity;

/**
 * 预约号源Model
 */
public class AppintmentModule {
	private String calander; // 日历
	private String caltype; // 日期类型
	private String calanderweekcn; // 星期
	/**
	 * Both counts are text, so working out the places left means parsing both to numbers first; an
	 * unset count is null, not zero.
	 */
	private String capacity; // 可预约人数
	private String bookingcount; // 已预约人数
	/**
	 * Start and end times are separate strings, with no check that one comes before the other.
	 */
	private String starttime; // 开始时间
	private String endtime; // 结束时间

	public String getCalander() {
		return this.calander;
	}

	public void setCalander(String calander) {
		this.calander = calander;
	}

	public String getCaltype() {
		return this.caltype;
	}

	public void setCaltype(String caltype) {
		this.caltype = caltype;
	}

	public String getCalanderweekcn() {
		return this.calanderweekcn;
	}

	public void setCalanderweekcn(String calanderweekcn) {
		this.calanderweekcn = calanderweekcn;
	}

	public String getCapacity() {
		return this.capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getBookingcount() {
		return this.bookingcount;
	}

	public void setBookingcount(String bookingcount) {
		this.bookingcount = bookingcount;
	}

	public String getStarttime() {
		return this.starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return this.endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
