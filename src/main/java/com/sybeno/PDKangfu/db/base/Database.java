/*
 * Owns the app's single SQLite database and builds its schema from annotated entity classes.
 * getInstand creates it from the application context with the table classes and index map from
 * DatabaseTablesManage. open must be called before using sqlcomm, and close afterwards. On first
 * creation the helper runs one CREATE TABLE per entity, then one index per map entry. On upgrade
 * it runs, for each version step, the statements that updateDbMap lists under the target version
 * number.
 */
package com.sybeno.PDKangfu.db.base;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sybeno.PDKangfu.ShanShanApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Project : Kangfu
 * Description : kernel
 */
public class Database {

	public static final String DB_NAME = "shanshanpendi.db";
	/**
	 * Raising this makes the helper call onUpgrade with the stored and new numbers.
	 */
	public static final int VERSION = 2;
	public SQLiteDatabase sqlcomm;

	public Context context;
	public DatabaseInit dbinit;
	private static Database database;
	protected  Class[] entitys;
	protected  Map<String, String[]> indexMap;

	private Database(Context context,Class[] entitys,Map<String, String[]> indexMap) {
		super();
		this.context = context;
		this.dbinit = new DatabaseInit(context);
		this.entitys= entitys;
		this.indexMap= indexMap;
	}
	
	/**
	 * 获取数据对象实例
	 * 
	 * @return
	 */
	public static Database getInstand() {
		if (database == null) {
			database = new Database(ShanShanApplication.getInstance()
					.getApplicationContext(),DatabaseTablesManage.DATABASE_TABLES_OBJECT,DatabaseTablesManage.DATABASE_TABLES_INDEXS);
		}
		return database;
	}
	/**
	 * 
	 * <p>
	 * Description:获取可写的sql. 操作完成后，必须调用{@link #close()}方法释放资源
	 * </p>
	 * 
	 * @return Database
	 */
	public Database open() {
		this.sqlcomm = dbinit.getWritableDatabase();
		return this;
	}

	public void close() {
		try {
			this.sqlcomm.close();
		} catch (Exception e) {
		}
	}
	public void upDatabase(SQLiteDatabase db,int oldVersion,int newVersion) {
		this.dbinit.onUpgrade(db,oldVersion,newVersion);
	}
	/**
	 * 生成建表的语句
	 *
	 */
	public static String createTableSql(Class objClass) {
		StringBuffer sb = new StringBuffer();
		sb.append(" create table if not exists ").append(objClass.getSimpleName());
		sb.append(" (");
		Field[] fs = objClass.getDeclaredFields();
		StringBuffer tempsqlSB = new StringBuffer();
		try {
			for (Field f : fs) {
				String name = f.getName();
				if (f.isAnnotationPresent(DataType.class)) {
					DataType d = f.getAnnotation(DataType.class);
					tempsqlSB.append(name).append(" ").append(d.type())
							.append(d.length())
							.append(" ").append(d.primaryKey())
							.append(", ");
				}
			}
		} catch (Exception e) {
		}
		String tempsql = tempsqlSB.toString();
		tempsql = tempsql.substring(0, tempsql.lastIndexOf(","));
		sb.append(tempsql);
		sb.append(" ) ");
		return sb.toString();
	}
	/**
	 * For example, key User with {name, age} gives " create index User_index on User(name,age)".
	 * An empty array makes substring throw.
	 */
	public static String createTableIndexSql(String[] indexs,String key) {
		  StringBuffer sb = new StringBuffer();
		  for (int i=0;i<indexs.length;i++) {
			 sb.append(indexs[i]).append(",");
		   }	
		  return " create index "+key+"_index on "+key+"("+sb.substring(0, sb.lastIndexOf(","))+")";
	} 
	/***
	 * init database
	 */
	public class DatabaseInit extends SQLiteOpenHelper {

		public DatabaseInit(Context context) {
			super(context, DB_NAME, null, VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = null;
			for (Class objClass : entitys) {
				sql = Database.createTableSql(objClass);
				db.execSQL(sql);
				System.out.println("created success table for table " + objClass.getSimpleName());
			}
			createIndex(db);
		}
		public void createIndex(SQLiteDatabase db) {
			String sql = null;
			String[] indexs=null;
			if(indexMap!=null && indexMap.size()>0){
				for (String key : indexMap.keySet()) {
					indexs=indexMap.get(key);
					sql = Database.createTableIndexSql(indexs,key);
					db.execSQL(sql);
					System.out.println("created success index for table " + key);
				}
			}
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Steps one version at a time, so going from 1 to 3 runs the lists for "2" then "3".
			// SQLException is rethrown; any other exception, including a missing list, skips that
			// step.
			for (int i=oldVersion;i<newVersion;i++) {
				try {
					List<String> list = DatabaseTablesManage.updateDbMap.get(""+(i+1));
					for(int j = 0;j<list.size();j++){
					db.execSQL(list.get(j));
					System.out.println("success exec sql " + list.get(j));
					}
				} catch(SQLException e){
					throw e;
				} catch(Exception e){
				}
			}
		}
	}
}
