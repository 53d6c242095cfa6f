/*
 * Shows the signed-in user's avatar, phone number and real name from UserManager above a menu of
 * rows, each opening its own activity. Views are bound in initView and listeners attached in
 * initEvent, in that order, since initEvent uses the fields that initView sets. refreshUserInfo
 * runs once after binding, again on every resume, and whenever the fragment becomes visible with
 * its views bound.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pay.ui.activity.ActivityAccountCenter;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.ui.activity.AboutActivity;
import com.sybeno.PDKangfu.ui.activity.MyApplyCourseActivity;
import com.sybeno.PDKangfu.ui.activity.SettingActivity;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityFeedBack;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityMyConsultation;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityMyQRCode;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityPersonProfile;
import com.sybeno.PDKangfu.ui.activity.r2.AppointmentListActivity;

public class MineFragment extends BaseWorkerFragment implements View.OnClickListener{
	private ImageView ivhead;
	/**
	 * tvname is bound to tv_username and shows the phone number; tvusername is bound to tv_name
	 * and shows the real name.
	 */
	private TextView tvname,tvusername;
	private RelativeLayout layoutprofile;
	private LinearLayout layoutaccount,layoutmyvisit,layoutmybooking,layoutsignuplecture,layoutmybbs,layoutinvitation,
			layoutfeedback,layoutsetting,layoutabout;
	
	/**
	 * Plain factory; the fragment takes no arguments.
	 */
	public static MineFragment newInstance(){
		MineFragment mFragment = new MineFragment();
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
	}

	private void initView(View view) {
		// Each id must exist in fragment_mine, or the field stays null and initEvent throws when
		// it attaches the listener.
		ivhead=(ImageView)view.findViewById(R.id.iv_head);
		tvname=(TextView)view.findViewById(R.id.tv_username);
		tvusername=(TextView)view.findViewById(R.id.tv_name);
		layoutprofile=(RelativeLayout)view.findViewById(R.id.layout_profile);
		layoutaccount=(LinearLayout)view.findViewById(R.id.layout_account);
		layoutmyvisit=(LinearLayout)view.findViewById(R.id.layout_myvisit);
		layoutmybooking=(LinearLayout)view.findViewById(R.id.layout_mybooking);
		layoutsignuplecture=(LinearLayout)view.findViewById(R.id.layout_signup_lecture);
		layoutmybbs=(LinearLayout)view.findViewById(R.id.layout_my_bbs);
		layoutinvitation=(LinearLayout)view.findViewById(R.id.layout_invitation);
		layoutfeedback=(LinearLayout)view.findViewById(R.id.layout_feedback);
		layoutsetting=(LinearLayout)view.findViewById(R.id.layout_setting);
		layoutabout=(LinearLayout)view.findViewById(R.id.layout_about);

		refreshUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up changes to the stored user info made while another activity was on top.
		refreshUserInfo();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can come before the views are bound; a null ivhead means initView has not run
		// yet, so refreshing would touch unbound views.
		if(isVisibleToUser && ivhead != null)
			refreshUserInfo();
	}

	private void initEvent() {
		// Every row gets this fragment as its listener; onClick tells the rows apart by view id.
		layoutprofile.setOnClickListener(this);
		layoutaccount.setOnClickListener(this);
		layoutmybooking.setOnClickListener(this);
		layoutmyvisit.setOnClickListener(this);
		layoutsignuplecture.setOnClickListener(this);
		layoutmybbs.setOnClickListener(this);
		layoutinvitation.setOnClickListener(this);
		layoutfeedback.setOnClickListener(this);
		layoutsetting.setOnClickListener(this);
		layoutabout.setOnClickListener(this);

	}

	private void refreshUserInfo() {
		UserInfo userInfo = UserManager.getUserInfo();
		// With no user info, the header keeps whatever it showed before. The avatar loads at 120
		// by 120 with ic_logo3 as the fallback, and is skipped when the URL is empty, which leaves
		// the previous image.
		if(userInfo!=null){
			String headUrl = userInfo.getHeadUrl();
			if(!(TextUtils.isEmpty(headUrl))){
				BaseGlide.image(MineFragment.this,ivhead,headUrl,false,120,120,R.mipmap.ic_logo3);
			}
			tvname.setText(userInfo.getPhoneNum());
			tvusername.setText(userInfo.getRealname());
		}
	}

	@Override
	public void onClick(View v) {
		// Each row id maps to one activity; only the account row passes extras.
		switch (v.getId()) {
			case R.id.layout_profile:
				Intent in = new Intent(getActivity(), ActivityPersonProfile.class);
				startActivity(in);
				break;
			case R.id.layout_account:
				Intent in1 = new Intent(getActivity(), ActivityAccountCenter.class);
				// The account center is opened for an account of type "user" whose entity id is
				// the current user's id.
				in1.putExtra("accountType","user");
				in1.putExtra("entityId", UserManager.getUserId());
				startActivity(in1);
				break;
			case R.id.layout_myvisit:
				Intent it =new Intent(getActivity(), ActivityMyConsultation.class);
				startActivity(it);
				break;
			case R.id.layout_mybooking:
				Intent in2=new Intent(getActivity(), AppointmentListActivity.class);
				startActivity(in2);
				break;
			case R.id.layout_signup_lecture:
				Intent in3=new Intent(getActivity(), MyApplyCourseActivity.class);
				startActivity(in3);
				break;
			case R.id.layout_invitation:
				Intent in4=new Intent(getActivity(), ActivityMyQRCode.class);
				startActivity(in4);
				break;
			case R.id.layout_feedback:
				Intent in6=new Intent(getActivity(), ActivityFeedBack.class);
				startActivity(in6);
				break;
			case R.id.layout_setting:
				Intent in7=new Intent(getActivity(),SettingActivity.class);
				startActivity(in7);
				break;
			case R.id.layout_about:
				Intent in9=new Intent(getActivity(), AboutActivity.class);
				startActivity(in9);
				break;
		}
	}
}
