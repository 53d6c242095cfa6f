/*
 * Login screen: the user enters a name and password, and the login button hands the request to a
 * background message, whose result comes back as a UI message that either re-enables the button or
 * opens the next screen. The username is saved to global preferences before each attempt and
 * prefilled on the next launch. Showing the screen tears down any live messaging SDK session.
 * Rapid taps on the logo can open a debug settings screen, and the back key must be pressed twice
 * to exit.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.preference.GlobalInfoHelper;
import com.sybeno.PDKangfu.protocol.LoginTask;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityGlobalSetting;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.framework.utils.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import roboguice.inject.InjectView;

public class LoginActivity extends BaseWorkerFragmentActivity implements View.OnClickListener {

	private EditText etusername;

	private ImageView ivdelete;

	private EditText etpassword;

	private CheckBox cbshowpwd;

	private Button btnlogin;

	private TextView tvforget;

	private TextView tvnewuser;

	/**
	 * Posted to the background queue, while the two UI codes below go to the UI queue.
	 */
	private static final int MSG_BACK_LOGIN = 0x0011;

	private static final int MSG_UI_LOGIN_FAILED = 0x0001;

	private static final int MSG_UI_LOGIN_SUCCEED = 0x0002;

	@InjectView(R.id.img_logo)
	ImageView img_logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already sees false during its own setup.
		verifyServer = false;
		super.onCreate(savedInstanceState);
		// Must run before initEvent, which attaches listeners to the views found here.
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_login);
		etusername = (EditText) findViewById(R.id.et_username);
		ivdelete = (ImageView) findViewById(R.id.iv_delete);
		etpassword = (EditText) findViewById(R.id.et_password);
		cbshowpwd = (CheckBox) findViewById(R.id.cb_show_pwd);
		btnlogin = (Button) findViewById(R.id.btn_login);
		tvforget = (TextView) findViewById(R.id.tv_forget);
		tvnewuser = (TextView) findViewById(R.id.tv_new_user);
		etusername.setText(GlobalInfoHelper.getInstance().getUserName());
	}

	private void initEvent() {
		ivdelete.setOnClickListener(this);
		btnlogin.setOnClickListener(this);
		tvforget.setOnClickListener(this);
		tvnewuser.setOnClickListener(this);
		img_logo.setOnClickListener(this);

		cbshowpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box applies password masking, and unchecking it shows the text in
				// plain form.
				if (isChecked) {
					etpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					etpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs out and uninitializes the messaging SDK whenever this screen comes to the front.
		if (ECDevice.isInitialized()) {
			SDKCoreHelper.logout();
			ECDevice.unInitial();
		}

		MobclickAgent.onPageStart("LoginActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
	}

	/**
	 * Debug-mode tap counter: subtime holds the time of the last counted logo tap, and subTotal
	 * holds how many taps in a row came within 3 s of each other.
	 */
	long subtime = 0;
	int subTotal = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_logo:
				// 连续快速点击logo进入调试模式
				if (subTotal <= 0) {
					subtime = System.currentTimeMillis();
					subTotal++;
				} else {
					long stmp = System.currentTimeMillis() - subtime;

					// Example: taps 1 to 16 each come less than 3 s apart and raise subTotal to
					// 16, so tap 17 shows the dialog. subtime is not refreshed while the dialog is
					// shown.
					if (stmp < 3000) {
						if (subTotal > 15) {
							ECAlertDialog buildAlert = ECAlertDialog
									.buildAlert(this, "确定打开调试模式吗？", "否", "是",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											},
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													startActivity(new Intent(LoginActivity.this, ActivityGlobalSetting.class));
													subTotal = 0;
													subtime = 0;
												}
											});
							buildAlert.setTitle("开启调试模式");
							buildAlert.show();
						} else {
							subTotal++;
							subtime = System.currentTimeMillis();
						}
					} else {
						// A gap of 3 s or more clears the count, and this tap is not counted, so
						// the next tap starts a new run.
						subTotal = 0;
						subtime = 0;
					}
				}
				break;
			case R.id.iv_delete:
				etusername.setText(null);
				break;
			case R.id.btn_login:
				loginAction();
				break;
			case R.id.tv_new_user:
				startActivity(new Intent(this, RegistActivity.class));
				break;
			case R.id.tv_forget:
				startActivity(new Intent(this, ForgotPasswordActivity.class));
				break;
			default:
				break;
		}
	}

	private void loginAction() {
		// 判断网络是否可用，不可用时提示用户
		if (!NetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
			showToast("网络不可用");
		} else if (TextUtils.isEmpty(etusername.getText())) {
			showToast("用户名为空");
		} else if (TextUtils.isEmpty(etpassword.getText())) {
			showToast("密码为空");
		} else {
			// Saved before the request so that initView can prefill it next time, even if login
			// fails.
			GlobalInfoHelper.getInstance().setUserName(etusername.getText().toString());
			// The button stays disabled until a UI message re-enables it, which blocks duplicate
			// requests.
			showNormalLoginState(false);
			sendEmptyBackgroundMessage(MSG_BACK_LOGIN);

		}
	}

	private void showNormalLoginState(boolean enable) {
		if (enable) {
			btnlogin.setText("登录");
			btnlogin.setEnabled(true);
		} else {
			btnlogin.setText("登录中");
			btnlogin.setEnabled(false);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
			case MSG_UI_LOGIN_FAILED:
				showNormalLoginState(true);
				break;
			case MSG_UI_LOGIN_SUCCEED:

				showNormalLoginState(true);
				showToast("登录成功");

				// An empty real name sends the user to complete their profile, tagged with this
				// class's simple name. Otherwise the main screen opens, and either way this
				// activity finishes.
				String userInfo = UserManager.getRealName().toString();

				if ((userInfo == null || userInfo.isEmpty())) {
					Intent intent = new Intent(this, CompleteProfileActivity.class);
					intent.putExtra("come_from", LoginActivity.class.getSimpleName());
					startActivity(intent);
				} else {
					startActivity(new Intent(this, MainActivity.class));
				}
				finish();
				break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {

		switch (msg.what) {
			case MSG_BACK_LOGIN:
				showProcessDialog("正在登录");
				LoginTask loginTask = new LoginTask();
				// Reads both fields directly and blocks this handler until the request returns.
				LoginTask.LoginTaskRespone r = loginTask.request(etusername.getText().toString(), etpassword.getText().toString());
				if (r != null) {
					if (r.isOk()) {
						UserInfo userInfo = r.getUserInfo();
						// Stores the user record, id and real name before posting success, because
						// the UI handler reads the real name.
						UserManager.setUserInfo(userInfo);
						UserManager.setUserId(userInfo.getUserId());
						UserManager.setRealName(userInfo.getRealname());
						sendEmptyUiMessage(MSG_UI_LOGIN_SUCCEED);
						AppUtil.loginYunTongXun();
					} else {
						showToast(r.getResultMsg());
						sendEmptyUiMessage(MSG_UI_LOGIN_FAILED);
					}
				}
				// Reached on success, failure and a null response alike.
				dismissProcessDialog();
				break;
		}

	}

	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// mExitTime starts at 0, so the first press always shows the hint. A second press
			// within 2000 ms finishes the activity and ends the process.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToast("再按一次退出");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		// Other keys return false without passing through to the superclass.
		return false;
	}

}
