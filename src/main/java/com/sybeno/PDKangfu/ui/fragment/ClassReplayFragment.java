/*
 * Plays a course's recorded lectures one after another through a MediaPlayer. For a listener who
 * is not the course teacher, it also logs listening time to the local database. The course comes
 * from the static getInstand setter, which must run before the view is built. onViewCreated starts
 * a one-second clock thread whose ticks are queued on mHandler, as are play and next requests;
 * play and next then run on their own threads and post view changes back through mUiHandler.
 * onDestroyView stops the clock and releases the player, after which the workers see a null player
 * and return.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.db.base.DatabaseHelper;
import com.sybeno.PDKangfu.db.table.LectureLog;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.utils.GeneralUtil;

import java.util.List;

public class ClassReplayFragment extends BaseWorkerFragment {
	private static CourseInfo mCourseInfo;
	private MediaPlayer mediaPlayer;
	private TextView txtCurrentTime;
	private TextView txtTotalTime;
	private SeekBar seekbar;
	private Button bt;
	private String url;
	private int index = 0;
	private LinearLayout div_time;
	private View progressBar;
	private LectureLog lectureLog=new LectureLog();
	private boolean isClockThreadRunning = true;
	private TextView txt_time;
	/**
	 * Counts clock ticks while audio plays, so it roughly tracks seconds listened; it feeds both
	 * the on-screen timer and the saved log.
	 */
	private int totalSecound;
	/**
	 * Built with the default constructor, so it runs on the looper of the thread that creates the
	 * fragment; sendBackgroundMessage and sendEmptyBackgroundMessage below deliver here rather
	 * than to a worker.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == R.id.ClassRoomReplayActivity_update_pross) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						int mCurrent = mediaPlayer.getCurrentPosition();
						int mMax = mediaPlayer.getDuration();
						int sMax = seekbar.getMax();
						txtCurrentTime.setText(GeneralUtil.getSecound(mCurrent));
						txtTotalTime.setText(GeneralUtil.getSecound(mMax));
						try {
							// Scales milliseconds to the bar's range, e.g. 30000 of 120000 ms on a
							// max of 100 gives 25; a zero duration throws ArithmeticException and
							// the bar falls back to 0.
							seekbar.setProgress(mCurrent * sMax / mMax);
						} catch (Exception e) {
							seekbar.setProgress(0);
						}
						txt_time.setText(GeneralUtil.getSecound(totalSecound * 1000));
						if(!isTeacher()){
							// An id of -1 is treated as a log not yet stored. A stored log is
							// reloaded by id each tick and updated. Otherwise the fields are set
							// and the row is inserted, and the returned entity is kept so later
							// ticks take the update branch. Either way the database is written
							// only when the counter is a positive multiple of 60, about once a
							// minute.
							if(lectureLog.getId()!=-1){
								lectureLog=(LectureLog) DatabaseHelper.getInstand().findById(LectureLog.class, lectureLog.getId());
								lectureLog.setEndTime(System.currentTimeMillis()+"");
								lectureLog.setListendTime(totalSecound+"");
								if(totalSecound%60==0&&totalSecound>0){
									DatabaseHelper.getInstand().updateByPrimaryKey(lectureLog);
								}
							}else{
								lectureLog.setEndTime(System.currentTimeMillis()+"");
								lectureLog.setListendTime(totalSecound+"");
								if(totalSecound%60==0&&totalSecound>0){
								 lectureLog=(LectureLog) DatabaseHelper.getInstand().inertWidthEntity(lectureLog);
								}
							}
							// Incremented after the save check, so the first write happens on the
							// tick where the counter already reads 60.
							totalSecound++;
						}
					}
				}
			} else if (msg.what == R.id.ClassRoomReplayActivity_playnow) {
				final int arg1 = msg.arg1;
				new Thread(new Runnable() {// 必须开启一个线程，否则其它阻塞消息会不执行
							public void run() {
								playNow(arg1);
							}
						}).start();
			} else if (msg.what == R.id.ClassRoomReplayActivity_playnext) {
				new Thread(new Runnable() {// 必须开启一个线程，否则其它阻塞消息会不执行
							public void run() {
								next();
							}
						}).start();
			}
		};
	};

	/**
	 * Stores the course in a static field shared by every instance; onCreateView and isTeacher
	 * dereference it, so it must be set first.
	 */
	public static void getInstand(CourseInfo mInfo) {
		mCourseInfo = mInfo;
	}

	@Override
	public void setupActions(List<String> actions) {
		super.setupActions(actions);
		// Registers the action that handleBroadcast reacts to, letting a broadcast choose a
		// recording by index.
		actions.add(Actions.ActionEnum.ClassReplayFragment_playNow.name());
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if (intent.getAction().equals(Actions.ActionEnum.ClassReplayFragment_playNow.name())) {
			Message msg = obtainBackgroundMessage();
			msg.what = R.id.ClassRoomReplayActivity_playnow;
			// A missing "index" extra plays the first recording.
			msg.arg1 = intent.getIntExtra("index", 0);
			bt.setBackgroundResource(R.drawable.movie_play_bt);
			progressBar.setVisibility(View.VISIBLE);
			sendBackgroundMessage(msg);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.class_replay_fragment,null);
		// Fills the log's session fields once per view; the end time and listened seconds are
		// filled in later by the clock ticks.
		lectureLog.setStartTime(System.currentTimeMillis()+"");
		lectureLog.setCorseId(mCourseInfo.getCourseId());
		lectureLog.setListendType("1");
		lectureLog.setUserId(UserManager.getUserId());
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		init(view);
		// Record size is compared as a string, so only exactly "0" counts as empty; in that case
		// no listeners are attached and nothing plays.
		if (!mCourseInfo.getRecordSize().equals(String.valueOf(0))) {
			url = mCourseInfo.getRecordUrlList()[index];
			setListener();
			Message msg = obtainBackgroundMessage();
			msg.what = R.id.ClassRoomReplayActivity_playnow;
			msg.arg1 = 0;
			sendBackgroundMessage(msg);
		}else{
			bt.setBackgroundResource(R.drawable.movie_replay_bt);
			progressBar.setVisibility(View.GONE);
		}
	}


	private void init(View mLayout) {
		mediaPlayer = new MediaPlayer();
		seekbar = (SeekBar) mLayout.findViewById(R.id.seekbar);
		bt = (Button) mLayout.findViewById(R.id.play);
		progressBar = mLayout.findViewById(R.id.pb);
		txtCurrentTime = (TextView) mLayout.findViewById(R.id.txt_current_time);
		txtTotalTime = (TextView) mLayout.findViewById(R.id.txt_total_time);
		txt_time = (TextView) mLayout.findViewById(R.id.txt_time);
		div_time = (LinearLayout)mLayout.findViewById(R.id.div_time);
		if(!isTeacher()){
			div_time.setVisibility(View.VISIBLE);
		}else{
			div_time.setVisibility(View.GONE);
		}
		// Set before the thread starts so a view recreated after onDestroyView gets a running
		// clock again.
		isClockThreadRunning = true;
		new Thread(new Runnable() {// 必须开启一个线程，否则其它阻塞消息会不执行
					public void run() {
						while (isClockThreadRunning) {
							try {
								if (mediaPlayer != null) {
									if (mediaPlayer.isPlaying()) {
										// Ticks are sent only while audio plays, so pausing
										// freezes both the progress display and the listening
										// counter.
										sendEmptyBackgroundMessage(R.id.ClassRoomReplayActivity_update_pross);
									}
								}
								Thread.sleep(1000);
							} catch (Exception e) {

							}
						}
					}
				}).start();
	}

	protected void sendEmptyBackgroundMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	/**
	 * Both overrides route to mHandler instead of the base class's queue, so these messages are
	 * handled by the switch in mHandler.
	 */
	protected void sendBackgroundMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	private void setListener() {
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {

			}
		});
		// At the end of each recording the spinner is shown and playnext is queued, which chains
		// through the list until next reaches the last one.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				bt.setBackgroundResource(R.drawable.movie_play_bt);
				progressBar.setVisibility(View.VISIBLE);
				showToast("正在准备播放下一曲..");
				sendEmptyBackgroundMessage(R.id.ClassRoomReplayActivity_playnext);
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {

			}

		});
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles pause and resume; the icon shows movie_play_bt while paused and
				// movie_stop_bt while playing.
				if (mediaPlayer.isPlaying()) {
					bt.setBackgroundResource(R.drawable.movie_play_bt);
					mediaPlayer.pause();
				} else {
					mediaPlayer.start();
					bt.setBackgroundResource(R.drawable.movie_stop_bt);
				}
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts the released bar position back to milliseconds, e.g. 50 of 100 on a
				// 200000 ms track seeks to 100000.
				int changingValue = seekbar.getProgress() * mediaPlayer.getDuration() / seekbar.getMax();
				mediaPlayer.seekTo(changingValue);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
	}

	/**
	 * Runs on a worker thread because prepare() blocks until the stream is ready. If any step
	 * fails, a message is shown and the spinner is hidden.
	 */
	public void playNow(int mIndex) {
		// Works on a local copy of the field, since onDestroyView may null it from the UI thread
		// while this worker runs.
		final MediaPlayer player = mediaPlayer;
		if (player == null) {
			return;
		}
		showToast("正在准备播放..");
		index = mIndex;
		url = mCourseInfo.getRecordUrlList()[index];
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			// reset returns the player to its idle state so setDataSource is accepted whatever was
			// loaded before.
			player.reset();
			player.setDataSource(url);
			player.prepare();
			player.start();
			// runs on a worker thread, so the view is updated on the UI thread
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			// An error is reported only if this player is still the fragment's current one; once
			// onDestroyView has nulled the field, the failure is ignored.
			if (player == mediaPlayer) {
				showPlayError();
			}
		}
	}
	private void showPlayError() {
		showToast("播放失败");
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				bt.setBackgroundResource(R.drawable.movie_play_bt);
			}
		});
	}
	public void next() {
		final MediaPlayer player = mediaPlayer;
		if (player == null) {
			return;
		}
		// index counts from 0, so with a record size of 3 the end is reached when index is 2;
		// there the spinner is hidden and nothing is played.
		if (Integer.parseInt(mCourseInfo.getRecordSize()) - 1 == index) {
			showToast("已经没有了");
			mUiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					bt.setBackgroundResource(R.drawable.movie_play_bt);
				}
			});
			
			return;
		} else {
			index++;
		}
		url = mCourseInfo.getRecordUrlList()[index];
		try {
		    if (player.isPlaying()) {
		        player.stop();
		    }
		    player.reset();
		    player.setDataSource(url);
		    player.prepare();
		    player.start();
			mUiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					bt.setBackgroundResource(R.drawable.movie_stop_bt);
				}
			});
		} catch (Exception e) {
			if (player == mediaPlayer) {
				showPlayError();
			}
		}
	}
	private boolean isTeacher(){
		// A user is the teacher when their id matches the course teacher's id; teachers get no
		// timer and no listening log.
		return mCourseInfo.getTeacher().getUserId().equals(UserManager.getUserInfo().getUserId());
	}
	@Override
	public void onDestroyView() {
		// The clock loop ends at its next check, within about a second.
		isClockThreadRunning = false;
		if(mediaPlayer!=null){
			try {
				// stop throws IllegalStateException in some player states, such as before a source
				// was prepared, so the exception is swallowed and release still runs.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mediaPlayer.release();
			// Nulling the field makes playNow and next return early and stops the clock thread
			// from sending ticks.
			mediaPlayer=null;
		}
		super.onDestroyView();
		System.gc();
	}
	

}
