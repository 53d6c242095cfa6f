/*
 * Sets up the process at startup: push messaging, the messaging SDK's context and file access, the
 * image loader and the system folders. Push registration ids are saved through UserManager, and
 * arriving notification messages are forwarded to UmengNotificationServable observers. Tapping a
 * push with a custom action opens ActivityUmengShow with the push's business id and type. The
 * class also exposes a static instance, reads boolean flags from manifest meta-data, lazily reads
 * an app id from a bundled asset, and overlays a full-screen text prompt for 2.5 seconds.
 */
package com.sybeno.PDKangfu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sybeno.PDKangfu.base.BaseApplication;
import com.sybeno.PDKangfu.core.FolderManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityUmengShow;
import com.solrovo.umeng.UmengNotificationServable;
import com.sybeno.framework.utils.LogUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yuntongxun.ecdemo.SDKServerInitHelper;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.common.utils.FileAccessor;

import java.io.File;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class ShanShanApplication extends BaseApplication {

    public static final String TAG = "ShanShanApplication";
    /**
     * This is set in onCreate; until then getInstance returns null and logs a warning.
     */
    private static ShanShanApplication instance;


    /**
     * getWx_app_id reads the asset through this field; if the field is still null, the failure is
     * caught and the id stays null.
     */
    public static Activity currentActivity;
    /**
     * Holds the id once getWx_app_id has read it successfully; null means it has not been read yet
     * or the read failed.
     */
    private static String wx_app_id = null;

    /**
     * The window manager, layout parameters and prompt view are created on the first showPrompt
     * call and reused by later prompts.
     */
    WindowManager mWindowManager;
    WindowManager.LayoutParams mLayout;
    View viewAward;
    private PushAgent mPushAgent;
    /**
     * Receives the registration id when push registration completes and stores it as the user's
     * push token.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            UserManager.setUmengToken(registrationId);
        }
    };

    public LinkedHashMap<String, Object> mapActivity = new LinkedHashMap<String, Object>();

    private void initUmeng(){
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        mPushAgent.setDisplayNotificationNumber(4);
        // When the device is already registered, the current id is stored right away instead of
        // waiting for the callback.
        if(mPushAgent.isRegistered()){
            UserManager.setUmengToken(mPushAgent.getRegistrationId());
        }

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Map<String, String> params = msg.extra;
                // The push type is read from the message's extra map and lowercased, e.g. "ORDER"
                // becomes "order". A push that lacks this key gives null here before toLowerCase
                // is called.
                String action = params.get(GlobalEnum.umeng_pushtype.getName()).toLowerCase();
                Intent it = new Intent(context, ActivityUmengShow.class);
                // Starting an activity from a context that is not an activity needs NEW_TASK.
                // EXCLUDE_FROM_RECENTS keeps the opened screen out of the recent-apps list.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);// 设置启动模式
                Bundle bun = new Bundle();
                bun.putString(GlobalEnum.umeng_business_id.getName(), params.get(GlobalEnum.umeng_business_id.getName()));
                bun.putString(GlobalEnum.umeng_pushtype.getName(), action);
                it.putExtras(bun);
                context.startActivity(it);
            }

        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        // Arriving pushes go to the screens that observe them.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The superclass call keeps the library's default notification handling, and
                // observers are told only after it runs.
                super.dealWithNotificationMessage(context, msg);
                UmengNotificationServable.getInstand().doMessage(msg);
            }
        });
    }

    public static ShanShanApplication getInstance() {
        if (instance == null) {
            LogUtil.w("[" + TAG + "] instance is null.");
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Push setup runs before instance is assigned, so code that it reaches synchronously would
        // get null from getInstance.
        initUmeng();
        instance = this;
        CCPAppManager.setContext(instance);
        FileAccessor.initFileAccess();
        // The empty contact id is written after the SDK context and file access are set up above.
        setChattingContactId();
        initImageLoader();
        FolderManager.initSystemFolder();
    }

    // 清空当前正在聊天的联系人
    private void setChattingContactId() {
        try {
            // An empty contact id is saved so that no conversation counts as open when the process
            // starts.
            ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, "", true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SDK
     */
    private void initConfig() {
        // Any exception from server setup is printed and swallowed, so the caller carries on.
        try {
            // 初始化SDK
            SDKServerInitHelper.initServer(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化图片下载参数
     */
    private void initImageLoader() {
        // Images are cached on disk under the "ECSDK_Demo/image" path in the app's own cache
        // directory, and CCPAppManager's generator names the files.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "ECSDK_Demo/image");
        // The loader uses one lower-priority thread, a weak-reference memory cache and an
        // unlimited disk cache. LIFO order loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(1)
                .threadPriority(Thread.NORM_PRIORITY - 2).memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(CCPAppManager.md5FileNameGenerator)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(cacheDir, null, CCPAppManager.md5FileNameGenerator))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
        ImageLoader.getInstance().init(config);
    }

    // 获取当前logging状态
    public boolean getLoggingSwitch() {
        boolean logging = false;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // getBoolean returns false when the LOGGING key is absent, and a lookup failure falls
            // through the catch to the initial false.
            logging = appInfo.metaData.getBoolean("LOGGING");
            LogUtil.w("[" + TAG + " - getLogging] logging is: " + logging);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return logging;
    }

    // 获取当前alpha状态
    public boolean getAlphaSwitch() {
        boolean alpha = false;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // This is the same meta-data lookup as getLoggingSwitch, made for the ALPHA key.
            alpha = appInfo.metaData.getBoolean("ALPHA");
            LogUtil.w("[" + TAG + " - getAlpha] Alpha is: " + alpha);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return alpha;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public static String getWx_app_id() {
        if (wx_app_id == null) {
            try {
                InputStream is = currentActivity.getResources().getAssets().open("ShareSDK.xml");
                HtmlCleaner cleaner = new HtmlCleaner();
                // Parses the asset as HTML and takes the AppId attribute of the first Wechat
                // element. Any failure, including no match or a null currentActivity, is swallowed
                // and leaves the id null, so the next call tries again.
                wx_app_id = ((TagNode) cleaner.clean(is).evaluateXPath("//Wechat")[0]).getAttributeByName("AppId");
                is.close();

            } catch (Exception localException) {
            }
        }

        return wx_app_id;
    }

    public void showPrompt(final String text) {
        // Posting to the main looper lets callers on any thread show the prompt, because views
        // must be added on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                //添加提示视图
                mWindowManager = (WindowManager) ShanShanApplication.this.getSystemService(Context.WINDOW_SERVICE);
                if (mLayout == null) {
                    mLayout = new WindowManager.LayoutParams();
                    // TYPE_SYSTEM_ALERT draws over other apps and requires the app to hold the
                    // overlay permission.
                    mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    mLayout.windowAnimations = android.R.style.Animation_Toast;
                    mLayout.flags = WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                    mLayout.format = PixelFormat.RGBA_8888;
                    mLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    // The prompt fills the screen in both directions.
                    mLayout.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mLayout.height = WindowManager.LayoutParams.MATCH_PARENT;
                }
                if (viewAward == null) {
                    viewAward = LayoutInflater.from(getContext()).inflate(R.layout.activity_got_ubit, null);
                }
                TextView txt_text = (TextView) viewAward.findViewById(R.id.txt_text);
                txt_text.setText(text);
                // A view still attached from an earlier prompt only gets new text; adding it a
                // second time would throw.
                if (viewAward.getParent() == null) {
                    ShanShanApplication.this.mWindowManager.addView(viewAward, mLayout);
                }

                Handler handler = new Handler(Looper.getMainLooper());
                // Each call schedules its own removal 2500 ms later. A second prompt shown within
                // that window is therefore taken down by the first call's timer.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The parent check turns a removal that runs after the view is already
                        // gone into a no-op.
                        if (viewAward.getParent() != null) {
                            ShanShanApplication.this.mWindowManager.removeView(viewAward);
                        }
                    }
                }, 2500);
            }
        });
    }

}
