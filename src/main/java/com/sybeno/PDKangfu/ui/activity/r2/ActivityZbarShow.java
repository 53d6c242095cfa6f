/*
 * Turns a scanned code into navigation. onCreate parses the "result" extra into a map, shows a
 * loading view and posts a parse message. The background handler then uses the map's "type" to
 * pick a private handler by reflection and passes it the "eid". Each handler does its lookup or
 * decoding off the UI thread and posts a UI message. handleUiMessage opens the matching screen,
 * and for each of these messages it finishes this activity.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.entity.StudioModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.GetUserInfoTask;
import com.sybeno.PDKangfu.protocol.r2.TaskStudioInfo;
import com.sybeno.PDKangfu.ui.activity.ProfileEditActivity;
import com.sybeno.PDKangfu.ui.widgets.LoadingView;
import com.sybeno.PDKangfu.utils.GeneralUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class ActivityZbarShow extends BaseTitleFragmentActivity {
	Map<String, String> result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		verifyServer = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_loading);
		LoadingView iv_loading = (LoadingView) this
				.findViewById(R.id.iv_loading);
		iv_loading.setVisibility(View.VISIBLE);

		result = GeneralUtil.getZbarParse(getIntent().getStringExtra("result"));

		sendEmptyBackgroundMessage(R.id.ActivityZbarShow_parseing);

	}

	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.ActivityZbarShow_parseing:
			// A missing or unknown type makes valueOf throw. That lands in the catch below, as
			// does any exception from the invoked handler.
			String key = (String) result.get("type");
			String value = result.get("eid");
			try {
				// dispatch to the private handler named by the scanned type (doStudio, doUser, doOpenLink)
				Method method = this.getClass().getDeclaredMethod(
						GlobalEnum.zbar_enum.valueOf(key).getName(), String.class);
				method.setAccessible(true);
				method.invoke(this, value);
			} catch (Exception e) {
				// Every dispatch failure ends here, and the error message makes handleUiMessage
				// finish the activity.
				this.showToast("二维码已失效");
				Message message = obtainBackgroundMessage();
				message.what = R.id.ActivityZbarShow_error;
				sendUiMessage(message);
			}
			break;
		}
	}

	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		String type = result.get("type");

		switch (msg.what) {
		case R.id.ActivityZbarShow_user_doctor:
			try {
				Intent in = new Intent(this, ActivityDoctorInfo.class);
				in.putExtra("id", msg.obj.toString());
				startActivity(in);
			} catch (Exception e) {
				this.showToast("二维码已失效");
			}
			this.finish();
			break;
		case R.id.ActivityZbarShow_user_pating:
			try {
				Intent in = new Intent(this, ProfileEditActivity.class);
				in.putExtra("userId", msg.obj.toString());
				startActivity(in);
			} catch (Exception e) {
				this.showToast("二维码已失效");
			}
			this.finish();
			break;
		case R.id.ActivityZbarShow_studio_show:
			// A studio screen opens only when the scan type is the studio entry; otherwise the
			// activity just finishes.
			if (type.equals(GlobalEnum.zbar_enum.studio.name())) {
				Intent it = new Intent(ActivityZbarShow.this,
						ActivityStudioInfo.class);
				it.putExtra("id", msg.obj.toString());
				startActivity(it);
			}
			this.finish();
			break;
		case R.id.ActivityZbarShow_hyperlink:
			Uri uri = Uri.parse("twz_info:process");
			// Started through the application's current activity with an action string rather than
			// an explicit class; the decoded link travels in "url".
			Intent it = new Intent("com.sybeno.pdkangfu.ui.activity.r2.ActivityWebKiti", uri);
			it.putExtra("title",ShanShanApplication.currentActivity.getString(R.string.app_name));
			it.putExtra("url", msg.obj.toString());
			it.putExtra("flag", "1");
			ShanShanApplication.currentActivity.startActivity(it);
			this.finish();
			break;
		case R.id.ActivityZbarShow_error:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void doStudio(String id) {
		TaskStudioInfo task = new TaskStudioInfo();
		// The id passed on is the one in the returned studio module, not the scanned one. A null
		// result throws inside the reflective call and is reported as an expired code.
		TaskStudioInfo.MyData data = task.getStuidoInfo(id);
		StudioModule studioModule = data.getStudioModule();
		Message message = obtainBackgroundMessage();
		message.obj = studioModule.getId();
		message.what = R.id.ActivityZbarShow_studio_show;
		sendUiMessage(message);
	}

	private void doUser(String id) {
		GetUserInfoTask task = new GetUserInfoTask();
		GetUserInfoTask.GetUserInfoTaskRespone respone = task.request(id);
		Message message = obtainBackgroundMessage();
		// Starts as error, so a null or failed response still finishes the activity.
		message.what = R.id.ActivityZbarShow_error;
		if (respone != null && respone.isOk()) {
			// Only the exact type "doctor" goes to the doctor page; any other type opens the
			// profile editor with the same id.
			if (respone.getUserInfo().getmUserType().equals("doctor")) {
				message.what = R.id.ActivityZbarShow_user_doctor;
				message.obj = id;
			} else {
				message.what = R.id.ActivityZbarShow_user_pating;
				message.obj = id;
			}
		}
		sendUiMessage(message);

	}

	private void doOpenLink(String id) {
		Message message = obtainBackgroundMessage();
		message.what = R.id.ActivityZbarShow_hyperlink;
		// The eid holds Base64 text, e.g. "YWJj" becomes "abc". Malformed input throws and falls
		// into the dispatch catch.
		message.obj = new String(Base64.decode(id, Base64.DEFAULT));
		sendUiMessage(message);
	}

}
