package com.sybeno.PDKangfu.entity;

/**
 * 地区（国家、省或城市），由 JsonUtil 按 JSON 键 id、name 填充
 */
public class Area {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
