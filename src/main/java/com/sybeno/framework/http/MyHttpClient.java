/*
 * Static helpers that send HTTP requests with the Apache HttpClient. request and download share
 * one path: createHttpClient makes a fresh DefaultHttpClient with timeouts from the request
 * package's settings. createHttpUriRequest then builds a GET or POST with the caller's headers
 * plus a fixed Connection header and a cached User-Agent. The request is executed and the
 * connection manager is shut down in finally. request stores the body bytes in a ResponsePackage
 * and may retry; download streams the body to an IDownloadListener and reports whether it arrived
 * whole.
 */
package com.sybeno.framework.http;

import android.os.Build;
import android.text.TextUtils;

import com.sybeno.framework.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;

import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求及下载的工具类
 * 
 *
 */
public class MyHttpClient
{
	/** 打印用 */
	private static final String TAG = "MyHttpClient";
	/** 最大重试次数 */
	private static final int MAX_RETRY_NUM = 1;
	/** User-Agent字段内容 */
	private static String sUserAgent;

	/**
	 * 下载回调接口
	 * 
	 *
	 */
	public static interface IDownloadListener
	{
		/**
		 * 当下载进度发生变化时的回调
		 * 
		 * @param data
		 *            数据
		 * @param offset
		 *            偏移长度
		 * @param length
		 *            实际数据长度
		 * @param progress
		 *            当前进度
		 */
		void onProgressChanged(byte[] data, int offset, int length, int progress);
	}

	/**
	 * 私有化构造方法
	 */
	private MyHttpClient()
	{}

	/**
	 * 请求接口
	 * 
	 * @param requestPackage
	 *            请求包
	 * @param responsePackage
	 *            响应包
	 */
	public static void request(RequestPackage requestPackage, ResponsePackage<Object> responsePackage)
	{
		// Retry defaults to true, which gives at most two attempts.
		request(requestPackage, responsePackage, true);
	}

	/**
	 * 请求接口
	 * 
	 * @param requestPackage
	 *            请求包
	 * @param responsePackage
	 *            响应包
	 * @param retry
	 *            如果请求失败是否进行重试
	 */
    public static void request(RequestPackage requestPackage, ResponsePackage<Object> responsePackage, boolean retry)
	{
		// retryNum counts failed attempts. The loop ends on the first accepted status or when
		// retryNum exceeds MAX_RETRY_NUM.
		int retryNum = 0;
		// Each attempt builds a new client and request, and finally shuts that client's connection
		// manager down after every attempt, the successful one included, so nothing is reused
		// between attempts or calls.
		HttpClient httpClient = null;

		do
		{
			try
			{
				httpClient = createHttpClient(requestPackage);
				HttpUriRequest uriReq = createHttpUriRequest(requestPackage);

				HttpResponse httpResponse = httpClient.execute(uriReq);

				final int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Only 200, 201, 204 and 206 count as success. Any other status, for example 404
				// or 304, becomes an exception and is handled exactly like a network failure.
				if (HttpStatus.SC_OK == statusCode ||
						HttpStatus.SC_CREATED == statusCode ||
                        HttpStatus.SC_NO_CONTENT == statusCode ||
                        HttpStatus.SC_PARTIAL_CONTENT == statusCode)
				{
					// The whole body is read into memory. When every attempt fails the caller gets
					// no exception, and responsePackage is left as it was.
					if (responsePackage != null)
							responsePackage.setContext(EntityUtils.toByteArray(httpResponse.getEntity()));
					break;
				}
				else
				{
					throw new Exception();
				}
			}
			catch (Exception e)
			{
				retryNum++;
				// When retry is true, up to MAX_RETRY_NUM further attempts follow the first one.
				// When retry is false, a call makes one attempt.
				if (retry && retryNum <= MAX_RETRY_NUM)
				{
					try
					{
						// The one-second pause comes only before a further attempt; an interrupt
						// just cuts it short.
						Thread.sleep(1000);
					}
					catch (InterruptedException ex)
					{
					}
				}
				else
				{
					e.printStackTrace();
					break;
				}
			}
			finally
			{
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		}
		while (retryNum <= MAX_RETRY_NUM && retry);
	}

	/**
	 * 下载文件
	 * 
	 * @param requestPackage
	 *            请求包
	 * @param downloadListener
	 *            下载回调接口
	 * @return true only when the whole body was read (all of its known length)
	 */
	public static boolean download(RequestPackage requestPackage, IDownloadListener downloadListener)
	{
		HttpClient httpClient = null;

		try
		{
			httpClient = createHttpClient(requestPackage);
			HttpUriRequest uriReq = createHttpUriRequest(requestPackage);

			HttpResponse httpResponse = httpClient.execute(uriReq);

			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status outside 200 to 299 ends the download with false through the catch below.
			if (statusCode < 200 || statusCode >= 300)
				throw new Exception("HTTP status " + statusCode);
			
			// The content length is -1 when the server does not send one.
			final long fileSize =httpResponse.getEntity().getContentLength();   

			
			BufferedInputStream bis = new BufferedInputStream(httpResponse.getEntity().getContent());
			byte[] data = new byte[8 * 1024];
			int len = -1;

			int progress = 0;
			long haveRead = 0;

			// The same 8 KB buffer is refilled on each pass, so the listener must use bytes 0 to
			// len before it returns.
			while ((len = bis.read(data)) != -1)
			{
				haveRead += len;
				if (fileSize > 0) {
					// Example: 4096 of 16384 bytes read gives (4096 / 16384) * 100 = 25. With an
					// unknown or zero length, progress stays 0.
					progress = (int) (((float) haveRead / fileSize) * 100);
				}

				downloadListener.onProgressChanged(data, 0, len, progress);
			}
			// An unknown length counts as complete once the stream ends. With a known length, a
			// stream that ends short returns false.
			return fileSize < 0 || haveRead == fileSize;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();

			httpClient = null;
		}
		// Reached after any exception, including one thrown by the listener, so callers always get
		// false rather than an exception.
		return false;
	}
	
	/**
	 * Builds a client with a thread-safe connection manager, HTTP/1.1, a UTF-8 content charset,
	 * and the http and https schemes on ports 80 and 443. If setup throws, it falls back to a
	 * plain DefaultHttpClient. request and download do not use it.
	 */
	public static HttpClient getNewHttpClient() {
	        try {
	            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	            HttpParams params = new BasicHttpParams();
	            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
	            SchemeRegistry registry = new SchemeRegistry();
	            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	            registry.register(new Scheme("https", sf, 443));
	            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	            return new DefaultHttpClient(ccm, params);
	        } catch (Exception e) {
	            return new DefaultHttpClient();
	        }
	    } 

	/**
	 * 创建HttpClient对象
	 * 
	 * @param requestPackage
	 *            请求包
	 * @return HttpClient对象
	 */
	private static HttpClient createHttpClient(RequestPackage requestPackage)
	{
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams params = httpClient.getParams();
		// 避免POST请求中Expect: 100-Continue问题
		params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

		Hashtable<String, Object> settings = requestPackage.getSettings();

		if (settings != null)
		{
			// Timeout values must be Integer milliseconds. Any other type throws
			// ClassCastException, which request counts as a failed attempt and download turns into
			// false.
			if (settings.containsKey("conn-timeout"))
				HttpConnectionParams.setConnectionTimeout(params, (Integer) settings.get("conn-timeout"));

			if (settings.containsKey("socket-timeout"))
				HttpConnectionParams.setSoTimeout(params, (Integer) settings.get("socket-timeout"));
		}

		return httpClient;
	}

	/**
	 * 创建HttpUriRequest对象
	 * 
	 * @param requestPackage
	 *            请求包
	 * @return HttpUriRequest对象
	 */
	private static HttpUriRequest createHttpUriRequest(RequestPackage requestPackage)
	{
		HttpUriRequest httpUriReq = null;

		String prevUrl = requestPackage.getUrl();

		String params = requestPackage.getGetRequestParams();
		// The logged text includes the GET parameters even for a POST request.
		LogUtil.d(TAG, prevUrl + params);

		// 类型1为GET请求，其余按POST处理
		if (requestPackage.getRequestType() == 1)
		{
			// The parameters are appended to the URL exactly as given, with no separator added
			// here. A POST sends its data through the package's entity instead.
			httpUriReq = new HttpGet(prevUrl + params);
		}
		else
		{
			httpUriReq = new HttpPost(prevUrl);
			((HttpPost) httpUriReq).setEntity(requestPackage.getPostRequestEntity());
		}

		Hashtable<String, Object> settings = requestPackage.getSettings();
		if(settings != null){
			if (settings.containsKey("socket-timeout")){
				 // The socket timeout is set on the request's own parameters as well as on the
				 // client's.
				 HttpConnectionParams.setSoTimeout( httpUriReq.getParams() , (Integer) settings.get("socket-timeout"));
			}
		}
		
		Hashtable<String, String> headers = requestPackage.getRequestHeaders();

		if (headers != null && headers.size() > 0)
		{
			for (String key : headers.keySet())
			{
				// Caller-supplied Connection and User-Agent headers are dropped, and the fixed
				// values below always take their place.
				if (!"Connection".equalsIgnoreCase(key) && !"User-Agent".equalsIgnoreCase(key))
					httpUriReq.setHeader(key, headers.get(key));
			}
		}

		httpUriReq.setHeader("Connection", "Keep-Alive");
		httpUriReq.setHeader("User-Agent", getUserAgent());

		return httpUriReq;
	}

	/**
	 * 获取用户代理字段内容
	 * 
	 * @return 用户代理字段
	 */
	public static String getUserAgent()
	{
		// The value is built once and cached in a static field. For release "9" and model "XY" it
		// reads "Android/9/XY".
		if (TextUtils.isEmpty(sUserAgent))
		{
			String sys = "Android";
			String releasePart = "/" + getPhoneInfo(Build.VERSION.RELEASE);
			String modelPart = "/" + getPhoneInfo(Build.MODEL);
			sUserAgent = sys + releasePart + modelPart;
		}
		return sUserAgent;
	}

	/**
	 * 获得手机相关信息
	 * 
	 * @param origin
	 * @return
	 */
	private static String getPhoneInfo(String origin)
	{
		// Empty or null values become "UNKNOWN". Otherwise the full-width space is turned into an
		// ASCII space and both ends are trimmed.
		return TextUtils.isEmpty(origin) ? "UNKNOWN" : origin.replace('　', ' ').trim();
	}
}
