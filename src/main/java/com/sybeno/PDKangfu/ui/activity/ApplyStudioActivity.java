/*
 * Shows a studio's profile from the StudioInfo in the launching Intent and lets the user send a
 * join request with a message. Submitting packs the text and the studio id into a Bundle on a
 * background message. handleBackgroundMessage calls ApplyStudioTask, and only a status code made
 * solely of zeros leads to the UI message that finishes the activity. Tapping the QR code opens it
 * enlarged in a dialog. A long press there asks whether to save it as a PNG in an external-storage
 * folder and add it to the media library. Page start and end are reported to Umeng analytics in
 * onResume and onPause.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.protocol.ApplyStudioTask;
import com.sybeno.PDKangfu.ui.widgets.TipsLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplyStudioActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    private static final int MSG_UI_GET_DETAIL_SUCCESS = 1;


    private EditText etText;

    private TipsLayout customtipslayout;
    private TextView tvname;
    private TextView tvposition;
    private TextView tvcompany;
    private TextView tvdesc;
    private ImageView ivqrcode;
    private ImageView ivicon;
    private TextView txtRequestSign;

    /**
     * Set once in intData and read by refresh. mStudioId is taken from it for the submit Bundle.
     */
    private StudioInfo mStudioInfo;
    private String mStudioId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_studio);
        // intData must run before refresh, which reads mStudioInfo. initView must run before
        // initEvent and refresh, which use the bound views.
        intData();
        initView();
        initEvent();
        refresh();
    }

    private void intData() {
        // The launching Intent must carry extras holding a StudioInfo under "mStudioInfo"; the
        // studio id is read from it immediately.
        mStudioInfo = (StudioInfo) getIntent().getExtras().getSerializable("mStudioInfo");
        mStudioId = mStudioInfo.getStudioId();
    }


    private void initView() {
        customtipslayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
        ivicon = (ImageView) findViewById(R.id.iv_icon);
        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tvname = (TextView) findViewById(R.id.tv_name);
        tvposition = (TextView) findViewById(R.id.tv_position);
        tvcompany = (TextView) findViewById(R.id.tv_company);
        tvdesc = (TextView) findViewById(R.id.tv_desc);
        etText = (EditText) findViewById(R.id.et_text);
        txtRequestSign = (TextView) findViewById(R.id.txt_request_sign);
    }

    private void refresh() {
        if (mStudioInfo != null) {

            // Each image loads only when its URL is non-empty; otherwise the ImageView is left as
            // the layout set it.
            if (!TextUtils.isEmpty(mStudioInfo.getLogoUrl())) {
                BaseGlide.image(this, ivicon, mStudioInfo.getLogoUrl());
            }
            if (!TextUtils.isEmpty(mStudioInfo.getQrCodeUrl())) {
                BaseGlide.image(this, ivqrcode, mStudioInfo.getQrCodeUrl(), false, 300, 300, R.mipmap.ic_no_pic, 0);
                // The URL is kept as the view's tag so onClick can pass it to showQrCode. Without
                // a QR URL the tag stays unset, getTag() returns null, and the dialog opens with
                // nothing loaded.
                ivqrcode.setTag(mStudioInfo.getQrCodeUrl());
            }

            // getUserInfo() is used without a check, so the StudioInfo must carry user info for
            // the name, company and title lines.
            tvname.setText(mStudioInfo.getUserInfo().getChineseName());
            tvcompany.setText(mStudioInfo.getUserInfo().getCompany());
            // A null or empty description is replaced by a fixed "no introduction" text.
            tvdesc.setText(mStudioInfo.getDesc() == null || mStudioInfo.getDesc().isEmpty() ? "暂无介绍" : mStudioInfo.getDesc());
            tvposition.setText(mStudioInfo.getUserInfo().getProfessionalTitle());
            setCommonTitle(mStudioInfo.getStudioName());
        }
    }

    private void initEvent() {
        ivqrcode.setOnClickListener(this);
        txtRequestSign.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qrcode:
                showQrCode((String) v.getTag());
                break;
            case R.id.txt_request_sign:
                submit();
                break;
        }
    }


    private void submit() {

        // Only an empty string is rejected; text made only of spaces passes and is sent.
        if (etText.getText().toString().isEmpty()) {
            showToast("未输入验证信息");
        } else {
            Message msg = obtainBackgroundMessage();
            Bundle bun = new Bundle();
            bun.putString("context", etText.getText().toString());
            // The keys "context" and "sid" are what doApplyStudio receives through msg.getData()
            // in the background handler.
            bun.putString("sid", mStudioId);
            msg.setData(bun);
            // The message codes here are resource ids rather than local constants. The submit id
            // starts the request and submit_success carries its result back.
            msg.what = R.id.ApplyStudioActivity_submit;
            this.sendBackgroundMessage(msg);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.ApplyStudioActivity_submit_success:
                finish();
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case R.id.ApplyStudioActivity_submit:
                this.showProcessDialog();
                ApplyStudioTask task = new ApplyStudioTask();
                ApplyStudioTask.MyData data = task.doApplyStudio(msg.getData());
                // matches() requires the whole code to be zeros, so "0" and "000" pass and "01"
                // does not. On any other result no UI message is sent and the activity stays open
                // for another try.
                if (data.isOk() && data.getStatuscode().matches("0+")) {
                    this.showToast("申请发送成功");
                    sendEmptyUiMessage(R.id.ApplyStudioActivity_submit_success);
                }
                this.dismissProcessDialog();
                break;
        }
    }

    private void showQrCode(String url) {
        // Every tap builds a new Dialog; nothing is kept between taps.
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        final ImageView ivQrCode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        if (!TextUtils.isEmpty(url)) {
            BaseGlide.image(this, ivQrCode, url, false, 300, 300, R.mipmap.ic_no_pic, 0);
        }

        //保存二维码到本地
        ivQrCode.setLongClickable(true);
        // The drawing cache is enabled before the dialog shows so that saveqr can later take the
        // rendered bitmap with getDrawingCache().
        ivQrCode.setDrawingCacheEnabled(true);


        dialog.show();

        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {

                                            @Override
                                            public boolean onLongClick(View v) {
                                                Log.w("test", "Save image notice.");

                                                savePictureDialog(dialog);
                                                // Returning false leaves the long press unconsumed;
                                                // the save prompt has already been requested either
                                                // way.
                                                return false;
                                            }


                                            // On confirm, saves the enlarged QR image, then closes
                                            // both the prompt and the QR dialog passed in as
                                            // upperdialog. Cancel only closes the prompt.
                                            protected void savePictureDialog(final Dialog upperdialog) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(ApplyStudioActivity.this);
                                                //通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
                                                //设置Content来显示一个信息
                                                builder.setMessage("是否保存二维码？");
                                                //设置Title的内容
                                                builder.setTitle("保存图片");
                                                //设置一个PositiveButton
                                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Log.w("test", "Save picture confirmed.");
                                                        dialog.dismiss();
                                                        ImageView v = ivQrCode;
                                                        saveqr(v);
                                                        upperdialog.dismiss();
                                                    }
                                                });
                                                //设置一个NegativeButton
                                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Log.w("test", "Save picture cancelled.");
                                                        dialog.dismiss();
                                                    }
                                                });

                                                //显示出该对话框
                                                builder.create().show();
                                            }


                                            private void saveqr(ImageView ivQrCode) {
                                                //从imageview中获取二维码图片
                                                Bitmap tosaveqr = Bitmap.createBitmap(ivQrCode.getDrawingCache());
                                                // The cache is disabled only after the bitmap has
                                                // been taken from it.
                                                ivQrCode.setDrawingCacheEnabled(false);
                                                //在本地创建存放二维码的目录

                                                File appdir = new File(Environment
                                                        .getExternalStorageDirectory(), "sybeno");
                                                // mkdir creates just this one folder under the
                                                // external storage root. If it cannot be created,
                                                // opening the stream below throws
                                                // FileNotFoundException and the failure toast is
                                                // shown.
                                                if (!appdir.exists()) {
                                                    appdir.mkdir();
                                                }

                                                //将图片名设置为本地时间
                                                String datestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                                // Names have one-second resolution: "qrcode_", 14
                                                // timestamp digits, then ".png". Two saves in the
                                                // same second get the same name, and
                                                // FileOutputStream replaces the earlier file.
                                                String filepath = "qrcode" + "_" + datestamp + ".png";
                                                File file = new File(appdir, filepath);


                                                try {
                                                    FileOutputStream mFileOutputStream = new FileOutputStream(file);
                                                    // PNG is lossless, so the encoder ignores the
                                                    // quality value of 100.
                                                    tosaveqr.compress(Bitmap.CompressFormat.PNG, 100, mFileOutputStream);
                                                    mFileOutputStream.flush();
                                                    mFileOutputStream.close();
                                                    showToast("保存二维码成功！");
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                    Log.w("Error", "Save picture failed: File not found!");
                                                    showToast("保存二维码失败！");
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    Log.w("Error", "Save picture failed: I/O Exception!");
                                                    showToast("保存二维码失败！");
                                                }


                                                // This runs whether or not the write above
                                                // succeeded. It registers the file with the media
                                                // library using the file name as its title, and the
                                                // broadcast after it asks the media scanner to index
                                                // the same path.
                                                try {
                                                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(),
                                                            filepath, null);
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();

                                                }
                                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Uri.parse("file://" + file.getAbsolutePath())));
                                            }

                                        }

        );
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same page name so Umeng can pair them into one visit.
        MobclickAgent.onPageStart("ApplyStudioActivity"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyStudioActivity");
    }


}
