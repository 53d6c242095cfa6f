/*
 * Runs an activity with a worker thread beside its UI thread, and uses it to pick, optionally
 * crop, scale and upload an image. onCreate starts the worker thread, and the send helpers queue
 * messages that run in handleBackgroundMessage there. handleBackgroundMessage reports back through
 * UI messages handled in handleUiMessage. The flow is: showPhotoMenu shows the dialog, then
 * onActivityResult either starts startPhotoZoom (whose result returns as 6003) or queues
 * MSG_BACK_START_UPLOAD directly. The worker runs UploadImageTask, and the outcome reaches the
 * subclass through doneUiPhotoSelectSuccess or doneUiPhotoSelectError. The crop fields are shared
 * state: the showPhotoMenu overloads write them and startPhotoZoom reads them later.
 */
package com.sybeno.PDKangfu.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.core.FolderManager;
import com.sybeno.PDKangfu.core.ImageFactory;
import com.sybeno.PDKangfu.protocol.UploadImageTask;
import com.sybeno.PDKangfu.ui.dialog.CustomProgressDialog;
import com.sybeno.PDKangfu.ui.dialog.ModifyUserHeadDialog;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.sybeno.framework.utils.NetWorkUtil;
import com.yuntongxun.ecdemo.common.dialog.ECListDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseWorkerFragmentActivity extends BaseFragmentActivity implements IWorkerActivity {

    /**
     * Created in onCreate, so every send, obtain and remove helper below needs onCreate to have
     * run first.
     */
    private BackgroundHandler mBackgroundHandler;

    /**
     * Named after the concrete subclass, for example "activity worker:" followed by its simple
     * name; its looper is quit in onDestroy.
     */
    protected HandlerThread mHandlerThread;

    /**
     * Created once and reused; its isUseZoom flag decides, in onActivityResult and in the upload
     * step, whether the picked image is cropped first or scaled and uploaded as it is.
     */
    protected ModifyUserHeadDialog mHeadDialog;

    /**
     * Created lazily on the first MSG_UI_SHOW_LOADING and reused afterwards.
     */
    protected CustomProgressDialog mProgressDialog;

    /**
     * Builds the bottom dialog once, at full screen width by 160dp, then forces cropping on; the
     * crop shape stays whatever the fields last held, 1:1 at 150x150 by default.
     */
    protected void showPhotoMenu() {
        if (mHeadDialog == null) {
            mHeadDialog = new ModifyUserHeadDialog(this);
            mHeadDialog.setCanceledOnTouchOutside(true);
            mHeadDialog.setTitleVisible(false);
            mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
            mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mHeadDialog.isUseZoom=true;
        mHeadDialog.show();
    }

    /**
     * Offers two choices: position 0 writes the first label into textView, and any other position
     * writes the second; nothing else is stored.
     */
    protected void showModifySexIconDialog(final TextView textView) {
        List<String> lists = new ArrayList<>();
        lists.add(getResources().getString(R.string.lab_male));
        lists.add(getResources().getString(R.string.lab_famale));
        ECListDialog mDialog = new ECListDialog(this, lists);
        mDialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(Dialog d, int position) {
                if (position == 0) {
                    textView.setText(getResources().getString(R.string.lab_male));
                } else {
                    textView.setText(getResources().getString(R.string.lab_famale));
                }
            }
        });
        mDialog.setTitle(getResources().getString(R.string.lab_choose_gender));
        mDialog.show();
    }

    /** 裁剪框宽高比 宽 */
    private int aspectX = 1;
    /** 裁剪框宽高比 高 */
    private int aspectY = 1;
    /** 裁剪后输出的图片的宽 */
    private int outputX = 150;
    /** 裁剪后输出的图片的高 */
    private int outputY = 150;

    /**
     * Stores the crop shape for a later startPhotoZoom call, then shows the reused dialog with
     * cropping on. For example, (16, 9, 320, 180) gives a 16:9 crop box and a 320x180 output.
     */
    protected void showPhotoMenu(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        if (mHeadDialog == null) {
            mHeadDialog = new ModifyUserHeadDialog(this);
            mHeadDialog.setCanceledOnTouchOutside(true);
            mHeadDialog.setTitleVisible(false);
            mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
            mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mHeadDialog.isUseZoom=true;
        mHeadDialog.show();
    }


    /**
     * isUseZoom reaches only the constructor, so it takes effect only when the dialog is first
     * created; later calls keep the dialog's current flag.
     */
    protected void showPhotoMenu(int aspectX, int aspectY, int outputX, int outputY,boolean isUseZoom) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        if (mHeadDialog == null) {
            mHeadDialog = new ModifyUserHeadDialog(this,isUseZoom);
            mHeadDialog.setCanceledOnTouchOutside(true);
            mHeadDialog.setTitleVisible(false);
            mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
            mHeadDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mHeadDialog.show();
    }
    /**
     * 裁剪图片的 方法
     *
     * @param uri 要裁剪的图片 路径
     */
    protected void startPhotoZoom(Uri uri) {
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        i.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        i.putExtra("aspectX", aspectX);
        i.putExtra("aspectY", aspectY);
        // outputX,outputY 是剪裁图片的宽高
        i.putExtra("outputX", outputX);
        i.putExtra("outputY", outputY);
        // With return-data false the crop is not carried back in the Intent; the file at
        // USER_HEAD_ICON given as EXTRA_OUTPUT holds it, and that is the file the upload step
        // reads by default.
        i.putExtra("return-data", false);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + FolderManager.USER_HEAD_ICON));
        // Request code 6003 sends this result in onActivityResult to the upload message.
        startActivityForResult(i, 6003);
    }

    /**
     * hide progress dialog
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Both post to the UI handler instead of touching the dialog, so they can be called from the
     * worker thread inside handleBackgroundMessage.
     */
    public void hiddenLoading() {
        sendEmptyUiMessage(R.id.MSG_UI_HIDDEN_LOADING);
    }

    public void showLoading() {
        sendEmptyUiMessage(R.id.MSG_UI_SHOW_LOADING);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends here, so neither a crop nor an upload starts.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6001:
                // Without cropping, CAMERA_TEMP_PATH is sent to the worker as the path to scale;
                // with cropping, the crop starts on temp.png in the image cache folder instead.
                if(mHeadDialog != null&&!mHeadDialog.isUseZoom) {
                    Message dd = obtainBackgroundMessage();
                    dd.what = R.id.MSG_BACK_START_UPLOAD;
                    dd.obj = ModifyUserHeadDialog.CAMERA_TEMP_PATH;
                    sendBackgroundMessage(dd);
                    break;
                }
                if(mHeadDialog != null&&mHeadDialog.isUseZoom) {
                    //用户裁剪头像
                    startPhotoZoom(Uri.parse("file://"+ FolderManager.IMAGE_CACHE_FOLDER +"temp.png"));
                }
                break;
            case 6002:
                // The returned Uri is either cropped or turned into a file path for the worker;
                // null data or no dialog skips both.
                if (data != null&&mHeadDialog != null) {
                    if(mHeadDialog.isUseZoom){
                        startPhotoZoom(data.getData());
                    }else{
                        Message msg = obtainBackgroundMessage();
                        msg.what = R.id.MSG_BACK_START_UPLOAD;
                        msg.obj = GeneralUtil.getRealPathFromURI(data.getData(), this);
                        sendBackgroundMessage(msg);
                    }

                }
                break;
            case 6003:
                if (data != null) {
                    // No path is attached, so the worker uploads USER_HEAD_ICON, which is the crop
                    // output.
                    sendEmptyBackgroundMessage(R.id.MSG_BACK_START_UPLOAD);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLooper returns null for a thread that was never started, so start must come before
        // the handler is built.
        mHandlerThread = new HandlerThread("activity worker:" + this.getClass().getSimpleName());
        mHandlerThread.start();
        mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            // Quitting the looper ends the worker thread and drops any background messages still
            // queued.
            mBackgroundHandler.getLooper().quit();
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        File upload;
        switch (msg.what) {
            case R.id.MSG_BACK_START_UPLOAD:
                // With no network the upload is skipped; no loading dialog has been shown yet, so
                // none needs hiding.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    break;
                }
                showLoading();
                UploadImageTask task = new UploadImageTask();
                // The default upload source is the crop output file.
                upload = new File(FolderManager.USER_HEAD_ICON);
                // Only on the no-crop path with a path given: the image is loaded and passed
                // through ImageFactory.ratio with the device width and height in dp. It is then
                // stored at CAMERA_TEMP_PATH, which becomes the upload file. Any exception posts a
                // failure, and the failure handler hides the loading dialog.
                if (mHeadDialog != null&&!mHeadDialog.isUseZoom&&msg.obj != null) {
                    try {
                        ImageFactory imageFactory = new ImageFactory();
                        Bitmap bitmap= imageFactory.getBitmap(msg.obj.toString());
                        bitmap= imageFactory.ratio(bitmap, AppUtil.getDeviceWidthDP(this),AppUtil.getDeviceHeightDP(this) );
                        imageFactory.storeImage(bitmap,ModifyUserHeadDialog.CAMERA_TEMP_PATH);
                        upload = new File(ModifyUserHeadDialog.CAMERA_TEMP_PATH);
                    } catch (Exception e) {
                        sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                        break;
                    }
                }

                // Runs on the worker thread, so a blocking request does not hold up the UI; a null
                // response counts as a failure, like one that is not ok.
                UploadImageTask.UploadImageTaskResponse response = task.request(upload);
                if (response != null && response.isOk()) {
                    Message ss = obtainUiMessage();
                    ss.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                    // The returned image URL is later handed to doneUiPhotoSelectSuccess.
                    ss.obj = response.getImageUrl();
                    sendUiMessage(ss);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // The superclass handles its own messages first; these cases only add loading and upload
        // outcomes.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.MSG_UI_HIDDEN_LOADING:
                hideProgressDialog();
                break;
            case R.id.MSG_UI_SHOW_LOADING:
                if (mProgressDialog == null) {
                    mProgressDialog = new CustomProgressDialog(this, "请稍后...");
                }
                mProgressDialog.show();
                break;
            case R.id.MSG_UI_UPLOAD_SUCCESS:
                hideProgressDialog();
                doneUiPhotoSelectSuccess((String) msg.obj);
                break;
            case R.id.MSG_UI_UPLOAD_FAIL:
                hideProgressDialog();
                doneUiPhotoSelectError();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hooks for subclasses, called on the UI message path after the loading dialog is
     * hidden.
     */
    protected void doneUiPhotoSelectSuccess(String url) {

    }

    protected void doneUiPhotoSelectError() {

    }

    /**
     * These helpers wrap the worker handler; the messages run in handleBackgroundMessage on the
     * worker thread, in the order they are sent.
     */
    protected void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    protected void sendBackgroundMessageDelayed(Message msg, long delay) {
        mBackgroundHandler.sendMessageDelayed(msg, delay);
    }

    public void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyBackgroundMessageDelayed(int what, long delay) {
        mBackgroundHandler.sendEmptyMessageDelayed(what, delay);
    }

    protected void removeBackgroundMessages(int what) {
        mBackgroundHandler.removeMessages(what);
    }

    /**
     * Taken from the worker handler, so the message is bound to it; callers set what and obj
     * before calling sendBackgroundMessage.
     */
    protected Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity alive;
     * once the activity is collected, its messages are dropped.
     */
    private static class BackgroundHandler extends Handler {
        private final WeakReference<BaseWorkerFragmentActivity> mActivityReference;

        BackgroundHandler(BaseWorkerFragmentActivity activity, Looper looper) {
            super(looper);
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivityReference.get() != null) {
                mActivityReference.get().handleBackgroundMessage(msg);
            }
        }
    }
}
