/*
 * Runtime annotation marking entity fields as columns; Database.createTableSql concatenates type,
 * length and primaryKey into each column definition.
 */
package com.sybeno.PDKangfu.db.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Project : Kangfu
 * Description : 数据库数据类型
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface DataType {
	public final static String integer = "integer";
	public final static String varchar = "varchar";
	public final static String parmarykey= " primary key autoincrement ";
	public abstract String type();
	public abstract String length();
    public abstract String primaryKey();
}
