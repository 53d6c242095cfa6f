/*
 * Shows one studio's detail page: logo, name, owner, hospital, QR code, description, online hours,
 * and upvote and favorite state, plus a doctor list fragment. onCreate posts a load message. The
 * background handler fetches the studio and its user list through TaskStudioInfo, gives the list
 * to the fragment, then sends the same message to the UI handler, where initData fills the views.
 * Favorite and upvote clicks also run their server call in the background handler before the UI is
 * changed or the page is reloaded. studioModule is the state that every click handler reads. Only
 * the studio's owner gets a listener for editing the description, and the edited text comes back
 * through onActivityResult.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.app.Activity;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseHttpEntity;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.StudioModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.r2.TaskHotchpotch;
import com.sybeno.PDKangfu.protocol.r2.TaskStudioInfo;
import com.sybeno.PDKangfu.ui.fragment.r2.FargmentSomeDoctor;
import com.sybeno.framework.http.HttpResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

public class ActivityStudioInfo extends BaseTitleFragmentActivity implements View.OnClickListener {

	@InjectView(R.id.iv_logo)
	ImageView iv_logo;

	@InjectView(R.id.div_more_doctor)
	LinearLayout div_more_doctor;

	@InjectView(R.id.txt_name)
	TextView txt_name;

	@InjectView(R.id.txt_mark)
	TextView txt_mark;

	@InjectView(R.id.txt_online_time)
	TextView txt_online_time;

	@InjectView(R.id.img_qcode)
	ImageView img_qcode;

	@InjectView(R.id.txt_hospitory)
	TextView txt_hospitory;

	@InjectView(R.id.div_favorite)
	LinearLayout div_favorite;

	@InjectView(R.id.txt_do_favorite)
	TextView txt_do_favorite;

	@InjectView(R.id.txt_do_ask)
	TextView txt_do_ask;

	@InjectView(R.id.txt_do_schedule)
	TextView txt_do_schedule;

	/**
	 * Null until the first background load finishes. It is replaced on each reload after an
	 * upvote, and changed in place when the favorite state or the description changes.
	 */
	StudioModule studioModule;

	@InjectView(R.id.text_expand)  //工作室简介
	TextView text_expand;

	@InjectView(R.id.img_good)  //图片
	ImageView img_good;

	@InjectView(R.id.div_upvote)
	LinearLayout div_upvote;

	@InjectView(R.id.img_upvote)    //图片
	ImageView img_upvote;

	@InjectView(R.id.tv_upvote_value)        //顶的次数
	TextView tv_upvote_value;

	@InjectView(R.id.imageView)         //编辑图片
	ImageView imageView;

	@InjectView(R.id.rl_resume)
	LinearLayout rl_resume;

	@InjectView(R.id.title_bar)
	View title_bar;

	@InjectView(R.id.text_studioname)
	TextView text_studioname;

	/**
	 * Request code for the description editor, matched again in onActivityResult.
	 */
	public static final int ACT_EDIT_DESCRIPTION = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and listeners are set before the load is posted, so the views exist when
		// initData later fills them.
		initView();
		sendEmptyBackgroundMessage(R.id.ActivityStudioInfo_load_info);
	}

	private void initView()
	{
		setContentView(R.layout.activity_studio_info);
		setCommonTitle("工作室详情");

		div_favorite.setOnClickListener(this);
		div_more_doctor.setOnClickListener(this);
		txt_do_ask.setOnClickListener(this);
		div_upvote.setOnClickListener(this);
		img_qcode.setOnClickListener(this);
		iv_logo.setOnClickListener(this);
		// rl_resume is not registered here; initData gives it a listener only when the current
		// user owns the studio.
		txt_do_schedule.setOnClickListener(this);
	}

	private void initData() {

		if (studioModule == null) {
			sendEmptyBackgroundMessage(R.id.BaseWorkerFragment_load_no_data);
		} else {
			BaseGlide.image(this, iv_logo, studioModule.getLogo(), false, 140, 140, R.mipmap.ic_launcher);
			txt_name.setText(studioModule.getName());
			text_studioname.setText(studioModule.getName());

			// Uses realname, or username when realname is null or empty, then two spaces and the
			// jobtitle (empty if null). For example, realname "", username "doc1" and no jobtitle
			// give "doc1  ". The text is left as it is when there is no user.
			if (studioModule.getUser() != null)
				txt_mark.setText((studioModule.getUser().getRealname() == null || studioModule.getUser().getRealname().isEmpty()
						? studioModule.getUser().getUsername()
						: studioModule.getUser().getRealname()) + "  " +
						(studioModule.getUser().getJobtitle() == null ? "" : studioModule.getUser().getJobtitle()));
			txt_hospitory.setText(studioModule.getHospitalName());

			Picasso.with(this).load(studioModule.getQrcode()).error(R.mipmap.ic_no_pic).into(img_qcode);

			// Only the favorited look is set here; any other value keeps the layout's default
			// label and icon. The favorite icon is shown in img_upvote.
			if (studioModule.getIsFavorite() != null && studioModule.getIsFavorite().equals("1")) {
				txt_do_favorite.setText("取消");
				img_upvote.setBackgroundResource(R.mipmap.ic_favorite_done);
			}

			tv_upvote_value.setText(studioModule.getUpvote());//拿到顶的次数
			text_expand.setText(studioModule.getSdesc());//拿到工作室的简介


			// A missing or empty start or end time falls back to 08:00 or 18:00. For example,
			// start "09:00" with no end gives "开始时间：  09:00 -  结束时间：  18:00".
			StringBuffer onlinetime=new StringBuffer();   //构建StringBuffer对象
			if(studioModule.getStarttime()!=null&&!studioModule.getStarttime().isEmpty()){   //如果开始时间不为空
				onlinetime.append("开始时间：  "+studioModule.getStarttime());
			}else{   //如果为空
				onlinetime.append("开始时间：  "+"08:00");   //设置默认时间
			}

			if(studioModule.getEndtime()!=null&&!studioModule.getEndtime().isEmpty()){  //结束时间不为空
				// The start branch above always appends text, so the buffer is never empty here
				// and the separator is always added.
				if(onlinetime.length()>0){
					onlinetime.append(" -  结束时间：  ");
				}
				onlinetime.append(studioModule.getEndtime());
			}else{
				onlinetime.append(" -  结束时间：  "+"18:00");
			}

			txt_online_time.setText(onlinetime.toString());


			hiddenLoading();
			/**
			 * 编辑简介权限的判断
			 * **/
			if (studioModule.getUser() != null && UserManager.getUserId().equals(studioModule.getUser().getId()))   //如果用户ID和工作室拥用者的ID一样
			{
				rl_resume.setOnClickListener(this);//就可以编辑简介
			} else
            {//否则隐藏编辑图标
				imageView.setVisibility(View.GONE);
			}

				// Only switches to the upvoted icon; a value other than "Y" leaves the current
				// background as it is.
				if(studioModule.getIsupvotetoday()!=null&&studioModule.getIsupvotetoday().equals("Y"))   //获取  ---"IsUpvoteToday": "Y"
				{
					img_good.setBackgroundResource(R.mipmap.ic_upvote_done);    //今天已点赞则显示已点赞图标
				}


				title_bar.getBackground().setAlpha(0);    //设置顶部的背景色为透明


		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);

		switch (msg.what) {
			// Runs off the UI thread using the "id" extra from the launching intent. The fragment
			// is fed only when a studio came back, but the UI message is sent either way so
			// initData can handle a null studio.
			case R.id.ActivityStudioInfo_load_info:
				showLoading();
				TaskStudioInfo task = new TaskStudioInfo();
				TaskStudioInfo.MyData data = task.getStuidoInfo(getIntent().getStringExtra("id"));

				studioModule = data.getStudioModule();

				FargmentSomeDoctor f = (FargmentSomeDoctor) getSupportFragmentManager()
						.findFragmentById(R.id.FargmentSomeDoctor_studio_info);//拿到医生列表Fragment

				if (studioModule != null)
					f.doLoadView(data.getUserList(), studioModule.getId());
				sendEmptyUiMessage(msg.what);
				break;
			// Sends the favorite request for this studio. The local state is flipped only after
			// the server reports success; otherwise the server's status message is shown.
			case R.id.FragmentRecommend_do_favorite:
				TaskHotchpotch task1 = new TaskHotchpotch();
				BaseHttpEntity httpEntity = task1.doFavorite(studioModule.getId(), GlobalEnum.favorite_studio.getName());
				if (httpEntity.isOk()) {
					sendEmptyUiMessage(msg.what);
				} else {
					showToast(httpEntity.getStatusmsg());
				}
				break;

			// On success the whole page is reloaded, so the upvote count and the today flag come
			// fresh from the server. On failure the spinner shown by the click is hidden here.
			case R.id.ActivityStudioInfo_do_upvote:
				TaskStudioInfo task2 = new TaskStudioInfo();
				HttpResponse data1 = task2.doUpvote("studio", studioModule.getId());
				if (data1.isOk()) {
					sendEmptyBackgroundMessage(R.id.ActivityStudioInfo_load_info);
				} else {
					showToast(data1.getResultMsg());
					hiddenLoading();
				}
				break;


		}
	}


	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case R.id.ActivityStudioInfo_load_info:
				initData();
				break;
			case R.id.FragmentRecommend_do_favorite:
				// Toggles the local flag: "1" becomes "0" with the 关注 label and normal icon, and
				// any other value becomes "1" with 取消 and the done icon.
				if (studioModule.getIsFavorite() != null && studioModule.getIsFavorite().equals("1")) {
					studioModule.setIsFavorite("0");
					txt_do_favorite.setText("关注");
					img_upvote.setBackgroundResource(R.mipmap.ic_favorite_normal);
				} else {
					studioModule.setIsFavorite("1");
					txt_do_favorite.setText("取消");
					img_upvote.setBackgroundResource(R.mipmap.ic_favorite_done);
				}
				// The new flag is returned to the caller as the result. It is reset on every
				// toggle, so the caller sees the last state.
				Intent it = new Intent();
				it.putExtra("IsFavorite", studioModule.getIsFavorite());
				setResult(Activity.RESULT_OK, it);
				break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_logo:
				// Every branch below reads studioModule, which is filled only once the first load
				// has finished.
				showLogo(studioModule.getLogo());
				break;
			case R.id.img_qcode:
				showQrCode(studioModule.getQrcode());
				break;
			case R.id.div_more_doctor:
				Intent it = new Intent(this, ActivityDoctorList.class);
				it.putExtra("studioId", studioModule.getId());
				startActivity(it);
				break;
			case R.id.rl_resume:
				Intent intentDesc = new Intent(this, ActivityGeneralInput.class);
				intentDesc.putExtra("entitytype", "studio");
				intentDesc.putExtra("entityid", studioModule.getId());
				intentDesc.putExtra("field", "sdesc");
				intentDesc.putExtra("title", getString(R.string.lab_studio_description));
				// Null or empty descriptions are passed as "" so the editor always gets a string.
				intentDesc.putExtra("value", TextUtils.isEmpty(studioModule.getSdesc()) ? "" : studioModule.getSdesc());
				intentDesc.putExtra("lines", 5);
				intentDesc.putExtra("maxline", 20);
				intentDesc.putExtra("maxlong", 1000);
				startActivityForResult(intentDesc, ACT_EDIT_DESCRIPTION);
				break;
			case R.id.div_upvote:
				sendEmptyBackgroundMessage(R.id.ActivityStudioInfo_do_upvote);
				// The upvoted icon is shown at once, before the server replies. The loading view
				// stays until the reload repaints or the failure branch hides it.
				img_good.setBackgroundResource(R.mipmap.ic_upvote_done);
				showLoading();
				break;
			case R.id.div_favorite:
				Message message = obtainBackgroundMessage();
				message.obj = v.getTag();
				message.what = R.id.FragmentRecommend_do_favorite;
				sendBackgroundMessage(message);
				break;
			case R.id.txt_do_schedule:
				Intent intentAppointment = new Intent(this, AppointmentEditActivity.class);
				intentAppointment.putExtra("studioid", studioModule.getId());
				intentAppointment.putExtra("studioName", studioModule.getName());
				startActivity(intentAppointment);
				break;
			case R.id.txt_do_ask:
				Intent it9 = new Intent(this, ActivityConsultation.class);
				it9.putExtra("studioId", studioModule.getId());
				startActivity(it9);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the description editor, with data, is handled. Updating both the
		// text view and the model makes the next edit open with the new text.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case ACT_EDIT_DESCRIPTION: {
					// 修改简介说明返回信息
					if (data != null) {
						String chatRoomDesc = data.getStringExtra("newvalue");
						text_expand.setText(chatRoomDesc);
						studioModule.setSdesc(chatRoomDesc);
					}
					break;
				}
			}
		}
	}

	/**
	 * Reuses the QR dialog layout for the logo, without the long-press save.
	 */
	private void showLogo(String url) {
		final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
		dialog.setContentView(R.layout.view_dailog_qrcode);
		dialog.setCancelable(true);
		ImageView ivQrCode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
		if (!TextUtils.isEmpty(url))
			Picasso.with(this).load(url).into(ivQrCode);
		ivQrCode.setDrawingCacheEnabled(true);
		dialog.show();
	}

	private void showQrCode(String url) {

		final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
		dialog.setContentView(R.layout.view_dailog_qrcode);
		dialog.setCancelable(true);
		ImageView ivQrCode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
		if (!TextUtils.isEmpty(url))
			Picasso.with(this).load(url).into(ivQrCode);
		// The drawing cache is enabled before the dialog is shown so saveqr can later read the
		// rendered bitmap from the view.
		ivQrCode.setLongClickable(true);
		ivQrCode.setDrawingCacheEnabled(true);
		dialog.show();
		ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.w("test", "Save image notice.");
				savePictureDialog(dialog);
				return false;
			}

			// Asks before saving. Confirm closes this prompt, saves, then closes the QR dialog;
			// cancel closes only the prompt.
			protected void savePictureDialog(final Dialog upperdialog) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStudioInfo.this);
				builder.setMessage("是否保存二维码？");
				builder.setTitle("保存图片");
				// 确认按钮事件
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.w("test", "Save picture confirmed.");
						dialog.dismiss();
						// The save runs before the QR dialog is dismissed, while the image view
						// still holds its drawing cache.
						saveqr(ivQrCode);
						upperdialog.dismiss();
					}
				});
				// 取消按钮事件
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.w("test", "Save picture cancelled.");
						dialog.dismiss();
					}
				});
				builder.create().show();
			}

			private void saveqr(ImageView ivQrCode) {
				// The bitmap is taken from the drawing cache before the cache is disabled, since
				// the capture depends on the cache.
				Bitmap tosaveqr = Bitmap.createBitmap(ivQrCode.getDrawingCache());
				ivQrCode.setDrawingCacheEnabled(false);
				//获取SDcard外部储存
				File appdir = new File(Environment.getExternalStorageDirectory(), "sybeno");
				if (!appdir.exists()) {
					appdir.mkdir();
				}

				// 以当前时间戳创建文件名
				String datestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				String filepath = "qrcode_" + datestamp + ".png";
				File file = new File(appdir, filepath);
				FileOutputStream mFileOutputStream = null;
				try {
					mFileOutputStream = new FileOutputStream(file);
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
				} finally {
					// Closes the stream when an exception skipped the close in the try block.
					if (mFileOutputStream != null) {
						try {
							mFileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// 其次把文件插入到系统图库
				try {
					// Inserts the saved file into the system image store with the file name as its
					// title. A missing file is only logged.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							file.getAbsolutePath(), filepath, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// 最后通知图库更新
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
			}
		});
	}
}
