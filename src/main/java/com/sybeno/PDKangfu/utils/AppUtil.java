/*
 * Static helpers for screen sizes, package version lookup, view snapshots, status-bar adjustment
 * and install detection. The two install checks share one stored version code in GlobalInfoHelper
 * and both overwrite it, so their call order changes their results. loginYunTongXun relies on
 * UserManager already holding a user ID.
 */
package com.sybeno.PDKangfu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.preference.GlobalInfoHelper;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 应用、设备与屏幕相关的工具方法
 */
public class AppUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度（dp）
     */
    public static int getDeviceWidthDP(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Truncates toward zero: 1080 px at density 2.75 is 392.7, returned as 392.
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * 屏幕高度（dp）
     */
    public static int getDeviceHeightDP(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null here makes getVersionCode fall back to 0 and getVersionName to "".
        return null;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A 0 here is also the value isNewInstall reads as "nothing recorded yet".
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 屏幕尺寸（像素）
     */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * 把控件绘制成图片，控件尚未布局时返回 null
     */
    public static Bitmap getViewBitmap(View view) {
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so null is returned instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 取地址最后一个 "/" 之后的文件名，如 http://a/b/c.jpg 得到 c.jpg
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Without any '/', lastIndexOf gives -1 and the whole string is returned; a URL ending in
        // '/' yields "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 沉浸式状态栏：状态栏透明，标题栏加上状态栏的高度
     */
    public static void adjustStatusBar(View titleBar, Activity activity) {
        // The translucent status flag exists only from KitKat on, so older versions leave the
        // title bar untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = 0;
        // status_bar_height is a framework dimen looked up by name; if it is not found the height
        // stays 0 and nothing visibly changes.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        // Only a fixed height is grown. MATCH_PARENT and WRAP_CONTENT are negative constants and
        // are left alone, and a wrapping bar still grows through the added top padding.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            titleBar.setLayoutParams(lp);
        }
        // The extra top padding moves the title contents below the status bar, which now draws
        // over the top of the window.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    /**
     * 首次安装：还没有记录过版本号。记录当前版本号，下次不再算首次安装
     */
    public static boolean isNewInstall() {
        GlobalInfoHelper helper = GlobalInfoHelper.getInstance();
        // A stored 0 means no version has been saved yet. The current code is written at once, so
        // this returns true only on its first call after install.
        if (helper.getOldVersionCode() == 0) {
            helper.setOldVersionCode(getVersionCode(ShanShanApplication.getContext()));
            return true;
        }
        return false;
    }

    /**
     * 覆盖安装：记录的版本号低于当前版本号。记录当前版本号，下次不再算覆盖安装
     */
    public static boolean isCoverInstall() {
        GlobalInfoHelper helper = GlobalInfoHelper.getInstance();
        int versionCode = getVersionCode(ShanShanApplication.getContext());
        // Returns true once per upgrade. It also returns true on a fresh install if called before
        // isNewInstall, because the stored code is still 0 then.
        if (helper.getOldVersionCode() < versionCode) {
            helper.setOldVersionCode(versionCode);
            return true;
        }
        return false;
    }

    /**
     * 以当前登录用户连接云通讯（调用前须已保存用户ID）
     */
    public static void loginYunTongXun() {
        // Without a user ID no login is started and the call returns silently.
        if (TextUtils.isEmpty(UserManager.getUserId())) {
            return;
        }
        SDKCoreHelper.init(ShanShanApplication.getContext(), ECInitParams.LoginMode.FORCE_LOGIN);
    }
}
