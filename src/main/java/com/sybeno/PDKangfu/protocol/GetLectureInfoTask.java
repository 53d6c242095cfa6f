/*
 * Uploads the listening records stored locally for the current user and removes each one from the
 * database once the server accepts it. requestSubmitTime runs on a new thread and loads the
 * LectureLog rows for UserManager's user id. It turns each row's stored millisecond times and
 * seconds into request parameters and posts them through aq with a callback. On success the
 * callback deletes the row by id; for records whose type is not "0" it also fetches user info on
 * another thread and stores it in UserManager. The base class's URL and response hooks are left
 * empty.
 */
package com.sybeno.PDKangfu.protocol;

import com.androidquery.callback.AjaxStatus;
import com.sybeno.PDKangfu.base.BaseAjaxCallback;
import com.sybeno.PDKangfu.base.BaseHttpEntity;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.db.base.DatabaseHelper;
import com.sybeno.PDKangfu.db.table.LectureLog;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.utils.DateUtil;
import com.sybeno.framework.http.HttpResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetLectureInfoTask extends BaseTask {
	/**
	 * 检测本地保存的当前用户听课记录，并提交到服务器，提交成功后删除该记录
	 */
	public void requestSubmitTime() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only rows whose userId column equals the current id are loaded.
				Map<String, String> whereValues = new HashMap<String, String>();
				whereValues.put("userId", UserManager.getUserId());
				List<LectureLog> loglist = DatabaseHelper.getInstand().getObjectList(LectureLog.class, whereValues);
				if (loglist != null && loglist.size() > 0) {
					for (int i = 0; i < loglist.size(); i++) {
						LectureLog log = loglist.get(i);
						if (log.getUserId().equals(UserManager.getUserId())) {// 两次用户id一致，过滤用户更换后导致的不一致
							// Start and end times are stored as millisecond strings and are
							// formatted as yyyy-MM-dd HH:mm:ss for the server.
							Date startDate = new Date(Long.parseLong(log.getStartTime()));
							Date endDate = new Date(Long.parseLong(log.getEndTime()));
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("lectureid", log.getCorseId());
							params.put("starttime", DateUtil.formatDate(startDate, "yyyy-MM-dd HH:mm:ss"));
							params.put("endtime", DateUtil.formatDate(endDate, "yyyy-MM-dd HH:mm:ss"));
							// Listened time is divided by 60 with integer division, so 150 is sent
							// as "2" and 59 as "0".
							params.put("timespan",
									String.format("%d", Integer.parseInt(log.getListendTime()) / 60));
							// Type "0" posts to CLASS_LISTEN_LECTURE; any other type posts to
							// CLASS_LISTEN_LECTURE_REPLAY.
							aq.post(log.getListendType().equals("0") ? UrlManager.CLASS_LISTEN_LECTURE
									: UrlManager.CLASS_LISTEN_LECTURE_REPLAY, params, JSONObject.class,
									new BaseAjaxCallback(log) {
										@Override
										public void callback(BaseHttpEntity object, AjaxStatus status) {
											if (object.isOk()) {
												// The log given to the callback's constructor is
												// read back here, so each callback deletes the row
												// it was created for.
												final LectureLog log = (LectureLog) mObject;
												if (DatabaseHelper.getInstand().deleteById(LectureLog.class,
														log.getId() + "")) {
													// 非"0"类型的记录提交后刷新用户信息
													if (!log.getListendType().equals("0")) {
														// GetUserInfoTask.request waits until the reply is
														// parsed, so it runs on its own thread rather than
														// inside the callback.
														new Thread(new Runnable() {
															
															@Override
															public void run() {
																// An empty userId means no uid parameter is sent,
																// only the device token.
																GetUserInfoTask.GetUserInfoTaskRespone respone = new GetUserInfoTask().request("");
																if (null != respone && respone.isOk()) {
																	UserInfo userInfo = respone.getUserInfo();
																	UserManager.setUserInfo(userInfo);
																}
															}
														}).start();
														
													}
												}
											}
										}
									});
						}
					}
				}
			}
		}).start();
	}

	@Override
	protected String doGetUrl() {
		// Returns null because requestSubmitTime posts to its own URLs through aq.
		return null;
	}

	@Override
	protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
	}

}
