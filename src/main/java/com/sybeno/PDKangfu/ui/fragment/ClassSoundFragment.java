/*
 * Drives the microphone in a live class. The teacher switches the whole class between muted and
 * open-speaking modes, and in open mode students grab and release the mic. Taps on the
 * InterPhoneMicController arrive through the listener callbacks, which queue a background message.
 * handleBackgroundMessage calls the server task and passes the outcome, with arg1 copied through,
 * to handleUiMessage, which updates the controller and the VoIP mute state and sends class
 * commands through ClassRoomActivity. arg1 0 means mute or grab and 1 means open or release, and
 * canQiangMic decides which waiting state a student falls back to.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.protocol.ChangeClassVoiceTask;
import com.sybeno.PDKangfu.protocol.ClassRobVoiceTask;
import com.sybeno.PDKangfu.protocol.GetStatusTask;
import com.sybeno.PDKangfu.ui.activity.ClassRoomActivity;
import com.sybeno.PDKangfu.ui.widgets.InterPhoneMicController;
import com.yuntongxun.ecdemo.common.utils.YunUtils;
import com.yuntongxun.ecdemo.ui.voip.VoIPCallHelper;

public class ClassSoundFragment extends BaseWorkerFragment implements InterPhoneMicController.OnInterPhoneMicListener {

	/** 是否在发言 */
	private boolean isSpeaking=false;
	// 获取当前布局里的UI
	private TextView statusText;
	private ImageView statusIcon;
	/**
	 * UI codes (1 to 5) and background codes (17 to 19) use separate ranges, so the two handlers'
	 * cases cannot collide.
	 */
	private static final int MSG_UI_CHANGE_VOICE_SUCCEED = 1;
	private static final int MSG_UI_CHANGE_VOICE_FAILED = 2;
	private static final int MSG_UI_ROB_VOICE_SUCCEED = 3;
	private static final int MSG_UI_ROB_VOICE_FAILED = 4;
	private static final int MSG_UI_GET_STATUS = 5;
	private static final int MSG_BACK_CHANGE_VOICE_STATE = 17;
	private static final int MSG_BACK_ROB_VOICE = 18;
	private static final int MSG_BACK_GET_STATUS = 19;
	private CourseInfo mCourseInfo;
	/** 上麦/下麦/全体静音发言控制 */
	public InterPhoneMicController mInterPhoneMicController;
	// 获取当前Activity实例
	private ClassRoomActivity activity;

	/** 新建一个当前Fragment的实例 */
	public static ClassSoundFragment newInstance() {
		ClassSoundFragment fragment = new ClassSoundFragment();
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs an arguments bundle holding a CourseInfo under "info", and its host
		// must be a ClassRoomActivity because of the cast below.
		Bundle bundle = getArguments();
		if(bundle==null){
			throw new RuntimeException("获取的bundle为空");
		}
		this.activity=(ClassRoomActivity)getActivity();
		mCourseInfo = (CourseInfo) bundle.getSerializable("info");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_sound, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
	}

	/**
	 * 获取当前布局UI *
	 */
	private void initView(View view) {
		statusText=(TextView) view.findViewById(R.id.state_text);
		statusIcon=(ImageView)view.findViewById(R.id.icon_state);
		mInterPhoneMicController = (InterPhoneMicController) view.findViewById(R.id.inter_phone_speak_ly);
		mInterPhoneMicController.setInterSpeakEnabled(true);
		// On opening, a teacher immediately asks the server for muted mode (arg1 0), while a
		// student asks for the current mode.
		if(isTecahcer()){
			Message message = obtainBackgroundMessage();
			message.what = MSG_BACK_CHANGE_VOICE_STATE;
			message.arg1 = 0;
			sendBackgroundMessage(message );
		}else{
			sendEmptyBackgroundMessage(MSG_BACK_GET_STATUS);
		}
	}



	/** 为当前Fragment初始化事件处理监听 */
	private void initEvent() {
		mInterPhoneMicController.setOnInterPhoneMicListener(this);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_CHANGE_VOICE_SUCCEED:
			// arg1 echoes the request: 0 means the class is now muted and only the teacher may
			// speak, otherwise students may apply for the mic. Either way the change is relayed to
			// the class with a "mic" command.
			if (msg.arg1 == 0) {
				mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);
				mInterPhoneMicController.invalidate();
				showToast("您已经切换至全体禁言模式，只有您可以继续发言！");
				// 老师禁言
				activity.sendCommand("mic", "close");
			} else {
				mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_IDLE);
				mInterPhoneMicController.invalidate();
				showToast("您已经切换至全体发言模式，学员将申请话筒发言，您负责解答！");
				// 老师同意发言
				activity.sendCommand("mic", "open");
			}
			break;
		case MSG_UI_CHANGE_VOICE_FAILED:
			// When the mode change fails, audio is muted and the teacher's controller falls back
			// to TEACHER_CONTROL.
			VoIPCallHelper.setMute(true);
				mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);
			break;
		case MSG_UI_ROB_VOICE_SUCCEED:
			// arg1 0 is a successful grab: YunUtils.shakeControlMic is called, audio is unmuted
			// and the student's real name is sent with an "assign" command. Any other value is a
			// completed release, after which the student is muted and returns to IDLE if grabbing
			// is allowed, or TEACHER_CONTROL if not.
			if (msg.arg1 == 0) {
				YunUtils.shakeControlMic(getActivity(),  true);
				mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.CONTROL);
				VoIPCallHelper.setMute(false);
				activity.sendCommand("assign",UserManager.getUserInfo().getRealname());
				showToast("您已经获得话筒，请发言!");
			} else {
				VoIPCallHelper.setMute(true);
				if(canQiangMic){
					mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.IDLE);
				}else{
					mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);
				}
			}
			break;
		case MSG_UI_ROB_VOICE_FAILED:
			// A failed grab or release leaves the student muted, in the same fallback state as
			// after a release.
			VoIPCallHelper.setMute(true);
			if(canQiangMic){
				mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.IDLE);
			}else{
				mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL); 
			}

			break;
			
		case MSG_UI_GET_STATUS:
			int status = 0;
			// The status is parsed from the object's string form, and a missing value counts as 0.
			// Status 0 changes only the label and icon, leaving canQiangMic and the controller
			// type as they were; any other value enables grabbing.
			if(msg.obj==null){
				status=0;
			}else{
				status=Integer.parseInt(msg.obj+"");
			}
			if(status==0){
				statusText.setText("禁止发言");
				statusIcon.setImageResource(R.drawable.icon_radio);
			}else{
				statusText.setText("按下抢麦");
				canQiangMic=true;
				mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.IDLE);
				statusIcon.setImageResource(R.drawable.icon_radio_s);
			}
			break;
		}
	}

		@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_BACK_CHANGE_VOICE_STATE:
			ChangeClassVoiceTask changeClassVoiceTask = new ChangeClassVoiceTask();
			ChangeClassVoiceTask.ChangeClassVoiceTaskResponse changeClassVoiceTaskResponse = changeClassVoiceTask
					.request(mCourseInfo.getCourseId(),msg.arg1);
			Message message = obtainUiMessage();
			message.arg1 = msg.arg1;
			if (changeClassVoiceTaskResponse != null && changeClassVoiceTaskResponse.isOk()) {
				message.what = MSG_UI_CHANGE_VOICE_SUCCEED;
			} else {
				message.what = MSG_UI_CHANGE_VOICE_FAILED;
			}
			sendUiMessage(message);
			break;
		case MSG_BACK_ROB_VOICE:
			ClassRobVoiceTask.ClassRobVoiceTaskResponse classRobVoiceTaskResponse=new ClassRobVoiceTask.ClassRobVoiceTaskResponse();
			// A release (arg1 non-zero) while this student does not hold the mic is answered
			// locally as a failure, with no server call; grabs always go to the server.
			if(msg.arg1!=0){
				if(!isSpeaking){
					classRobVoiceTaskResponse.setIsOk(false);
				}else{
					ClassRobVoiceTask classRobVoiceTask=new ClassRobVoiceTask();
					classRobVoiceTaskResponse=classRobVoiceTask.request(mCourseInfo.getCourseId(),msg.arg1);
				}
			}else{
				ClassRobVoiceTask classRobVoiceTask=new ClassRobVoiceTask();
				classRobVoiceTaskResponse=classRobVoiceTask.request(mCourseInfo.getCourseId(),msg.arg1);
			}
			Message message2 = obtainUiMessage();
			message2.arg1 = msg.arg1;
			if (classRobVoiceTaskResponse != null && classRobVoiceTaskResponse.isOk()) {
				message2.what = MSG_UI_ROB_VOICE_SUCCEED;
				// After success the flag follows the request, true after a grab and false after a
				// release; any failure clears it.
				isSpeaking=(msg.arg1==0);
			} else {
				message2.what = MSG_UI_ROB_VOICE_FAILED;
				isSpeaking=false;
			}
			sendUiMessage(message2);
			break;
			
		case MSG_BACK_GET_STATUS:
			GetStatusTask getStatusTask = new GetStatusTask();
			GetStatusTask.StatusTaskRespone response=getStatusTask.request(mCourseInfo.getCourseId());
			// On a failed or empty status reply no UI message is sent, so the screen keeps its
			// inflated defaults.
			if(response!=null&&response.isOk()){
				Message uiMessage = obtainUiMessage();
				uiMessage.obj=response.getStatus();
				uiMessage.what=MSG_UI_GET_STATUS;
				sendUiMessage(uiMessage);
			}
			break;
		}
	}

	/** 打开/关闭话筒 */
	@Override
	public void onPrepareControlMic() {
		if(isTecahcer()){
			Message message = obtainBackgroundMessage();
			message.what = MSG_BACK_CHANGE_VOICE_STATE;
			// Toggles the mode: from TEACHER_CONTROL it asks to open speaking (1), and from any
			// other state it asks to mute the class (0).
			if (mInterPhoneMicController.getMicType() == InterPhoneMicController.MicType.TEACHER_CONTROL) {
				message.arg1 = 1;
			} else {
				message.arg1 = 0;
			}
			sendBackgroundMessage(message);
		}
	}

	/** 学员申请话筒 */
	@Override
	public void onControlMic() {
		if(!isTecahcer()){
			showToast("正在申请话筒，请稍等...");
			Message message = obtainBackgroundMessage();
			message.what = MSG_BACK_ROB_VOICE;
			message.arg1 = 0;
			sendBackgroundMessage(message);
		}
	}

	/** 学员释放话筒 */
	@Override
	public void onReleaseMic() {
		if(!isTecahcer()){
			Message message = obtainBackgroundMessage();
			message.what = MSG_BACK_ROB_VOICE;
			message.arg1 = 1;
			sendBackgroundMessage(message);
		}
	
	}
	private boolean isTecahcer(){
		// The current user is the teacher when their id matches the course teacher's id.
		return mCourseInfo.getTeacher().getUserId().equals(UserManager.getUserInfo().getUserId());
	}
	/**
	 * Package-visible flag read by the UI handler; it starts false, so a student cannot fall back
	 * to IDLE until the status reply or setStatus allows it.
	 */
	boolean canQiangMic=false;
	public void setStatus(boolean status){
		canQiangMic=status;
		Log.e("change state", status+"----");
		// Unmutes audio in both branches, then sets the controller to IDLE when grabbing is
		// allowed and to TEACHER_CONTROL when not.
		VoIPCallHelper.setMute(false);
		if(status){//可以抢
			mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.IDLE);
		}else{
			mInterPhoneMicController.setControlMicType(InterPhoneMicController.MicType.TEACHER_CONTROL);
		}
	}
}
