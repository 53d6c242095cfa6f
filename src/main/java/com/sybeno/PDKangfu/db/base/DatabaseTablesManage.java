/*
 * Declares the schema: the entity classes that become tables, which columns to index per table,
 * and the SQL to run for each database version during an upgrade.
 */
package com.sybeno.PDKangfu.db.base;

import com.sybeno.PDKangfu.db.table.ImDraft;
import com.sybeno.PDKangfu.db.table.LectureLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseTablesManage {
    /**
     * Each class's simple name becomes a table name.
     */
    public static final Class[] DATABASE_TABLES_OBJECT = {LectureLog.class
            ,ImDraft.class
    };

    //生成索引 key-要生成索引的表名
    public static final Map<String, String[]> DATABASE_TABLES_INDEXS = new HashMap<String, String[]>() {{
        //第一个参数 表名
        //第二个参数 生成索引字段
        put(ImDraft.class.getSimpleName(), new String[]{"keyId"});
    }};

    /**
     * 数据库升级 创建表
     * key-数据库版本号
     * List-升级表的SQL
     */
    public static Map<String, List<String>> updateDbMap = new HashMap<String, List<String>>() {{
        // Version "1" carries no upgrade statements.
        List<String> sqllist = new ArrayList<String>();
        put("1", sqllist);

        List<String> sqllist1 = new ArrayList<String>();
        // Version "2" creates ImDraft and its keyId index. This SQL is built during class
        // initialization, so it relies on DATABASE_TABLES_INDEXS being declared, and therefore
        // initialized, first.
        sqllist1.add(Database.createTableSql(ImDraft.class));
        sqllist1.add(Database.createTableIndexSql(DATABASE_TABLES_INDEXS.get(ImDraft.class.getSimpleName()),
                ImDraft.class.getSimpleName()));
        put("2", sqllist1);
    }};
}
