/*
 * Shows one studio's details, taken from the "info" intent extra or, when that is absent, fetched
 * by the "studioId" extra. Work goes out as a background message handled in
 * handleBackgroundMessage, and results come back as UI messages handled in handleUiMessage. Once a
 * StudioInfo exists, refresh fills the header and builds a two-page pager (members, then courses),
 * kept in step with two radio tabs. Joining, opening chat, opening member management (owner only)
 * and viewing the QR code all read the shared mStudioInfo. The QR code can be saved to external
 * storage by long-pressing it in a dialog.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.protocol.GetStudioDetailTask;
import com.sybeno.PDKangfu.protocol.JoinStudioTask;
import com.sybeno.PDKangfu.ui.adapter.ViewPagerAdapter;
import com.sybeno.PDKangfu.ui.fragment.CourseFragment;
import com.sybeno.PDKangfu.ui.fragment.StudioMemberFragment;
import com.sybeno.PDKangfu.ui.widgets.CustomViewPager;
import com.sybeno.PDKangfu.ui.widgets.TipsLayout;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 工作室详情
 * 
 */
public class StudioDetailActivity extends BaseTitleFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * UI-side codes, consumed only by the switch in handleUiMessage, so they only need to differ
	 * from one another.
	 */
	private static final int MSG_UI_GET_DETAIL_SUCCESS = 1;
	private static final int MSG_UI_GET_DETAIL_FAILED = 2;
	private static final int MSG_UI_JOIN_SUCCESS = 3;
	private static final int MSG_UI_JOIN_FAILED = 4;

	/**
	 * Background-side codes, consumed only by the switch in handleBackgroundMessage.
	 */
	private static final int MSG_BACK_GET_STUDIO_DETAIL = 17;
	private static final int MSG_BACK_JOIN_STUDIO = 18;

	private RadioGroup rgtabs;
	private RadioButton rbmembers;
	private RadioButton rbnewcourse;
	private ImageView ivicon;
	private ImageView ivqrcode;
	private FrameLayout div_not_join_tip;

	private CustomViewPager viewpager;
	
	/**
	 * Order matters: index 0 is the member page and index 1 the course page, matching the tab
	 * mapping in initEvent and onPageSelected.
	 */
	private ArrayList<Fragment> mFragments; // viewpager里面的2个fragment
	private ViewPagerAdapter mViewPagerAdapter;

	/**
	 * Read only by the detail fetch, which runs when no StudioInfo came with the intent.
	 */
	private String mStudioId;
	/**
	 * Null until it arrives through the intent or a successful fetch; refresh and the click
	 * handlers read it.
	 */
	private StudioInfo mStudioInfo;
	private TextView tvname;
	private TextView tvcompany;
	private TextView tvdesc;
	private TextView tvposition;
	private LinearLayout mJoinLinearLayout;
	private View mTitleRightLayout;
	private TipsLayout customtipslayout;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StudioDetailActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StudioDetailActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// intData must run first because initView chooses between fetching and refresh by whether
		// mStudioInfo is set; initEvent comes last because it attaches listeners to views looked
		// up in initView.
		intData();
		initView();
		initEvent();
	}

	private void intData() {
		mStudioInfo = (StudioInfo) getIntent().getSerializableExtra("info");
		mStudioId = getIntent().getStringExtra("studioId");
	}

	private void initView() {
		setContentView(R.layout.activity_studio_detail);

		// Holds the iv_members button; refresh shows it only to the studio's owner.
		mTitleRightLayout = setRightLayout(R.layout.view_studio_detail_title_right);
		customtipslayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
		ivicon = (ImageView) findViewById(R.id.iv_icon);
		ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);
		tvname = (TextView) findViewById(R.id.tv_name);
		tvposition = (TextView) findViewById(R.id.tv_position);
		tvcompany = (TextView) findViewById(R.id.tv_company);
		tvdesc = (TextView) findViewById(R.id.tv_desc);

		rbmembers = (RadioButton) findViewById(R.id.rb_members);
		rbnewcourse = (RadioButton) findViewById(R.id.rb_new_course);
		rgtabs = (RadioGroup) findViewById(R.id.rg_tabs);
		viewpager = (CustomViewPager) findViewById(R.id.viewpager);
		mJoinLinearLayout = (LinearLayout) findViewById(R.id.layout_join);
		div_not_join_tip = (FrameLayout) findViewById(R.id.div_not_join_tip);

		// With only two pages, a limit of 1 keeps both fragments alive whichever page is shown.
		viewpager.setOffscreenPageLimit(1);
		viewpager.setCanScroll(true);

		// Without an info extra the details are fetched first, and refresh runs later from
		// MSG_UI_GET_DETAIL_SUCCESS.
		if (mStudioInfo == null) {
			sendEmptyBackgroundMessage(MSG_BACK_GET_STUDIO_DETAIL);
		} else {
			refresh();
		}
	}

	/**
	 * Does nothing while mStudioInfo is null; otherwise it creates fresh fragments and a fresh
	 * adapter, then fills the header views from the current info.
	 */
	private void refresh() {
		if (mStudioInfo != null) {
			StudioMemberFragment studioMemberFragment = StudioMemberFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", mStudioInfo);
			studioMemberFragment.setArguments(bundle);
			
			CourseFragment courseFragment = CourseFragment.newInstance();
			Bundle bundle1 = new Bundle();
			// Course list type 0, for the studio's courses.
			bundle1.putInt("type", 0);      //工作室课程界面
			bundle1.putString("studioId", mStudioInfo.getStudioId());
			courseFragment.setArguments(bundle1);
			
			mFragments = new ArrayList<Fragment>();
			mFragments.add(studioMemberFragment);
			mFragments.add(courseFragment);
			
			mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
			mViewPagerAdapter.setFragments(mFragments);
			
			viewpager.setAdapter(mViewPagerAdapter);

			if (!TextUtils.isEmpty(mStudioInfo.getLogoUrl())) {
				BaseGlide.image(this, ivicon, mStudioInfo.getLogoUrl());
			}
			if (!TextUtils.isEmpty(mStudioInfo.getQrCodeUrl())) {
				BaseGlide.image(this, ivqrcode, mStudioInfo.getQrCodeUrl(), false,300,300,R.mipmap.ic_no_pic, 0);
				// The tag carries the URL to onClick, which passes it to showQrCode; with no QR
				// URL the tag stays null and the dialog loads no image.
				ivqrcode.setTag(mStudioInfo.getQrCodeUrl());
			}
			tvname.setText(mStudioInfo.getUserInfo().getChineseName());
			tvcompany.setText(mStudioInfo.getUserInfo().getCompany());
			tvdesc.setText(mStudioInfo.getDesc() == null || mStudioInfo.getDesc().isEmpty() ? "暂无介绍" : mStudioInfo.getDesc());
			tvposition.setText(mStudioInfo.getUserInfo().getProfessionalTitle());
			// Only the value 1 counts as joined; any other value shows the join button.
			if (mStudioInfo.getIsJoin() == 1) {
				mJoinLinearLayout.setVisibility(View.GONE);
			} else {
				mJoinLinearLayout.setVisibility(View.VISIBLE);
			}

			// The title-right button appears only when the logged-in user id equals the studio
			// owner's id.
			if (UserManager.getUserId().equals(mStudioInfo.getUserInfo().getUserId()))
				mTitleRightLayout.setVisibility(View.VISIBLE);
			else
				mTitleRightLayout.setVisibility(View.GONE);
			setCommonTitle(mStudioInfo.getStudioName());
		}
	}

	private void initEvent() {
		viewpager.setOnPageChangeListener(this);
		// Tab to page; onPageSelected does the reverse.
		rgtabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				if (checkedId == R.id.rb_members) {
					viewpager.setCurrentItem(0);
				} else if (checkedId == R.id.rb_new_course) {
					viewpager.setCurrentItem(1);
				}
			}
		});

		if (mTitleRightLayout != null) {
			mTitleRightLayout.findViewById(R.id.iv_members).setOnClickListener(this);
		}
		mJoinLinearLayout.setOnClickListener(this);
		// Tapping the title opens chat only when a client user exists and the studio is joined;
		// otherwise the tap does nothing.
		setCommonTitleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CCPAppManager.getClientUser() != null && mStudioInfo != null) {

					if (mStudioInfo.getIsJoin() == 1) {
						CCPAppManager.startChattingAction(StudioDetailActivity.this, mStudioInfo);
					}
				}
			}
		});
		ivicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CCPAppManager.getClientUser() != null && mStudioInfo != null) {

					if (mStudioInfo.getIsJoin() == 1) {
						CCPAppManager.startChattingAction(StudioDetailActivity.this, mStudioInfo);
						// Unlike the title click, the icon click also broadcasts
						// ACTION_REFRESH_STUDIO after starting chat.
						sendBroadcast(new Intent("ACTION_REFRESH_STUDIO"));
					}
				}
			}
		});
		ivqrcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_members:
			Intent intent = new Intent(StudioDetailActivity.this, StudioMemberManagerActivity.class);
			intent.putExtra("info", mStudioInfo);
			startActivity(intent);
			break;
		case R.id.layout_join:
			sendEmptyBackgroundMessage(MSG_BACK_JOIN_STUDIO);
			break;
		case R.id.iv_qrcode:
			showQrCode((String)v.getTag());
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		// On success the fetched info replaces mStudioInfo and refresh builds the screen; the
		// failure case changes nothing visible.
		case MSG_UI_GET_DETAIL_SUCCESS:
			mStudioInfo = (StudioInfo) msg.obj;
			refresh();
			break;
		case MSG_UI_GET_DETAIL_FAILED:
			break;
		// Mirrors the server result locally: it hides the join button and sets isJoin to 1, so the
		// title and icon clicks now open chat, then broadcasts a refresh to other listeners.
		case MSG_UI_JOIN_SUCCESS:
			showToast("加入成功");
			mJoinLinearLayout.setVisibility(View.GONE);
			mStudioInfo.setIsJoin(1);
			sendBroadcast(new Intent("ACTION_REFRESH_STUDIO"));
			break;
		case MSG_UI_JOIN_FAILED:
			break;
		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_BACK_GET_STUDIO_DETAIL:
			// The progress dialog spans the blocking request and is dismissed after either branch.
			showProcessDialog();
			GetStudioDetailTask detailTask = new GetStudioDetailTask();
			GetStudioDetailTask.GetStudioDetailTaskRespone detailRespone = detailTask.request(mStudioId);
			// A null response and a response that is not ok are both reported as
			// MSG_UI_GET_DETAIL_FAILED.
			if (detailRespone != null && detailRespone.isOk()) {
				Message uiMessage = obtainUiMessage();
				uiMessage.what = MSG_UI_GET_DETAIL_SUCCESS;
				uiMessage.obj = detailRespone.getStudioInfo();
				sendUiMessage(uiMessage);
			} else {
				sendEmptyUiMessage(MSG_UI_GET_DETAIL_FAILED);
			}
			dismissProcessDialog();
			break;
		case MSG_BACK_JOIN_STUDIO:
			showProcessDialog();
			JoinStudioTask joinTask = new JoinStudioTask();
			JoinStudioTask.JoinStudioTaskResponse joinRespone = joinTask.request(mStudioInfo.getStudioId());
			if (joinRespone != null && joinRespone.isOk()) {
				sendEmptyUiMessage(MSG_UI_JOIN_SUCCESS);
			} else {
				sendEmptyUiMessage(MSG_UI_JOIN_FAILED);
			}
			dismissProcessDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Page to tab; setChecked fires the group's listener, which calls setCurrentItem with the page
	 * already shown.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			((RadioButton) rgtabs.findViewById(R.id.rb_members)).setChecked(true);
		} else if (position == 1) {
			((RadioButton) rgtabs.findViewById(R.id.rb_new_course)).setChecked(true);
		}
	}
	
	/**
	 * Opens a cancelable dialog showing the QR image from url; a long press on the image offers to
	 * save it.
	 */
	private void showQrCode(String url){
		final Dialog dialog = new Dialog(this,R.style.TranspantDialogStyle);
		dialog.setContentView(R.layout.view_dailog_qrcode);
		dialog.setCancelable(true);
		final ImageView ivQrCode = (ImageView)dialog.findViewById(R.id.iv_qrcode);
		if (!TextUtils.isEmpty(url)) {
			BaseGlide.image(this, ivQrCode, url, false,300,300,R.mipmap.ic_no_pic, 0);
		}
		ivQrCode.setLongClickable(true);
		// The drawing cache must be on so that saveqr can copy what the view rendered.
		ivQrCode.setDrawingCacheEnabled(true);
		dialog.show();
		
		ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View univ) {
				
				Log.w("test", "Save image notice.");
				
				savePictureDialog(dialog);
				return false;
			}
			
			// Confirming saves the image and then closes both the alert and the QR dialog;
			// cancelling closes only the alert and leaves the QR dialog open.
			protected void savePictureDialog(final Dialog upperdialog){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(StudioDetailActivity.this);
				builder.setMessage("是否保存二维码？");
				builder.setTitle("保存图片");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.w("test", "Save picture confirmed.");
						dialog.dismiss();
						saveqr(ivQrCode);
						
						upperdialog.dismiss();
					}

				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.w("test", "Save picture cancelled.");
						dialog.dismiss();
					}
				});
		          
				builder.create().show();
				
			}
			
			private void saveqr(ImageView ivQrCode){
				
				// The copy is taken before the cache is disabled, because disabling it releases
				// the cached bitmap.
				Bitmap tosaveqr = Bitmap.createBitmap(ivQrCode.getDrawingCache());
				ivQrCode.setDrawingCacheEnabled(false);
				
				// A "sybeno" folder at the external storage root; mkdir creates only that one
				// level.
				File appdir = new File(Environment.getExternalStorageDirectory(), "sybeno");
				if(!appdir.exists()){
					appdir.mkdir();
				}
				
				// The stamp has one-second resolution, so two saves within the same second get the
				// same name, and the second write truncates and replaces the first.
				String datestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				String filepath = "qrcode_"+datestamp+".png";
				File file = new File(appdir,filepath); 
				try {
					FileOutputStream mFileOutputStream = new FileOutputStream(file);
					tosaveqr.compress(Bitmap.CompressFormat.PNG, 100, mFileOutputStream);
					mFileOutputStream.flush();  
					mFileOutputStream.close();
					showToast("保存二维码成功！");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.w("Error", "Save picture failed: File not found!");
					showToast("保存二维码失败！");
				} catch (IOException e) {
					e.printStackTrace();
					Log.w("Error", "Save picture failed: I/O Exception!");
					showToast("保存二维码失败！");
				} 
				
				// Besides the file, the image is registered with MediaStore and a media-scan
				// broadcast is sent, so gallery apps can list it.
				try {
					MediaStore.Images.Media.insertImage(getContentResolver(), 
							file.getAbsolutePath(), filepath, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
						Uri.parse("file://" + file.getAbsolutePath())));
			}
		});
	}
}
