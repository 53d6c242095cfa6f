/*
 * Opens from a push notification and sends the user to the screen the push points to, showing only
 * a loading view in the meantime. The push type comes from the intent extras. Without a token it
 * shows a toast and closes; without a user id it first fetches the user info and logs in to the
 * messaging service. The background handler loads a notice for "appnotice" pushes and passes it on
 * in a UI message. The UI handler opens course details for lecture pushes, or the notice screen,
 * then finishes.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.Notices;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.GetUserInfoTask;
import com.sybeno.PDKangfu.protocol.r2.TaskNotices;
import com.sybeno.PDKangfu.ui.activity.CourseDetailActivity;
import com.sybeno.PDKangfu.ui.widgets.LoadingView;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;

public class ActivityUmengShow extends BaseWorkerFragmentActivity{
	String action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is in place while the base class's onCreate runs.
		verifyServer=false;
		super.onCreate(savedInstanceState);
		ECNotificationManager.getInstance().forceCancelNotification();
		setContentView(R.layout.view_loading);
		LoadingView iv_loading=(LoadingView)findViewById(R.id.iv_loading);
		iv_loading.setVisibility(View.VISIBLE);
		action =getIntent().getExtras().getString(GlobalEnum.umeng_pushtype.getName());
		if(TextUtils.isEmpty(UserManager.getToken())){
			showToast("请登录");
			finish();
		}else{
			if(UserManager.getUserId()==null||UserManager.getUserId().isEmpty())
				sendEmptyBackgroundMessage(R.id.GlobalLogin);
			else
				sendEmptyBackgroundMessage(R.id.ActivityUmengShowMessage_getInfo);
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what){
			case R.id.ActivityUmengShowMessage_getInfo:
				// A new message is built with the same what. Its obj stays null for other push
				// types or a failed fetch, and the UI handler then skips the notice screen.
				Message temp=obtainBackgroundMessage();
				temp.what=msg.what;
				switch(action){
					case "appnotice":
						TaskNotices task = new TaskNotices();
						BaseHttpResponse<Notices> data = task.getRequest(getIntent().getExtras().getString(GlobalEnum.umeng_business_id.getName()));
						if (data.isOk()&&data.getObject()!=null) {
							temp.obj=data.getObject();
						}
						break;
				}
				sendUiMessage(temp);
				break;
			case R.id.GlobalLogin:
				// If fetching the user info fails, the screen closes without showing anything.
				GetUserInfoTask.GetUserInfoTaskRespone respone = new GetUserInfoTask().request("");
				if (respone != null && respone.isOk()) {
					UserInfo userInfo = respone.getUserInfo();
					UserManager.setUserInfo(userInfo);
					UserManager.setUserId(userInfo.getUserId());
					AppUtil.loginYunTongXun();
					sendEmptyBackgroundMessage(R.id.ActivityUmengShowMessage_getInfo);
				} else {
					finish();
				}
				break;
		}

	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what){
			case R.id.ActivityUmengShowMessage_getInfo:
				// Lecture pushes forward every original extra to the course screen unchanged.
				if(action.equals("booklecture")||action.equals("newlecture")) {
					//课程推送，打开课程详情
					Intent it = new Intent(this, CourseDetailActivity.class);
					Bundle bun = getIntent().getExtras();
					it.putExtras(bun);
					startActivity(it);
				}
				if(msg.obj!=null)
					switch(action){
						case "appnotice":
							//公告推送，打开公告详情
							Uri uri = Uri.parse("twz_info:process");
							Intent it = new Intent("com.dikxia.shanshanpendi.ui.activity.showNoticesActivity", uri);
							Notices notices=(Notices)msg.obj;
							// The notice is marked read before it is handed to the notice screen.
							notices.setReaded("true");
							it.putExtra("id", notices.getNoticeid());
							it.putExtra("info",notices);
							startActivity(it);
					}
				// Finishes after routing in every case, so this screen never stays on the back
				// stack.
				finish();
				break;
		}
	}




}
