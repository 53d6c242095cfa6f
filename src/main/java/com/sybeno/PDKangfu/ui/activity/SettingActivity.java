/*
 * Settings menu with three rows, each routed through onClick by view id. Change password opens its
 * screen and closes this one. Clear cache opens its screen and keeps this one on the back stack.
 * Logout calls UserManager.logout and closes this screen without opening another.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;

/**
 * 设置
 */
public class SettingActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
	
	//修改密码
	private LinearLayout layoutchangepwd;
	//清理缓存
	private LinearLayout layoutclearcache;
	//退出登录
	private LinearLayout layoutlogout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	/**
	 * init ui here
	 */
	private void initView() {
		setContentView(R.layout.activity_setting);
		setCommonTitle("设置");
		layoutchangepwd = (LinearLayout)findViewById(R.id.layout_change_pwd);
		layoutclearcache = (LinearLayout)findViewById(R.id.layout_clear_cache);
		layoutlogout = (LinearLayout)findViewById(R.id.layout_logout);
	}

	/**
	 * init event listeners here
	 */
	private void initEvent() {
		layoutchangepwd.setOnClickListener(this);
		layoutclearcache.setOnClickListener(this);
		layoutlogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_change_pwd:			// 修改密码
			Intent intent = new Intent(SettingActivity.this, ChangePwdActivity.class);
			startActivity(intent);
			// Closing here means pressing back from the password screen does not return to
			// settings.
			finish();
			break;
		case R.id.layout_clear_cache:			// 清理缓存
			startActivity(new Intent(this, SettingClearCacheActivity.class));
			break;
		case R.id.layout_logout:				// 退出登录
			// Only the session is cleared and this screen closed; whatever screen is below it
			// becomes visible again.
			UserManager.logout();
			finish();
			break;
		}
	}

	/**
	 * Both message handlers read what and ignore it; nothing in this class sends messages.
	 */
	@Override
	public void handleUiMessage(Message msg) {
		int what = msg.what;
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		int what = msg.what;
	}
}
