/*
 * Two sets of fields describe a studio. The descriptive set (studioId, logoUrl, userInfo and the
 * rest) is written by parseJsonToEntity and the setters, and the key-named set is reached only
 * through getters. The owner is nested as a UserInfo built by that class's own parser. The object
 * field carries whatever a screen attaches to the studio.
 */
package com.sybeno.PDKangfu.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 工作室信息。parseJsonToEntity 按服务端的键（id、name、logo、sdesc、qrcode、user、isjoin、
 * ronggroupid、createdate）填充；logo、region、hospitalName、user 几个字段与 JSON 键同名，
 * 也可由 JsonUtil 直接填充。
 */
public class StudioInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String studioId;
	private String studioName;
	private String logoUrl;
	private String desc; // 简介
	private String qrCodeUrl; // 二维码
	private String rongGroupId; // 聊天会议ID
	private int isJoin; // 1 为已加入
	private int status;
	private String createTime;
	private UserInfo userInfo; // 负责人
	/** 附加数据，如会话列表中的咨询（VisitModule）或是否有新消息（"y"/"n"） */
	private Object object;

	private String logo;
	private String region;
	private String hospitalName;
	private UserModule user;

	/**
	 * Copies only keys that are present and non-null, since isNull is true for both a missing key
	 * and a JSON null. Fields already set on entity therefore survive, and two calls with partial
	 * objects merge them. A null json or entity does nothing.
	 */
	public static void parseJsonToEntity(JSONObject json, StudioInfo entity) {
		if (json == null || entity == null) {
			return;
		}
		if (!json.isNull("id")) {
			entity.setStudioId(json.optString("id"));
		}
		if (!json.isNull("name")) {
			entity.setStudioName(json.optString("name"));
		}
		if (!json.isNull("logo")) {
			entity.setLogoUrl(json.optString("logo"));
		}
		if (!json.isNull("sdesc")) {
			entity.setDesc(json.optString("sdesc"));
		}
		if (!json.isNull("qrcode")) {
			// There is no setter for the QR code, so the field is written directly.
			entity.qrCodeUrl = json.optString("qrcode");
		}
		// optInt gives 0 when isjoin is not a number, which reads as not joined.
		if (!json.isNull("isjoin")) {
			entity.setIsJoin(json.optInt("isjoin"));
		}
		if (!json.isNull("ronggroupid")) {
			entity.setRongGroupId(json.optString("ronggroupid"));
		}
		if (!json.isNull("createdate")) {
			entity.setCreateTime(json.optString("createdate"));
		}
		// optJSONObject returns null when user is absent or not an object. In that case userInfo
		// keeps its previous value instead of being cleared.
		JSONObject userJson = json.optJSONObject("user");
		if (userJson != null) {
			UserInfo userInfo = new UserInfo();
			UserInfo.parseJsonToEntity(userJson, userInfo);
			entity.setUserInfo(userInfo);
		}
	}

	public String getStudioId() {
		return studioId;
	}

	public void setStudioId(String studioId) {
		this.studioId = studioId;
	}

	public String getStudioName() {
		return studioName;
	}

	public void setStudioName(String studioName) {
		this.studioName = studioName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public String getRongGroupId() {
		return rongGroupId;
	}

	public void setRongGroupId(String rongGroupId) {
		this.rongGroupId = rongGroupId;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getLogo() {
		return logo;
	}

	public String getRegion() {
		return region;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public UserModule getUser() {
		return user;
	}
}
