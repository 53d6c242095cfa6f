/*
 * Keeps a process-wide map from string keys to row maps and, on every put, fetches page
 * information for a URL in the background. put expects value to be an Object[]: element 0's
 * toString() is the URL and element 1 is the map actually stored. A two-thread pool calls
 * GeneralUtil.getHtmlInfo only while the current activity is a ChattingActivity or
 * ClassRoomActivity. A result with a non-empty title goes into the stored map under the same key,
 * followed by a Chatting_data_change broadcast.
 */
package com.sybeno.PDKangfu.core;

import android.content.Intent;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.ui.activity.ClassRoomActivity;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XHashCodeMap {
	private static XHashCodeMap xhashCodeMap=null;
	@SuppressWarnings("serial")
	public  ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);
	public  Map<String, Object> mapHashCode  = Collections.synchronizedMap(new HashMap<String, Object>(){
			public Object put(String key, Object value) {
				
	            Object[] objects = (Object[])value;
				final String httpurl= objects[0].toString();
				Map<Long, Map<String, String>> rowMap = (Map<Long, Map<String, String>>)objects[1];
				// The row map is stored and the previous value returned before fetching, so
				// callers never wait on the network.
				Object temp=super.put(key, rowMap);				
				fixedThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						try {
								LogUtil.d("HtmlCleaner", "正在抓取："+httpurl);	
								try {
									if(ShanShanApplication.currentActivity!=null &&
											(ShanShanApplication.currentActivity instanceof ChattingActivity ||
											ShanShanApplication.currentActivity instanceof ClassRoomActivity)){
										String charset="";	
										Map<String, String> mapHtmlInfo = GeneralUtil.getHtmlInfo(httpurl,charset);
										if(mapHtmlInfo.size()>0){
										LogUtil.d("HtmlCleaner.title", mapHtmlInfo.get("title"));
										LogUtil.d("HtmlCleaner.ico", mapHtmlInfo.get("icon"));
										LogUtil.d("HtmlCleaner.desc", mapHtmlInfo.get("desc"));
										if(mapHtmlInfo.get("title")!=null && mapHtmlInfo.get("title").isEmpty()==false){
												// Reads the map back through the singleton; if the
												// key was removed meanwhile, the result is dropped
												// and no broadcast is sent.
												Map<String,Map<String, String>> rowMap = (Map<String,Map<String, String>>)XHashCodeMap.getInstand().mapHashCode.get(key);
												if (null != rowMap) 
												{
													rowMap.put(key, mapHtmlInfo);
													if(ShanShanApplication.currentActivity!=null)
													{
														Intent it = new Intent(Actions.ActionEnum.Chatting_data_change.name());
														ShanShanApplication.currentActivity.sendBroadcast(it);
													}
												}
											}
										}
									}	
									LogUtil.d("HtmlCleaner", "完成抓取："+httpurl);
								} catch (Exception e) {
									e.printStackTrace();
								}								
								
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				return temp;
			};
			
	     }
	);
	private XHashCodeMap() {
		
	}
	/**
	 * Lazily creates the single instance; there is no synchronization.
	 */
	public static XHashCodeMap getInstand() {
		if(xhashCodeMap==null)
			xhashCodeMap=new XHashCodeMap();
		 return xhashCodeMap;
	}
}
