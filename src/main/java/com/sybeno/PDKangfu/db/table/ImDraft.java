/*
 * One database row per chat draft. Each DataType annotation gives the field's SQL column type,
 * length and primary-key clause.
 */
package com.sybeno.PDKangfu.db.table;

import com.sybeno.PDKangfu.db.base.DataType;

/**
 * 聊天草稿：每个会话（keyId）一条未发送的输入内容
 */
public class ImDraft {
	@DataType(type = "integer", length = "", primaryKey = " primary key autoincrement ")
	private int id = -1;

	@DataType(type = "varchar", length = "(200)", primaryKey = "")
	private String keyId; // 会话id

	@DataType(type = "varchar", length = "(1000)", primaryKey = "")
	private String content; // 草稿内容
}
