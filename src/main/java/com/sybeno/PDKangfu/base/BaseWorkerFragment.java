/*
 * Base fragment that splits work across two message queues. Subclasses post jobs with
 * sendBackgroundMessage, which runs handleBackgroundMessage on a worker thread owned by this
 * fragment, and report results with sendUiMessage, which runs handleUiMessage on the main thread.
 * The default handleUiMessage turns four load-state ids into the loading, hidden, empty and failed
 * states of the TipsLayout found in the view. Broadcast actions collected in onCreate stay
 * registered with the host activity until onDestroy, which also stops the worker thread. Toasts
 * and the progress dialog are posted to the main thread, so the worker may call them too.
 */
package com.sybeno.PDKangfu.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ui.adapter.CommonViewPagerAdapter;
import com.sybeno.PDKangfu.ui.widgets.CustomViewPager;
import com.sybeno.PDKangfu.ui.widgets.TipsLayout;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * Fragment version of BaseWorkerFragmentActivity: UI messages on the main thread, background
 * messages on the fragment's own HandlerThread, broadcast actions from setupActions. RoboFragment
 * fills the subclasses' @InjectView fields in onViewCreated.
 */
public abstract class BaseWorkerFragment extends RoboFragment implements IWorkerFragment {

    /**
     * Created at field initialization on the main looper, so UI messages can be sent even before
     * onCreate. The handler holds the fragment only weakly.
     */
    protected Handler mUiHandler = new UiHandler(this);
    private BackgroundHandler mBackgroundHandler;
    private HandlerThread mHandlerThread;

    /** 加载提示布局，布局中有 R.id.custom_tipslayout 时自动获取 */
    protected TipsLayout mTipsLayout;
    /** 无数据时显示的视图 */
    protected View mViewNoData;
    protected CustomViewPager mViewPager;
    protected ECProgressDialog mPostingdialog;

    private BaseBroadcastReceiver mReceiver;
    private ArrayList<String> mActions = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not running. Each fragment instance gets its own thread.
        mHandlerThread = new HandlerThread("fragment worker:" + getClass().getSimpleName());
        mHandlerThread.start();
        mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());

        // Subclasses add action strings here. With no actions, no receiver is created, and
        // onDestroy has nothing to unregister.
        setupActions(mActions);
        if (mActions.size() > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : mActions) {
                filter.addAction(action);
            }
            mReceiver = new BaseBroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    handleBroadcast(context, intent);
                }
            };
            // Registered on the host activity with no handler, so handleBroadcast runs on the main
            // thread.
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when the layout has no custom_tipslayout; handleUiMessage then ignores every
        // load-state message.
        mTipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);
        if (mViewNoData == null) {
            // the default empty-list view; screens may replace it with their own
            mViewNoData = View.inflate(view.getContext(), R.layout.view_nodata, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        // Quitting the worker looper drops queued background messages, and background messages
        // sent later are not delivered.
        mHandlerThread.quit();
    }

    @Override
    public void setupActions(List<String> actions) {
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
    }

    @Override
    public void handleUiMessage(Message msg) {
        if (mTipsLayout == null) {
            return;
        }
        switch (msg.what) {
            case R.id.BaseWorkerFragment_load_start:
                mTipsLayout.show(TipsLayout.TYPE_LOADING);
                break;
            case R.id.BaseWorkerFragment_Load_success:
                mTipsLayout.hide();
                break;
            // Shows mViewNoData inside the tips layout. A subclass that sets it to null gets a
            // hidden layout instead.
            case R.id.BaseWorkerFragment_load_no_data:
                if (mViewNoData != null) {
                    mTipsLayout.setCustomView(mViewNoData);
                    mTipsLayout.show(TipsLayout.TYPE_CUSTOM_VIEW);
                } else {
                    mTipsLayout.hide();
                }
                break;
            case R.id.BaseWorkerFragment_load_fiald:
                mTipsLayout.show(TipsLayout.TYPE_FAILE);
                break;
            default:
                break;
        }
    }

    /**
     * 翻页，标题取自 map 的 key
     */
    protected void initViewPage(LinkedHashMap<String, Fragment> fragments, int viewpager,
                                ViewPager.OnPageChangeListener onPageChangeListener, View root) {
        // The view with id viewpager must be a CustomViewPager, or the cast throws
        // ClassCastException.
        mViewPager = (CustomViewPager) root.findViewById(viewpager);
        if (onPageChangeListener != null)
            mViewPager.setOnPageChangeListener(onPageChangeListener);
        // The child fragment manager makes the page fragments children of this fragment.
        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getChildFragmentManager());
        // A LinkedHashMap keeps insertion order, so values and keys line up: the n-th fragment
        // gets the n-th key as its page title.
        adapter.setFragments(new ArrayList<Fragment>(fragments.values()),
                fragments.keySet().toArray(new String[fragments.size()]));
        mViewPager.setAdapter(adapter);
    }

    protected void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    protected void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    protected void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }

    protected Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }

    public void showToast(final String msg) {
        // Posted so it can be called from the worker thread. When it runs, it does nothing if the
        // fragment has lost its activity.
        mUiHandler.post(new Runnable() {
            public void run() {
                if (getActivity() == null) return;
                Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    protected void showProcessDialog() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                // Builds a new dialog on each call and keeps it in mPostingdialog for
                // dismissProcessDialog.
                mPostingdialog = new ECProgressDialog(getActivity(), "正在操作...");
                mPostingdialog.show();
            }
        });
    }

    protected void dismissProcessDialog() {
        // Posted to the same main queue as showProcessDialog, so a dismiss requested after a show
        // runs after that dialog exists.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPostingdialog != null && mPostingdialog.isShowing()) {
                    // Any exception from dismiss is ignored. The reference is cleared in every
                    // case afterwards.
                    try {
                        mPostingdialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                mPostingdialog = null;
            }
        });
    }

    /**
     * A static class holding only a weak reference, so a queued message does not keep a destroyed
     * fragment alive. Messages that arrive after the fragment has lost its activity are dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<BaseWorkerFragment> mFragmentReference;

        UiHandler(BaseWorkerFragment fragment) {
            super(Looper.getMainLooper());
            mFragmentReference = new WeakReference<BaseWorkerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseWorkerFragment fragment = mFragmentReference.get();
            if (fragment != null && fragment.getActivity() != null) {
                fragment.handleUiMessage(msg);
            }
        }
    }

    /**
     * Runs on the worker thread, so handleBackgroundMessage must not touch views and reports back
     * through sendUiMessage. It only checks that the fragment still exists, not that it has an
     * activity.
     */
    private static class BackgroundHandler extends Handler {
        private final WeakReference<BaseWorkerFragment> mFragmentReference;

        BackgroundHandler(BaseWorkerFragment fragment, Looper looper) {
            super(looper);
            mFragmentReference = new WeakReference<BaseWorkerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mFragmentReference.get() != null) {
                mFragmentReference.get().handleBackgroundMessage(msg);
            }
        }
    }
}
