/*
 * Base activity that bundles common setup for fragment screens: a broadcast receiver built from
 * the actions a subclass adds in setupActions, a weak-referenced UI handler that forwards messages
 * to handleUiMessage, optional view pager and sliding menu setup, toasts, soft input helpers and a
 * progress dialog. onCreate registers the receiver and records the activity in the application's
 * mapActivity under its simple class name; onDestroy undoes both. onResume sets the application's
 * currentActivity. When verifyServer is true and no current activity is recorded, it starts the
 * splash screen and kills the process. The progress dialog is shown and dismissed only through
 * posts to the UI handler, so those calls run in the order they were made.
 */
package com.sybeno.PDKangfu.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.ui.activity.SplashActivity;
import com.sybeno.PDKangfu.ui.adapter.ViewPagerAdapter;
import com.sybeno.PDKangfu.ui.widgets.CustomViewPager;
import com.umeng.message.PushAgent;
import com.yuntongxun.ecdemo.common.dialog.ECListDialog;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;

public abstract class BaseFragmentActivity extends RoboFragmentActivity
        implements IActivity
{
    /** 翻页适配器 */
    protected ViewPagerAdapter mViewPageAdapter;
    /** 翻页 */
    protected ArrayList<Fragment> mFragmentList;
    /**
     * Set by initViewPage, which must run after the layout holding the pager is set, or
     * findViewById returns null.
     */
    protected CustomViewPager mViewPager;

    /**
     * Current progress dialog; replaced by each showProcessDialog and cleared by
     * dismissProcessDialog, both on the handler's thread.
     */
    protected ECProgressDialog mPostingdialog;

    /** 接收handleBroadcast的东西，不用再重写改方法 */
    private BaseBroadcastReceiver mReceiver;
    /** 通过mActions添加接收广播的类型 */
    private ArrayList<String> mActions = new ArrayList<String>();
    /**
     * Built in the field initializer while the activity is constructed on the main thread, so the
     * handler is bound to the main looper and handleUiMessage runs there.
     */
    protected Handler mUiHandler = new UiHandler(this);
    private static class UiHandler extends Handler
    {

        /**
         * Weak reference, so queued or delayed messages do not keep a destroyed activity alive;
         * messages that arrive after it is collected are dropped.
         */
        private final WeakReference<BaseFragmentActivity> mActivityReference;

        public UiHandler(BaseFragmentActivity activity)
        {
            mActivityReference = new WeakReference<BaseFragmentActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            /**
             * 处理当前发送的Handler消息中的数据
             */
            if (mActivityReference.get() != null)
                mActivityReference.get().handleUiMessage(msg);

        }
    }

    /**
     * viewpager is a view id that must resolve to a CustomViewPager. The fragments are copied into
     * a fresh list, so later changes to the caller's list do not reach the adapter; a null or
     * empty list gives an empty pager.
     */
    protected void initViewPage(List<Fragment> fragmentList, int viewpager,
            ViewPager.OnPageChangeListener onPageChangeListener)
    {
        mViewPager = (CustomViewPager) findViewById(viewpager);

        if (onPageChangeListener != null)
            mViewPager.setOnPageChangeListener(onPageChangeListener);

        mFragmentList = new ArrayList<Fragment>();
        if (fragmentList != null && fragmentList.size() > 0)
            for (int i = 0; i < fragmentList.size(); i++)
                mFragmentList.add(fragmentList.get(i));

        mViewPageAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPageAdapter.setFragments(mFragmentList);

        mViewPager.setAdapter(mViewPageAdapter);
    }

    protected void showModifySexIconDialog(ECListDialog.OnDialogItemClickListener onDialogItemClickListener)
    {
        List<String> list = new ArrayList<String>();
        // The listener receives positions in this order: male first, then female.
        list.add("男");
        list.add("女");
        ECListDialog dialog = new ECListDialog(this, list);
        dialog.setOnDialogItemClickListener(onDialogItemClickListener);
        dialog.setTitle("更改性别");
        dialog.show();
    }

    protected SlidingMenu slidingMenu;

    protected void initLeftMuen(int leftlayout)
    {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);

        // 设置滑动菜单视图的宽度
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置渐入渐出效果的值
        slidingMenu.setFadeDegree(0.35f);

        slidingMenu.attachToActivity(this,
                SlidingMenu.SLIDING_CONTENT);
        // 为侧滑菜单设置布局
        slidingMenu.setMenu(leftlayout);

        SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer()
        {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen)
            {
                // Scales the menu from 0.75 when closed to 1.0 when fully open, around the canvas
                // center; at percentOpen 0.5 the scale is 0.875.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2,
                        canvas.getHeight() / 2);
            }
        };
        slidingMenu.setBehindCanvasTransformer(mTransformer);
    }

    /** 是否验证服务器 */
    protected boolean verifyServer = true; 
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // requestWindowFeature must come before any content is set, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Subclasses add action names here; with none, no receiver is registered and onDestroy
        // skips unregistering.
        setupActions(mActions);
        if (mActions != null && mActions.size() > 0)
        {
            IntentFilter filter = new IntentFilter();
            for (String action : mActions){
                filter.addAction(action);
            }

            mReceiver = new BaseBroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    super.onReceive(context, intent);
                    // Each matching broadcast reaches handleBroadcast on the main thread, since no
                    // handler was given to registerReceiver.
                    handleBroadcast(context, intent);
                }
            };
            registerReceiver(mReceiver, filter);

        }
        // Keyed by simple class name, so a second instance of the same class replaces the first,
        // and whichever instance is destroyed first removes the shared entry.
        ShanShanApplication.getInstance().mapActivity.put(this.getClass().getSimpleName(), this);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }
        ShanShanApplication.getInstance().mapActivity.remove(this.getClass().getSimpleName());
    }

    @Override
    public void setupActions(ArrayList<String> actions)
    {

    }

    @Override
    public void handleUiMessage(Message msg)
    {

    }

    @Override
    public void handleBroadcast(Context context, Intent intent)
    {

    }

    // UiHandler 常用方法封装
    /**
     * 添加到消息队列中
     * 
     * @param msg
     */
    protected void sendUiMessage(Message msg)
    {
        mUiHandler.sendMessage(msg);
    }

    /**
     * 延时添加到消息队列中
     * 
     * @param msg
     * @param delayMillis
     */
    protected void sendUiMessageDelayed(Message msg, long delayMillis)
    {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 发送一个空消息到队列中
     * 
     * @param what
     */
    protected void sendEmptyUiMessage(int what)
    {
        mUiHandler.sendEmptyMessage(what);
    }

    /**
     * 延时发送一个空消息到队列中
     * 
     * @param what
     * @param delayMillis
     */
    protected void sendEmptyUiMessageDelayed(int what, long delayMillis)
    {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * 在队列中删除不用的消息
     * 
     * @param what
     */
    protected void removeUiMessages(int what)
    {
        // Removes only pending messages with this what; runnables posted by the dialog helpers
        // stay queued.
        mUiHandler.removeMessages(what);
    }

    /**
     * 获取消息
     * 
     * @return
     */
    protected Message obtainUiMessage()
    {
        return mUiHandler.obtainMessage();
    }

    /**
     * 显示土丝
     * 
     * @param msg
     */
    public void showToast(final String msg)
    {
        // runOnUiThread lets showToast be called from any thread; the toast is centred on screen.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast toast = Toast.makeText(BaseFragmentActivity.this, msg,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * 显示土丝
     * 
     * @param strResId
     */
    public void showToast(final int strResId)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast toast = Toast.makeText(BaseFragmentActivity.this,
                        getResources().getString(strResId), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * 隐藏输入法页面
     * 
     * @param context
     */
    protected void hideSoftInput(Context context)
    {
        // Hides only when some view in this window has focus; the context is used only to look up
        // the input service.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
        {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示输入法页面
     */
    protected void showSoftInput()
    {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so calling this while the keyboard is shown hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * 加载数据显示进度框
     */
    protected void showProcessDialog()
    {
        // Uses the default in-progress tip text.
        showProcessDialog("正在操作...");
    }

    /**
     * 加载数据显示进度框
     * 
     * @param tips
     *            文字提示
     */
    protected void showProcessDialog(final String tips)
    {
        // Posts to the handler, and each call dismisses a shown dialog and replaces mPostingdialog
        // with a new one.
        mUiHandler.post(new Runnable()
        {
            @Override
            public void run() {
                if (mPostingdialog != null && mPostingdialog.isShowing()) mPostingdialog.dismiss();
                mPostingdialog = new ECProgressDialog(BaseFragmentActivity.this, tips);
                mPostingdialog.show();
            }
        });
    }

    /**
     * 关闭加载数据进度框
     */
    protected void dismissProcessDialog()
    {
        // The shown check runs on the handler too, after a showProcessDialog posted before it.
        {
            mUiHandler.post(new Runnable()
            {
                @Override
                public void run() {
                // Dismiss errors are ignored and the field is cleared either way, so the next show
                // starts fresh.
                try {
                    if (mPostingdialog != null && mPostingdialog.isShowing()) mPostingdialog.dismiss();
                } catch (Exception e) {
                }
                mPostingdialog = null;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Subclasses that set verifyServer to false before onResume skip the restart check and
        // always become the current activity.
        if(verifyServer){
            if (ShanShanApplication.currentActivity == null) {
                Intent temp = new Intent(this, SplashActivity.class);
                startActivity(temp);
                finish();
                // finish and startActivity are only requested at this point; killing the process
                // ends the app, and the splash screen runs in a new process.
                android.os.Process.killProcess(android.os.Process.myPid());
            }else{
                super.onResume();
                // This activity becomes the currentActivity that BaseClassRoomRow.MyURLSpan uses
                // to start the web page.
                ShanShanApplication.getInstance().currentActivity = this;
            }
        }else{
            super.onResume();
            ShanShanApplication.getInstance().currentActivity = this;
        }
    }
}
