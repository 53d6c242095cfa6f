/*
 * Deletes the direct entries of the image cache folder on a plain thread and reports progress to
 * the UI through messages. The worker thread writes total and i, and the UI handler shows them.
 * The screen refuses to close until the done message sets isDone, and that message then finishes
 * it.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragmentActivity;
import com.sybeno.PDKangfu.core.FolderManager;

import java.io.File;

/**
 * 清理缓存页面
 */
public class SettingClearCacheActivity extends BaseWorkerFragmentActivity {
	
	TextView txtMark;
	TextView txtTotal;
	TextView txtNow;
	
	static final int bg_going = 1;
	static final int bg_get_total = 2;
	static final int bg_refresh_current = 3;
	static final int bg_done = 4;
	/**
	 * total and i are written by the worker thread. Each UI message shows whatever value they hold
	 * when it is handled, which may already be past the step that posted it.
	 */
	int total;
	int i = 0;
	static final int bg_going2 = 5;
	/**
	 * Static, so the value outlives an instance; onCreate resets it to false for each new run.
	 */
	static boolean isDone = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_clear_cache);
        isDone = false;
        
        txtMark = (TextView)findViewById(R.id.txtMark);
        txtTotal = (TextView)findViewById(R.id.txtTotal);
        txtNow = (TextView)findViewById(R.id.txtNow);
        
        new Thread(new Runnable(){
			@Override
			public void run() {
				File[] fs = new File(FolderManager.IMAGE_CACHE_FOLDER).listFiles();
				// 缓存目录不存在时按空目录处理
				if (fs == null) {
					// With an empty array, total is 0, no progress messages are sent, and bg_done
					// follows at once.
					fs = new File[0];
				}
				total = fs.length;
				sendEmptyUiMessage(bg_get_total);
				for (File f : fs) {
					// i counts files attempted, because the result of delete is ignored. For
					// example, with 5 entries of which 1 fails to delete, the screen still ends at
					// 5.
					i++;
					f.delete();
					sendEmptyUiMessage(bg_refresh_current);
				}
				sendEmptyUiMessage(bg_done);
			}
        }).start();
    }
    
    @Override
    public void handleUiMessage(Message msg) {
    	super.handleUiMessage(msg);
    	switch (msg.what) {
		case bg_get_total:
			txtTotal.setText(""+total);
			break;
		case bg_refresh_current:
			txtNow.setText(""+i);
			break;
		case bg_done:
			// Set before finish, because the finish override below only closes the screen once
			// isDone is true.
			isDone = true;
			showToast("清理缓存完成");
			finish();
			break;
		}
    }
    
    @Override
    public void finish() {
    	// While clearing is still running, back presses and finish calls only show a toast.
    	if(!isDone)
    		showToast("正在清理，请稍候");
    	else{
    		super.finish();
    	}
    }
}
