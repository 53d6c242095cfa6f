/*
 * Only getters are exposed, so once JsonUtil has filled the fields the rest of the app can only
 * read them; each getter returns its field unchanged, including "".
 */
package com.sybeno.PDKangfu.entity;

/**
 * 我的预约列表中的一条预约。字段名即服务端 JSON 的键，由 JsonUtil 填充；
 * 服务端不返回或返回空串的字段保持为 ""。
 */
public class AppintmentListModule {
	/** 预约单ID */
	private String orderid = "";
	/** 工作室名称 */
	private String studioname = "";
	/** 就诊人 */
	private String customername = "";
	/** 预约的就诊时间，yyyy-MM-dd HH:mm:ss */
	private String deliverydate = "";
	/** 下单时间 */
	private String createdate = "";
	/** 状态：active、paid、cancel 等 */
	private String recordstatus = "";

	public String getOrderid() {
		return orderid;
	}

	public String getStudioname() {
		return studioname;
	}

	public String getCustomername() {
		return customername;
	}

	public String getDeliverydate() {
		return deliverydate;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getRecordstatus() {
		return recordstatus;
	}
}
