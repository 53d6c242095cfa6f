package com.sybeno.PDKangfu.entity;

/**
 * 预约成功的结果，由 JsonUtil 从响应填充
 */
public class ScheduleModule {
	/** 预约失效时间，yyyy-MM-dd HH:mm:ss */
	private String invaliddate;

	public String getInvaliddate() {
		return invaliddate;
	}
}
