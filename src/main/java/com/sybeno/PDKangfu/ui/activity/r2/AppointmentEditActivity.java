/*
 * Collects appointment details. initView prefills name, phone, age and area from the signed-in
 * user, and a studio from the launching intent. The area picker and the studio picker return
 * results that update the area codes and the studio. The chosen province and city are passed to
 * the studio picker. On submit the fields are checked in a fixed order, and the values are
 * forwarded to AppointmentTreatActivity.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.ui.activity.ActivityArea;
import com.sybeno.PDKangfu.utils.DateUtil;

import roboguice.inject.InjectView;

/**
 * 功能：填写预约内容
 */
public class AppointmentEditActivity extends BaseTitleFragmentActivity
		implements View.OnClickListener {
	private TextView et_area, et_studio;
	private EditText et_realname, et_age, et_photo, et_blockid;
	private Button btn_submit;
	String area;
	String codeCountry, codeCity, codeProvince;
	String codeCityName, codeProvinceName, codeCountryName;
	String studioId, studioName;
	/**
	 * Request codes that onActivityResult uses to tell the area picker's result from the studio
	 * picker's.
	 */
	private final int result_schedule_area = 1;
	private final int result_schedule_studio = 2;
	/**
	 * initEvent uses these layouts, so onCreate calls it after initView has set the content view.
	 */
	@InjectView(R.id.div_schedule_area)
	RelativeLayout div_schedule_area;
	@InjectView(R.id.div_schedule_studio)
	RelativeLayout div_schedule_studio;
	private InputFilter filter;
	SharedPreferences sp;

	{
		// Blocks a leading space. When the inserted text is exactly one space at position 0, the
		// filter returns "" and the space is dropped. Otherwise it returns null and keeps the
		// input, so a space typed after "a" stays.
		filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (source.equals(" ") && dstart == 0) {
					return "";
				}
				return null;
			}
		};
	}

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
		setContentView(R.layout.activity_appointment_edit);
		setCommonTitle("填写预约内容");

		et_area = (TextView) findViewById(R.id.et_area);
		et_studio = (TextView) findViewById(R.id.et_studio);
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_age = (EditText) findViewById(R.id.et_age);
		et_photo = (EditText) findViewById(R.id.et_photo);
		et_blockid = (EditText) findViewById(R.id.et_blockid);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_realname.setFilters(new InputFilter[] { filter });
		et_age.setFilters(new InputFilter[] { filter });
		et_photo.setFilters(new InputFilter[] { filter });
		et_blockid.setFilters(new InputFilter[] { filter });
		et_realname.setText(UserManager.getUserInfo().getRealname());
		et_photo.setText(UserManager.getUserInfo().getPhoneNum());
		// Age is computed from the stored birthday parsed as yyyy-MM-dd and shown as text.
		et_age.setText(DateUtil.getAge(DateUtil.parseStringToDate(UserManager
				.getUserInfo().getBirthday(), "yyyy-MM-dd"))
				+ "");
		// Without a stored region the area codes stay null until the area picker returns; the
		// province name is never set here.
		if (UserManager.getUserInfo().getRegion() != null) {
			et_area.setText(UserManager.getUserInfo().getRegion());
			codeCity = UserManager.getUserInfo().getCityid();
			codeCityName = UserManager.getUserInfo().getCityname();
			codeProvince = UserManager.getUserInfo().getProvinceid();
		}
		// The intent key here is "studioid", while the studio picker returns its id under
		// "studioId".
		if (getIntent().getStringExtra("studioid") != null) {
			studioId = getIntent().getStringExtra("studioid");
		}
		if (getIntent().getStringExtra("studioName") != null) {
			studioName = getIntent().getStringExtra("studioName");
			et_studio.setText(studioName);
		}

	}

	private void initEvent() {
		div_schedule_area.setOnClickListener(this);
		div_schedule_studio.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.div_schedule_area:
			Intent it = new Intent(this, ActivityArea.class);
			startActivityForResult(it, result_schedule_area);
			break;
		case R.id.div_schedule_studio:
			Intent in = new Intent(this, SelectStudioActivity.class);
			// The studio picker receives the current province and city, which are either the
			// user's stored codes or the last area picked.
			in.putExtra("codeProvince", codeProvince);
			in.putExtra("codeCity", codeCity);
			in.putExtra("codeCityName", codeCityName);
			startActivityForResult(in, result_schedule_studio);
			break;
		case R.id.btn_submit:
			// Checks run in this order and stop at the first empty field, and the ID number field
			// is optional. The studio check reads the label text, not studioId.
			if (et_studio.getText().length() == 0) {
				showToast("请选择就诊工作室");
			} else if (et_realname.getText().length() == 0) {
				showToast("请填写姓名");
			} else if (et_age.getText().length() == 0) {
				showToast("请填写年龄");
			} else if (et_photo.getText().length() == 0) {
				showToast("请填写电话号码");
			} else {
				Intent submit = new Intent(this, AppointmentTreatActivity.class);
				submit.putExtra("studioid", studioId);
				submit.putExtra("studioName", studioName);
				submit.putExtra("age", et_age.getText().toString());
				submit.putExtra("customername", et_realname.getText()
						.toString());
				submit.putExtra("et_blockid", et_blockid.getText().toString());
				submit.putExtra("et_photo", et_photo.getText().toString());
				startActivity(submit);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case result_schedule_area:
				codeProvince = intent.getStringExtra("codeProvince");
				codeProvinceName = intent.getStringExtra("codeProvinceName");
				codeCity = intent.getStringExtra("codeCity");
				codeCityName = intent.getStringExtra("codeCityName");
				codeCountry = intent.getStringExtra("codeCountry");
				codeCountryName = intent.getStringExtra("codeCountryName");
				// The label shows province and city names; the county code and name are kept but
				// not shown.
				et_area.setText(codeProvinceName + " " + codeCityName);
				break;
			case result_schedule_studio:
				studioName = intent.getStringExtra("studioName");
				studioId = intent.getStringExtra("studioId");
				area = intent.getStringExtra("area");
				et_studio.setText(studioName);
				// The studio's area replaces the label only when it is present and not a single
				// space.
				if (area != null && !area.equals(" ")) {
					et_area.setText(area);
				}
				break;
			}
		}
	}
}
