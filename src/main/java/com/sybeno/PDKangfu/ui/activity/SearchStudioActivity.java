/*
 * Search screen for studios. Before it builds its views, it copies the current user's city id and
 * province id into its own intent as "city" and "provinceid", so any code that reads the intent
 * later finds them there.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;

/**
 * 搜索工作室界面
 */
public class SearchStudioActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // getUserInfo is used without a null check, so user info must already be set in
        // UserManager before this screen opens.
        getIntent().putExtra("city", UserManager.getUserInfo().getCityid());
        getIntent().putExtra("provinceid", UserManager.getUserInfo().getProvinceid());
        initView();
        initEvent();
    }  
	/**
	 * Both overrides only delegate to super.
	 */
	@Override
    protected void onBackBtnClick() {
    	super.onBackBtnClick();
    }
	@Override
    public void finish() {
    	super.finish();
    }
	
	/**
	 * init ui here
	 */
	private void initView() {
		setContentView(R.layout.activity_search_studio);
		setCommonTitle("搜索");
	}

	/**
	 * init event listeners here
	 */
	private void initEvent() {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;	
		}
	}

}
