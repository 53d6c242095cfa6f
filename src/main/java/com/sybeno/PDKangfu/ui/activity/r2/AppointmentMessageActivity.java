/*
 * Shows the appointment details passed in the intent for confirmation and submits them. The submit
 * button posts a background message. The background handler sends the booking with
 * TaskScheduleInsert and, only on success, hands the response to the UI handler. That handler
 * trims the returned deadline and opens a dialog whose button leads to AppointmentListActivity.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.ScheduleModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskScheduleInsert;

/**
 * 功能：确认预约信息
 */
public class AppointmentMessageActivity extends BaseTitleFragmentActivity
		implements View.OnClickListener {
	private TextView customername, age, et_photo, studioid, bookingdate, remark,
			et_blockid;
	/**
	 * Holds the booking time cut to 16 characters in initView; this is the value the insert
	 * request sends.
	 */
	String date;
	private Button btn_submit;
	String invaliddate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initEvent();
	}

	private void initData() {

	}

	private void initView() {
		setContentView(R.layout.activity_appointment_message);
		setCommonTitle("预约信息确认");
		customername = (TextView) findViewById(R.id.txt_patientname);
		age = (TextView) findViewById(R.id.txt_patientage);
		et_photo = (TextView) findViewById(R.id.txt_patientphoto);
		et_blockid = (TextView) findViewById(R.id.txt_patientid);
		studioid = (TextView) findViewById(R.id.txt_patientstudioid);
		bookingdate = (TextView) findViewById(R.id.txt_patienttime);
		remark = (TextView) findViewById(R.id.txt_patientwhy);
		btn_submit = (Button) findViewById(R.id.btn_messagesubmit);
		customername.setText(getIntent().getStringExtra("customername"));
		age.setText(getIntent().getStringExtra("age"));
		et_photo.setText(getIntent().getStringExtra("et_photo"));
		studioid.setText(getIntent().getStringExtra("studioName"));
		bookingdate.setText(getIntent().getStringExtra("bookingdate"));
		remark.setText(getIntent().getStringExtra("et_symptom"));
		et_blockid.setText(getIntent().getStringExtra("et_blockid"));
		// Expects the shown booking date to have at least 16 characters, e.g. the "yyyy-MM-dd
		// HH:mm" part of a longer timestamp.
		date = bookingdate.getText().toString().substring(0, 16);
	}

	private void initEvent() {
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_messagesubmit:
			sendEmptyBackgroundMessage(R.id.AppointmentMessageActivity_submit);
			break;
		// This click comes from the dialog's button, which showAlertDialog wires to this listener.
		case R.id.tv_submit:
			Intent intent = new Intent(this, AppointmentListActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.AppointmentMessageActivity_submit:
			TaskScheduleInsert taskScheduleInsert = new TaskScheduleInsert();
			// The studio id comes from the intent, while the other values are read back from the
			// text views shown on screen.
			BaseHttpResponse<ScheduleModule> data = taskScheduleInsert
					.getList(
							getIntent().getStringExtra("studioid"),
							date,
							UserManager.getUserInfo().getUserId(),
							age.getText().toString(),
							customername.getText().toString(),
							et_photo.getText().toString(),
							et_blockid.getText().toString(),
							remark.getText().toString());
			// Without a successful response no UI message is sent, and the screen stays as it is.
			if (data != null && data.isOk()) {
				Message message = obtainBackgroundMessage();
				message.obj = data;
				message.what = R.id.AppointmentMessageActivity_success;
				sendUiMessage(message);
			}
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.AppointmentMessageActivity_success:
			BaseHttpResponse baseHttpResponse = (BaseHttpResponse) msg.obj;
			ScheduleModule scheduleModule = (ScheduleModule) baseHttpResponse
					.getObject();
			// This local shadows the field. Dropping the last three characters turns "yyyy-MM-dd
			// HH:mm:ss" (19 characters) into "yyyy-MM-dd HH:mm" (16).
			String date = scheduleModule.getInvaliddate().toString();
			invaliddate = date.substring(0, date.length() - 3);
			showAlertDialog();
			break;
		}
	}

	private void showAlertDialog() {
		DisplayMetrics dm = new DisplayMetrics();
		// getWindowManager().getDefaultDisplay()获取屏幕分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.item_dialogshow, null);
		TextView tv_dialogshow = (TextView) layout
				.findViewById(R.id.tv_dialogshow);
		SpannableString mSpecialString = new SpannableString(invaliddate);
		ForegroundColorSpan mForegroundColorSpan;
		mForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(
				R.color.system_bg));
		// The whole deadline is coloured with system_bg and placed between the two fixed
		// sentences.
		mSpecialString.setSpan(mForegroundColorSpan, 0, invaliddate.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		String content = "您的治疗预约号已锁定,请在";
		String contentview = "之前到医院治疗,若无法在规定时间内到达医院治疗,请在【我的】-【预约治疗】中取消预约,不然您将可能会被列入黑名单。第一次或者黑名单者预约治疗需要医生确认之后才可成功预约。";
		tv_dialogshow.setText(content);
		tv_dialogshow.append(mSpecialString);
		tv_dialogshow.append(contentview);

		TextView tv_submit = (TextView) layout.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog mAlertDialog = builder.create();

		// The custom layout is set on the window after show(), so it replaces the content the
		// dialog set up. The width is the screen width minus 150 pixels, e.g. 1080 gives 930.
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(layout);
		mAlertDialog.getWindow().setLayout(width - 150,
				LayoutParams.WRAP_CONTENT);
	}

}
