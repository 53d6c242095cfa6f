package com.sybeno.framework.http;

/**
 * 响应包：MyHttpClient 把响应体交给 setContext，调用方再用 getResponseData 解析到响应对象
 *
 * @param <T> 响应对象类型
 */
public interface ResponsePackage<T>
{
	/**
	 * 保存响应体
	 */
	void setContext(byte[] data);

	/**
	 * 把保存的响应体解析到 responseObj
	 */
	void getResponseData(T responseObj);
}
