/*
 * Launch screen. On a new install or an install over an older one, it opens NavigationActivity and
 * closes. Otherwise, if a token is stored, it posts a background fetch of user info that updates
 * UserManager on success. It also shows the splash image and the version, and after SHOW_TIME it
 * routes a logged-in user to CompleteProfileActivity or MainActivity. The fetch and the timer run
 * independently, so the routing check can run before the fetch has finished.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragmentActivity;
import com.sybeno.PDKangfu.core.FolderManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.preference.GlobalInfoHelper;
import com.sybeno.PDKangfu.protocol.GetUserInfoTask;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.framework.utils.BitmapUtil;
import com.sybeno.framework.utils.FileUtil;

public class SplashActivity extends BaseWorkerFragmentActivity {
    /**
     * Delay in milliseconds before routing.
     */
    private static final long SHOW_TIME = 2000;
    private TextView mTxtVersion;
    private Handler mHandler = new Handler();
    private ImageView mImgSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	verifyServer = false;
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the navigation branch never sets content at all.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean isFirst = false;
        if (AppUtil.isNewInstall() || AppUtil.isCoverInstall()) {
        	isFirst = true;
        }
        if(isFirst){
        	Intent intent = new Intent(SplashActivity.this, NavigationActivity.class);
            startActivity(intent);
            finish();
        }else{
            // 如果token存在, 则获取用户信息
	       	 if(!TextUtils.isEmpty(UserManager.getToken())){
		        sendEmptyBackgroundMessage(R.id.GlobalLogin);
	        }
            setContentView(R.layout.activity_splash);
            initViews();
            initFunction();
            mTxtVersion.setText("V" + AppUtil.getVersionName(this));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
            		// When the user is not logged in, no activity is started and the screen just
            		// closes.
            		if(UserManager.checkLogin()){
            			// Only a non-null, empty real name leads to profile completion; a null
            			// name goes to MainActivity.
            			if(UserManager.getRealName() != null && UserManager.getRealName().isEmpty()){
    	                    Intent intent = new Intent(SplashActivity.this, CompleteProfileActivity.class);
    	                    intent.putExtra("come_from", SplashActivity.class.getSimpleName());
    	                    startActivity(intent);
    	            	}else{
						    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					        startActivity(intent);
    	                }
                    }
                    finish();
                    finish();
                }
            }, SHOW_TIME);
		}
    }
    private void initViews() {
        mImgSplash = (ImageView) findViewById(R.id.loading_splash);
        mTxtVersion = (TextView) findViewById(R.id.txt_version);
    }
    private void initFunction() {
        try {
        	long currTime = System.currentTimeMillis();
        	String coverPath = FolderManager.COVER_CACHE_FOLDER
        			+ AppUtil.getFileNameFromUrl(GlobalInfoHelper.getInstance().getCoverUrl());
        	// The cached cover is used only when the current time lies within the start and end
        	// times, both inclusive, and the cover file exists; otherwise the default image is
        	// shown.
        	if(currTime >= GlobalInfoHelper.getInstance().getCoverStartTime() 
        			&& currTime <= GlobalInfoHelper.getInstance().getCoverEndTime() 
        			&& FileUtil.isFileExist(coverPath)) {
        		final Point screenSize = AppUtil.getScreenSize(this);
        		Bitmap bitmap;
        		// Screens of at least 480x800 decode at screen size, and smaller ones at 320x480.
        		// For example, 720x1280 decodes at 720x1280, while 480x640 fails the height test
        		// and uses 320x480.
        		if(screenSize.x >= 480
        				&& screenSize.y >= 800) {
        			bitmap = BitmapUtil.decodeFile(coverPath, screenSize.x, screenSize.y);
        		} else {
        			bitmap = BitmapUtil.decodeFile(coverPath, 320, 480);
        		}
        		// A failed decode falls back to the bundled splash image.
        		if(bitmap == null) {
        			mImgSplash.setBackgroundResource(R.mipmap.img_splash);
        		} else {
        			mImgSplash.setImageBitmap(bitmap);
        		}
        	} else {
        		mImgSplash.setBackgroundResource(R.mipmap.img_splash);
        	}
        } catch (Exception e) {
        	e.printStackTrace();
            mImgSplash.setBackgroundResource(R.mipmap.img_splash);
        }
    }
    @Override
    public void handleBackgroundMessage(Message msg) {
    	super.handleBackgroundMessage(msg);
    	switch (msg.what) {
    	case R.id.GlobalLogin:
    		GetUserInfoTask.GetUserInfoTaskRespone respone = new GetUserInfoTask().request("");
    		if (respone != null && respone.isOk()) {
    			UserInfo userInfo = respone.getUserInfo();								
    			// UserManager is updated only on a successful response; a failure leaves the
    			// stored user unchanged.
    			UserManager.setUserInfo(userInfo);
    			UserManager.setUserId(userInfo.getUserId());
    			// The login runs only after the new user info and id have been stored.
    			AppUtil.loginYunTongXun();
    		}
    		break;
    	}
    }
}
