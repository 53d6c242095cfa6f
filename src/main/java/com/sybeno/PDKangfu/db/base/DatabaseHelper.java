/*
 * Maps annotated entity classes onto SQLite tables by reflection. A class's simple name is the
 * table name, each field marked with DataType is a column, and the field whose primaryKey
 * attribute is non-empty is the key. Queries build a select over those columns, run it on the
 * shared Database's sqlcomm handle and copy each cursor row into a new instance by matching column
 * position to field name. Writes read fields back into ContentValues, skipping nulls and the key.
 * Each public operation opens the Database before its work and closes it after, and exceptions are
 * swallowed, so failure shows up as an empty list, a default entity, null or false.
 */
package com.sybeno.PDKangfu.db.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.sybeno.framework.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseHelper {

    /**
     * The single shared instance, set once inside getInstand.
     */
    private static DatabaseHelper databaseHelper;
    /**
     * Connection wrapper whose sqlcomm handle runs every rawQuery, insert, update and delete in
     * this class.
     */
    private Database db;

    /**
     * Lazy singleton, created under the class lock. db is assigned only after the instance is stored.
     */
    public static synchronized DatabaseHelper getInstand() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper();
            databaseHelper.db = Database.getInstand();
        }

        return databaseHelper;
    }

    /**
     *私有化构造方法
     */
    private DatabaseHelper() {

    }

    /**
     * 根据主键查询实体
     *
     * @param table
     *            实体表的class
     * @param id
     *            主键
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized Object findById(@SuppressWarnings("rawtypes") Class table, int id) {
        StringBuffer sql = new StringBuffer();
        sql.append(" select ").append(getAllDBParamsStr(table));
        sql.append(" from ").append(table.getSimpleName());
        // The id is appended as literal text, so a class keyed on field id with value 5 produces
        // "where id = 5".
        sql.append(" where ").append(getParmaryKey(table)).append(" = ").append(id);
        Object entity = null;
        db.open();
        try {
            // The instance is created before the query runs, so when no row matches the caller
            // gets an entity with default field values rather than null.
            entity = table.newInstance();
            Cursor cursor = db.sqlcomm.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    // If several rows match, each one overwrites the same entity, so the last row
                    // wins.
                    while (cursor.moveToNext()) {
                        // The column string is rebuilt from the class in the same order as the
                        // select list, which autoSetObject needs because it reads column i into
                        // the field named at position i.
                        autoSetObject(cursor, getAllDBParamsStr(table), entity);
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        db.close();
        return entity;
    }

    /**
     * @param sql
     *            SQL语句
     * @param colunmStrs
     *            cursor字段
     * @param objcls
     *            实体Class
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized List getObjectList(String sql, String colunmStrs, @SuppressWarnings("rawtypes") Class objcls) {
        // colunmStrs must list field names in the same order as the select's columns, because
        // column i is written to the field named by entry i; a prefix such as "t." is stripped
        // before matching.
        List list = new ArrayList();
        db.open();
        try {
            Cursor cursor = db.sqlcomm.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        // A fresh instance is made per row; if objcls has no usable no-arg
                        // constructor, the loop stops at the first row and the rows collected so
                        // far are returned.
                        Object entity = objcls.newInstance();
                        autoSetObject(cursor, colunmStrs, entity);
                        list.add(entity);
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        db.close();
        return list;
    }

    /**
     * 获取Object对应的数据表的查询list
     *
     * @param objcls Object类的class
     * @param whereValues key-Object类属性名,value-属性值
     * @return list
     */
    @SuppressWarnings("unchecked")
    public synchronized List getObjectList(@SuppressWarnings("rawtypes") Class objcls, Map<String, String> whereValues) {
        List list = new ArrayList();
        db.open();
        try {
            StringBuffer sql = new StringBuffer();
            List<String> args = new ArrayList<String>();
            sql.append("select ").append(getAllDBParamsStr(objcls));
            sql.append(" from ").append(objcls.getSimpleName());
            // A null or empty map adds no where clause, so every row of the table is returned.
            if ((whereValues != null) && (whereValues.size() > 0)) {
//				添加 where 1 = 1 为了可以更方便的拼装and语句
                sql.append(" where 1 = 1 ");
                for (String key : (whereValues.keySet())) {
//				循环map 拼装SQL语句，值通过参数绑定
                    sql.append(" and ").append(key).append(" = ").append(" ?");
                    // String.valueOf turns a null map value into the text "null", which is then
                    // bound as a string.
                    args.add(String.valueOf(whereValues.get(key)));
                }
            }
            Cursor cursor = db.sqlcomm.rawQuery(sql.toString(), args.toArray(new String[0]));
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        Object entity = objcls.newInstance();
                        autoSetObject(cursor, getAllDBParamsStr(objcls), entity);
                        list.add(entity);
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        db.close();
        return list;
    }

    /**
     * 获取所有生成表的字段返回字符串
     *
     * @param cls
     * @return
     */
    @SuppressWarnings("unchecked")
    public String getAllDBParamsStr(@SuppressWarnings("rawtypes") Class cls) {
        String s = "";
        try {
            StringBuffer sb = new StringBuffer();
            // getDeclaredFields covers only fields declared on this class itself, not inherited
            // ones.
            Field[] fs = cls.getDeclaredFields();
            for (Field field : fs) {
                if (field.isAnnotationPresent(DataType.class)) {
                    sb.append(field.getName()).append(",");
                }
            }
            // Drops the trailing comma. With no annotated field the buffer is empty, substring(0,
            // -1) throws, and the caught exception leaves the empty string.
            s = sb.substring(0, sb.length() - 1);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * @param cls
     * @param needPrimaryKey
     *            主键是否也需要
     * @return
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<String> getAllDBParamsList(Class cls, boolean needPrimaryKey) {
        List<String> paramsList = new ArrayList<String>();
        try {
            Field[] fs = cls.getDeclaredFields();
            for (Field field : fs) {
                if (field.isAnnotationPresent(DataType.class)) {
                    // With needPrimaryKey true, every annotated field is added, key included.
                    if (needPrimaryKey) {
                        paramsList.add(field.getName());
                    } else {
//						主键为空的时候 才添加
                        if (field.getAnnotation(DataType.class).primaryKey().isEmpty()) {
                            paramsList.add(field.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return paramsList;
    }

    /**
     * 获取主键
     *
     * @param cls
     * @return
     */
    @SuppressWarnings("unchecked")
    public String getParmaryKey(@SuppressWarnings("rawtypes") Class cls) {
        try {
            Field[] fs = cls.getDeclaredFields();
            for (Field field : fs) {
                if (field.isAnnotationPresent(DataType.class)) {
                    if (!field.getAnnotation(DataType.class).primaryKey().isEmpty()) {
                        // Returns the first annotated field that declares a non-empty primaryKey,
                        // so only one key column is recognised.
                        return field.getName();
                    }
                }
            }
        } catch (Exception e) {

        }
        // Empty when no annotated field declares a key.
        return "";
    }

    /**
     * 根据Cursor的字段，自动为Object的字段赋值
     *
     * @param cursor数据库查询
     * @param colunmStr字段名，数组用","隔开
     * @param map 参数map
     */
    public void autoSetObject(Cursor cursor, String colunmStr, Object obj,
                              Map<String, Object> map) {
        String[] columns = colunmStr.split(",");
        for (int i = 0; i < columns.length; i++) {
            // A qualified name such as "t.name" becomes "name" so it can match a field.
            if (columns[i].indexOf(".") != -1) {
                columns[i] = columns[i].substring(columns[i].indexOf(".") + 1, columns[i].length());
            }
            // Every declared field is scanned for each column, so matching is by name while the
            // cursor value is read by the column's position i.
            Field[] fs = obj.getClass().getDeclaredFields();
            for (Field f : fs) {
                boolean equals = f.getName().equals(columns[i]);
                try {
                    if (equals) {
                        f.setAccessible(true);
                        // Only primitive int fields use getInt; every other type receives
                        // getString, and a non-String field then fails in f.set, which is caught
                        // and leaves the field unchanged.
                        if (f.getType().getSimpleName().equals("int")) {
                            int val = cursor.getInt(i);
                            f.set(obj, val);
                            // The map receives the same value keyed by field name, so the caller
                            // gets both the filled entity and a name-to-value view of the row.
                            map.put(f.getName(), val);
                        } else {
                            String val = cursor.getString(i);
                            f.set(obj, val);
                            map.put(f.getName(), val);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 根据Cursor的字段，自动为Object的字段赋值
     *
     * @param cursor数据库查询
     * @param colunmStr字段名，数组用","隔开
     */
    public void autoSetObject(Cursor cursor, String colunmStr, Object obj) {
        // Same position-to-name mapping as the four-argument form, without recording values in a
        // map.
        String[] columns = colunmStr.split(",");
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].indexOf(".") != -1) {
                columns[i] = columns[i].substring(columns[i].indexOf(".") + 1, columns[i].length());
            }
            Field[] fs = obj.getClass().getDeclaredFields();
            for (Field f : fs) {
                boolean equals = f.getName().equals(columns[i]);
                try {
                    if (equals) {
                        f.setAccessible(true);
                        if (f.getType().getSimpleName().equals("int")) {
                            f.set(obj, cursor.getInt(i));
                        } else {
                            f.set(obj, cursor.getString(i));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 读取对象的属性存入map
     *
     * @param cr
     * @param map
     */
    public void autoSetObject(Object cr, Map<String, Object> map) {
        // Takes every declared field, including those without DataType, so the map can hold more
        // keys than there are table columns.
        Field[] fs = cr.getClass().getDeclaredFields();
        for (Field f : fs) {
            try {
                f.setAccessible(true);
                map.put(f.getName(), f.get(cr));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the same comma list as getAllDBParamsStr; with no annotated fields lastIndexOf gives
     * -1, substring throws, and the empty string is returned.
     */
    @SuppressWarnings("unchecked")
    public String getObjCols(@SuppressWarnings("rawtypes") Class c) {
        String s = "";
        try {
            StringBuffer sb = new StringBuffer();
            Field[] fs = c.getDeclaredFields();
            for (Field field : fs) {
                if (field.isAnnotationPresent(DataType.class)) {
                    sb.append(field.getName()).append(",");
                }
            }
            s = sb.substring(0, sb.lastIndexOf(","));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 将实体LiST插入数据库
     *
     * @param list
     *            实体List
     * @return true插入成功 false插入失败
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean inertEntity(@SuppressWarnings("rawtypes") List list) {
        boolean isSuccess = false;
        db.open();
        // A null or empty list leaves isSuccess false, so nothing inserted reports failure.
        if (list != null) {
            try {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ContentValues cv = new ContentValues();
                        Object obj = list.get(i);
                        // Columns are looked up per element, so a list mixing classes writes each
                        // object to its own table.
                        String[] cols = getObjCols(obj.getClass()).split(",");
                        for (int j = 0; j < cols.length; j++) {
                            // The key column is left out so the database assigns it; only the
                            // column name is trimmed for the comparison.
                            if (!cols[j].trim().equals(getParmaryKey(obj.getClass()))) {
                                try {
                                    Field f = obj.getClass().getDeclaredField(cols[j]);
                                    f.setAccessible(true);
                                    Object value = f.get(obj);
                                    if (value != null) {
                                        // Values are stored as their toString text, and null
                                        // fields are omitted so the column's default applies.
                                        cv.put(cols[j], value.toString());
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // True only when every element inserts a row. A failed insert or an
                        // exception on one element stops the rest and gives false.
                        isSuccess = db.sqlcomm.insert(obj.getClass().getSimpleName(), null, cv) > 0;
                        if (!isSuccess) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                isSuccess = false;
            }
        }
        db.close();
        return isSuccess;
    }

    /**
     * 根据实体类 按主键更新 可以不用输入主键
     *
     * @param obj 实体
     * @return true-更新成功 false-更新失败
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean updateByPrimaryKey(Object obj) {
        boolean isSuccess = false;
        db.open();
        try {
            @SuppressWarnings("rawtypes")
            Class cls = obj.getClass();
            ContentValues cv = new ContentValues();
            // Writes every non-key annotated column whose field is not null.
            List<String> cloumnlist = getAllDBParamsList(cls, false);
            for (String key : cloumnlist) {
                Field f = cls.getDeclaredField(key);
                f.setAccessible(true);
                Object value = f.get(obj);
                if (value != null) {
                    cv.put(key, value.toString());
                }
            }
            // The key value is read from the object itself, so it must already be set.
            String primaryKey = getParmaryKey(obj.getClass());
            Field primaryKeyField = obj.getClass().getDeclaredField(primaryKey);
            primaryKeyField.setAccessible(true);
            // The key value is concatenated into the where clause, e.g. id 7 gives "id = 7";
            // update returns the affected row count, and any value of zero or more sets isSuccess,
            // including when no row matched.
            if (db.sqlcomm.update(obj.getClass().getSimpleName(), cv, primaryKey + " = " + primaryKeyField.get(obj), null) >= 0) {
                isSuccess = true;
            }
        } catch (Exception e) {

        }
        db.close();
        return isSuccess;
    }

    /**
     * 根据实体类 按主键更新 可以不用输入主键
     *
     * @param obj 实体
     * @param uploadValues 需要更新的值
     * @return true-更新成功 false-更新失败
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean updateByPrimaryKey(Object obj, Map<String, String> uploadValues) {
        boolean isSuccess = false;
        db.open();
        try {
            ContentValues cv = new ContentValues();
            // Map keys are used as column names and values are written as given; a null map throws
            // here and the method returns false.
            for (String key : uploadValues.keySet()) {
                cv.put(key, uploadValues.get(key));
            }
            String primaryKey = getParmaryKey(obj.getClass());
            Field primaryKeyField = obj.getClass().getDeclaredField(primaryKey);
            primaryKeyField.setAccessible(true);
            // Same where clause and success rule as the entity-based update above.
            if (db.sqlcomm.update(obj.getClass().getSimpleName(), cv, primaryKey + " = " + primaryKeyField.get(obj), null) >= 0) {
                isSuccess = true;
            }
        } catch (Exception e) {

        }
        db.close();
        return isSuccess;
    }

    /**
     * 将实体类插入数据库 并返回携带主键的数据
     *
     * @param obj 实体
     * @return 携带主键的数据
     */
    @SuppressWarnings("unchecked")
    public synchronized Object inertWidthEntity(Object obj) {
        db.open();
        Object o = null;
        if (obj != null) {
            try {
                ContentValues cv = new ContentValues();
                String[] cols = getObjCols(obj.getClass()).split(",");
                for (int j = 0; j < cols.length; j++) {
                    if (!cols[j].trim().toLowerCase().equals(getParmaryKey(obj.getClass()))) {
                        try {
                            Field f = obj.getClass().getDeclaredField(cols[j]);
                            f.setAccessible(true);
                            Object value = f.get(obj);
                            if (value != null) {
                                cv.put(cols[j], value.toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // insert returns the new row id, or -1 when the insert fails, so zero or above
                // means a row was written.
                if (db.sqlcomm.insert(obj.getClass().getSimpleName(), null, cv) >= 0) {
                    // LAST_INSERT_ROWID() on the same connection gives the id of the row just
                    // inserted, which is then used as the key value for the lookup.
                    Cursor cursor = db.sqlcomm.rawQuery("select LAST_INSERT_ROWID()", null);
                    int rowid = -1;
                    if (cursor != null && cursor.getCount() > 0) {
                        try {
                            while (cursor.moveToNext()) {
                                rowid = cursor.getInt(0);
                            }
                        } catch (Exception e) {

                        }
                    }
                    cursor.close();
                    // findById is also synchronized, and the lock is reentrant because this thread
                    // already holds it; findById opens and closes db itself before this method's
                    // own close below.
                    o = findById(obj.getClass(), rowid);
                }
            } catch (Exception e) {

                // Only exceptions from the outer block are logged; per-field read failures are
                // skipped silently.
                LogUtil.e(e.toString());

            }
        }
        db.close();
        return o;
    }

    /**
     * 插入实体 不携带主键
     *
     * @param obj 实体
     * @return true-插入成功 false-插入失败
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean inertEntity(Object obj) {
        boolean isSuccess = false;
        db.open();
        if (obj != null) {
            try {
                ContentValues cv = new ContentValues();
                String[] cols = getObjCols(obj.getClass()).split(",");
                for (int j = 0; j < cols.length; j++) {
                    if (!cols[j].trim().equals(getParmaryKey(obj.getClass()))) {
                        try {
                            Field f = obj.getClass().getDeclaredField(cols[j]);
                            f.setAccessible(true);
                            Object value = f.get(obj);
                            if (value != null) {
                                cv.put(cols[j], value.toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // A return of -1 means the insert failed, so zero or above counts as success.
                if (db.sqlcomm.insert(obj.getClass().getSimpleName(), null, cv) >= 0) {
                    isSuccess = true;
                }
            } catch (Exception e) {

            }
        }
        db.close();
        return isSuccess;
    }

    /**
     * 通过主键删除一条数据
     *
     * @param table 实体表的class
     * @param id 主键
     * @return
     */
    @SuppressWarnings("unchecked")
    public boolean deleteById(@SuppressWarnings("rawtypes") Class table, String id) {
        // Unlike the other database operations here, this method is not synchronized on the
        // helper.
        boolean isSuccess = false;
        db.open();
        try {
            StringBuffer sql = new StringBuffer();
            // The id is bound through the ? placeholder rather than written into the SQL text.
            sql.append(getParmaryKey(table)).append(" = ").append("?");
            // True only when at least one row was deleted.
            if (db.sqlcomm.delete(table.getSimpleName(), sql.toString(), new String[]{String.valueOf(id)}) > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {

        }
        db.close();
        return isSuccess;
    }
}
