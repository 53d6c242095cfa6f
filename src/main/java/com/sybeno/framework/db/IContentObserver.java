package com.sybeno.framework.db;

/**
 * 数据表内容变化观察者
 *
 * @param <T> 表实体类型
 */
public interface IContentObserver<T>
{
}
