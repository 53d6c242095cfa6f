package com.sybeno.framework.http;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * 请求包：MyHttpClient 通过它取得地址、参数、请求头和超时设置
 */
public interface RequestPackage
{
	/**
	 * 请求地址
	 */
	String getUrl();

	/**
	 * GET 请求时拼接在地址后面的参数
	 */
	String getGetRequestParams();

	/**
	 * POST 请求的消息体
	 */
	HttpEntity getPostRequestEntity();

	/**
	 * 请求头
	 */
	Hashtable<String, String> getRequestHeaders();

	/**
	 * 连接设置，"conn-timeout" 与 "socket-timeout" 为毫秒数（Integer）
	 */
	Hashtable<String, Object> getSettings();

	/**
	 * 请求类型：1 为 GET，其余为 POST
	 */
	int getRequestType();
}
