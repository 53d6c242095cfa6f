package com.sybeno.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 数据库表操作基类
 * 
 *
 * @param <TableEntity>
 */
public abstract class BaseDbTableOperator<TableEntity>
{
	/**
	 * This is the only state kept by the base class. Counting, querying, inserting, updating,
	 * deleting and opening the readable or writable database are all left to subclasses.
	 */
	private Context mContext;

	/**
	 * The context is stored as given, with no null check, and is never replaced. getContext
	 * returns the constructor argument for the operator's whole life.
	 */
	public BaseDbTableOperator(Context context)
	{
		mContext = context;
	}

	/**
	 * 获取上下文
	 * 
	 * @return 上下文
	 */
	public Context getContext()
	{
		return mContext;
	}

	/**
	 * 注册数据变化观察者
	 * 
	 * @param observer
	 */
	public void registerObserver(IContentObserver<TableEntity> observer)
	{}

	/**
	 * 根据记录条件获得记录行数
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return 记录行数
	 */
	public abstract int getCount(final String selection, final String[] selectionArgs);

	/**
	 * 根据记录条件获取一条记录
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return 一条记录
	 */
	public abstract TableEntity query(final String selection, final String[] selectionArgs);

	/**
	 * 根据记录条件获取多条记录
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @param orderby
	 * @return 多条记录
	 */
	public abstract List<TableEntity> query(final String selection, final String[] selectionArgs, final String orderby);

	/**
	 * 根据记录条件获取多条记录
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @param orderby
	 * @param limit
	 * @return 多条记录
	 */
	public abstract List<TableEntity> query(final String selection, final String[] selectionArgs, final String orderby, final int limit);

	/**
	 * 插入一条记录
	 * 
	 * @param newInfo
	 * @return 插入行序号
	 */
	public abstract long insert(final TableEntity newInfo);

	/**
	 * 更新记录通用接口
	 * 
	 * @param values
	 *            记录
	 * @param selection
	 * @param selectionArgs
	 * @return 更新行数
	 */
	public abstract long update(final ContentValues values, final String selection, final String[] selectionArgs);

	/**
	 * 删除记录通用接口
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return 删除行数
	 */
	public abstract long delete(final String selection, final String[] selectionArgs);

	/**
	 * 获取可读数据库对象
	 * 
	 * @return 可读数据库对象
	 * @throws Exception
	 */
	protected abstract SQLiteDatabase getReadableDatabase() throws Exception;

	/**
	 * 获取可写数据库对象
	 * 
	 * @return 可写数据库对象
	 * @throws Exception
	 */
	protected abstract SQLiteDatabase getWritableDatabase() throws Exception;
}
