/*
 * Base for chat rows in the classroom screen: a subclass fills the message body, then shared code
 * sets the sender avatar, the sender name in group chats, and the send-state icon. Sender data
 * comes from the message's from string, split on commas into a head image URL at index 0, a
 * display name at index 1 and a user id at index 2. Tapping an avatar that has a user id fetches
 * that user's info on a background thread, then opens the doctor page or the profile page. The
 * context given to buildChattingBaseData must be a ClassRoomActivity, since it is cast without a
 * check.
 */
package com.sybeno.PDKangfu.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.protocol.GetUserInfoTask;
import com.sybeno.PDKangfu.ui.activity.ClassRoomActivity;
import com.sybeno.PDKangfu.ui.activity.ProfileEditActivity;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.model.IChattingRow;
import com.yuntongxun.ecdemo.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天行布局接口类
 * <p>
 * 这里的聊天行是定义基本的数据显示如布局、界面组件类型、消息状态共用
 * IChattingRow为基础 (接口为聊天界面组装基本数据 例如获取每一行不同布局类型)</p>
 * 该类的每个子类以为这聊天行类型(每个子类为了聊天不同布局)  消息类型 （例如文本、语音、表情、图片、名片、文件）
 */
public abstract class BaseClassRoomRow implements IChattingRow {

	/**
	 * Log tag used by getMsgStateResId.
	 */
	public static final String TAG = LogUtil.getLogUtilsTag(BaseClassRoomRow.class);
	public int mRowType;
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	/**
	 * html标签的数据
	 */
	protected Map<String, Map<String, String>> rowHtmlInfo = Collections
			.synchronizedMap(new LinkedHashMap<String, Map<String, String>>() {
				@Override
				protected void finalize() throws Throwable {
					super.finalize();
				}
			});

	public BaseClassRoomRow(int rowType) {
		mRowType = rowType;
	}

	/**
	 * 该实现为抽象函数由子类实现
	 */
	protected abstract void buildChattingData(Context context,BaseHolder holder, ECMessage detail, int position);

	@Override
	public void buildChattingBaseData(Context context, BaseHolder holder, ECMessage detail, int position) {
		// The subclass builds the body first; the avatar comes after, and the name is set only for
		// received group messages.
		buildChattingData(context,holder, detail, position);
		setContactPhoto(holder, detail);

		if (((ClassRoomActivity)context ).isGroupChat() && detail.getDirection() == ECMessage.Direction.RECEIVE) {

			String from = detail.getForm();
			if(!TextUtils.isEmpty(from)){
				String[] userData = from.split(",");
				// For a from string "u.png,Alice,42" the name shown is Alice; with no comma the
				// whole from string is shown.
				setDisplayName(holder, userData.length > 1?userData[1]:detail.getForm());
			}

		}
	}

	/**
	 * 设置联系人头像的点击与长按监听
	 *
	 * @param baseHolder View holder接口
	 * @param msg        消息实例
	 */
	private void setContactPhotoClickListener( final Context context, BaseHolder baseHolder, final ECMessage msg) {
		if (baseHolder.getChattingAvatar()== null || msg == null) {
			return;
		}
		baseHolder.getChattingAvatar().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		baseHolder.getChattingAvatar().setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(context instanceof ClassRoomActivity){
							ClassRoomActivity atomeActivity = (ClassRoomActivity)context;
							if (atomeActivity.isGroupChat()&&!atomeActivity.mChattingFragment.mAtsomeone) {
								atomeActivity.mChattingFragment.mAtsomeone = true;
							}
						}
						return true;
					}
				});
	}




	private void setContactPhoto(BaseHolder baseHolder, ECMessage msg) {
		// Layouts with no avatar view skip both the image and the click handler.
		if (baseHolder.getChattingAvatar() == null) {
			return;
		}
		try {
			String from = msg.getForm();
			if (!TextUtils.isEmpty(from)) {
				final String[] userData = from.split(",");
				String headUrl = userData[0];


				// Loads headUrl into the avatar at 100 by 100, passing the gray person drawable.
				BaseGlide.image(baseHolder.getChattingAvatar().getContext(), baseHolder.getChattingAvatar(),headUrl,false,100,100,R.drawable.icon_touxiang_persion_gray);


				// A new listener replaces one left by a recycled holder; it acts only when the
				// from string has a third field, the user id.
				baseHolder.getChattingAvatar().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(userData.length> 2){
									// The info request runs on a plain thread, so the page is
									// started from the application context with
									// FLAG_ACTIVITY_NEW_TASK, which starting from a non-activity
									// context requires.
									new Thread(new Runnable() {

										@Override
										public void run() {
											GetUserInfoTask task = new GetUserInfoTask();
											GetUserInfoTask.GetUserInfoTaskRespone respone = task
													.request(userData[2]);
											if (respone != null && respone.isOk()) {
												// A user type of doctor opens the doctor page with
												// extra id; any other type opens the profile page
												// with extra userId.
												if (respone.getUserInfo().getmUserType().equals("doctor")) {
													// 医生用户打开医生详情页
													Intent in = new Intent(ShanShanApplication.getContext(), ActivityDoctorInfo.class);
													in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													in.putExtra("id", userData[2]);
													ShanShanApplication.getContext().startActivity(in);
												} else {
													Intent in = new Intent(ShanShanApplication.getContext(), ProfileEditActivity.class);
													in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													in.putExtra("userId", userData[2]);
													ShanShanApplication.getContext().startActivity(in);
												}
											}
										}
									}).start();

								}
							}
						});
			} else {
				// With an empty from string, the avatar gets the gray drawable and the listener is
				// cleared, so a recycled row cannot open the previous sender.
				BaseGlide.image(baseHolder.getChattingAvatar().getContext(), baseHolder.getChattingAvatar(),null,false,100,100,R.drawable.icon_touxiang_persion_gray);
				baseHolder.getChattingAvatar().setOnClickListener(null);
			}

		} catch (Exception e) {
			// Any failure, such as a from string that splits into no fields, is only printed; the
			// row still renders.
			e.printStackTrace();
		}
	}

	/**
	 * 抽象函数，由上下文菜单项长按时触发
	 */
	public abstract boolean onCreateRowContextMenu(ContextMenu menu,
			View convertView, ECMessage msg);

	/**
	 * 显示聊天记录的信息
	 *
	 * @param baseHolder
	 * @param displayName
	 */
	public static void setDisplayName(BaseHolder baseHolder, String displayName) {
		// A null or empty name hides the name view rather than showing a blank label.
		if (baseHolder != null && baseHolder.getChattingUser() != null) {
			if (TextUtils.isEmpty(displayName)) {
				baseHolder.getChattingUser().setVisibility(View.GONE);
			} else {
				baseHolder.getChattingUser().setText(displayName);
				baseHolder.getChattingUser().setVisibility(View.VISIBLE);
			}
		}
	}

	protected static void getMsgStateResId(int position, final BaseHolder holder,
			ECMessage msg, View.OnClickListener listener) {
		// Received and null messages return early and leave the state views untouched.
		if (msg == null || msg.getDirection() != ECMessage.Direction.SEND) {
			return;
		}

		ECMessage.MessageStatus msgStatus = msg.getMsgStatus();

		// FAILED shows the resend icon and hides the progress bar; SUCCESS and RECEIVE hide both;
		// SENDING shows only the progress bar.
		if (msgStatus == ECMessage.MessageStatus.FAILED) {
			holder.getUploadState().setImageResource(R.drawable.msg_state_failed_resend);
			holder.getUploadState().setVisibility(View.VISIBLE);
			if (holder.getUploadProgressBar() != null) {
				holder.getUploadProgressBar().setVisibility(View.GONE);
			}
		} else if (msgStatus == ECMessage.MessageStatus.SUCCESS
				|| msgStatus == ECMessage.MessageStatus.RECEIVE) {
			holder.getUploadState().setImageResource(0);
			holder.getUploadState().setVisibility(View.GONE);
			if (holder.getUploadProgressBar() != null) {
				holder.getUploadProgressBar().setVisibility(View.GONE);
			}

		} else  if (msgStatus == ECMessage.MessageStatus.SENDING) {
			holder.getUploadState().setImageResource(0);
			holder.getUploadState().setVisibility(View.GONE);
			if (holder.getUploadProgressBar() != null) {
				holder.getUploadProgressBar().setVisibility(View.VISIBLE);
			}

		}else{
			if (holder.getUploadProgressBar() != null) {
				holder.getUploadProgressBar().setVisibility(View.GONE);
			}
			LogUtil.d(TAG, "getMsgStateResId: not found this state");
		}

		// Stores the message, type 4 and row position on the state icon, which is the view the
		// listener's onClick receives.
		ViewHolderTag holderTag = ViewHolderTag.createTag(msg, 4, position);
		holder.getUploadState().setTag(holderTag);
		holder.getUploadState().setOnClickListener(listener);
	}

	/**
	 * Clickable span for links in message text; a tap on a value that passes GeneralUtil.isUrl
	 * opens the web activity by its action name, with the URL, the app name as title and flag "1".
	 */
	public class MyURLSpan extends ClickableSpan {
		private  String mUrl;
		public MyURLSpan(String url) {
			mUrl = url;
		}
		@Override
		public void onClick(View widget) {
			if (GeneralUtil.isUrl(mUrl)) {
				Uri uri = Uri.parse("twz_info:process");
				Intent it = new Intent("com.sybeno.pdkangfu.ui.activity.r2.ActivityWebKiti", uri);
				// Reads ShanShanApplication.currentActivity, which BaseFragmentActivity.onResume
				// sets.
				it.putExtra("title", ShanShanApplication.currentActivity.getString(R.string.app_name));
				it.putExtra("url", mUrl);
				it.putExtra("flag", "1");
				ShanShanApplication.currentActivity.startActivity(it);
			}

		}
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
