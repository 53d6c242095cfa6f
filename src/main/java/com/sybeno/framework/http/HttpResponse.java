/*
 * Base response holding a success flag, which stays false until setIsOk(true), and the server's
 * message, which stays null until it is set.
 */
package com.sybeno.framework.http;

/**
 * 接口响应结果的基类：是否成功以及服务端返回的提示信息
 */
public class HttpResponse
{
	private boolean isOk = false;
	private String resultMsg;

	public boolean isOk()
	{
		return isOk;
	}

	public void setIsOk(boolean isOk)
	{
		this.isOk = isOk;
	}

	public String getResultMsg()
	{
		return resultMsg;
	}

	public void setResultMsg(String resultMsg)
	{
		this.resultMsg = resultMsg;
	}
}
