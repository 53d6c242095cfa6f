/*
 * Shows the signed-in user's invitation card, with avatar, QR code image, real name and share
 * code, and shares a screenshot of it. Tapping the share icon in the title bar posts a background
 * message. The background handler renders div_bitmap to a JPEG once, keeps its path in sdImgPath,
 * then posts the same id to the UI handler. The UI handler opens a ShareSDK OnekeyShare panel with
 * that image and invitation text. A per-platform callback switches some platforms to image-only
 * sharing and strips text and link fields for others.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.squareup.picasso.Picasso;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.FolderManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.PDKangfu.utils.FileCacheManage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

import roboguice.inject.InjectView;

public class ActivityMyQRCode extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Empty until the first screenshot is written; later shares reuse the path as long as the file
     * still exists.
     */
    String sdImgPath = "";

    @InjectView(R.id.tv_realname)
    TextView tv_realname;
    @InjectView(R.id.iv_head)
    ImageView iv_head;

    @InjectView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @InjectView(R.id.div_bitmap)
    RelativeLayout div_bitmap;
    @InjectView(R.id.txt_my_invitation)
    TextView txt_my_invitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        UserInfo userInfo = UserManager.getUserInfo();
        // The avatar is requested at 150 by 150 with ic_logo3 as the fallback image.
        BaseGlide.image(this, iv_head, userInfo.getHeadUrl(), false, 150, 150, R.mipmap.ic_logo3);
        // Picasso loads the QR code from the user's URL and shows ic_img_load_bg if the load
        // fails.
        Picasso.with(this)
                .load(userInfo.getQrCodeUrl())
                .error(R.mipmap.ic_img_load_bg)
                .into(iv_qrcode);
        tv_realname.setText(userInfo.getRealname());
        txt_my_invitation.setText(userInfo.getMysharecode());
    }

    /**
     * 初始化控件
     */
    private void initView() {

        setContentView(R.layout.activity_share_qrcode);
        setCommonTitle("邀请好友");

        // The share icon sits in the right-hand title layout that setRightLayout returns, so the
        // listener is attached through that view.
        View vChatView = setRightLayout(R.layout.fragment_title_right_share);
        vChatView.findViewById(R.id.img_share).setOnClickListener(this);

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
    }

    /**
     * Returns true once a screenshot file exists at sdImgPath. It renders and writes a new one
     * only when the path is null, empty or points to a missing file. It shows a toast and returns
     * false when the view cannot be drawn or no file exists after writing.
     */
    private boolean doCutViewImage() {
        if (sdImgPath == null || sdImgPath.isEmpty() || !new File(sdImgPath).exists()) {
            Bitmap bitmap = AppUtil.getViewBitmap(div_bitmap);
            if (bitmap != null) {
                try {
                    FileCacheManage cacheManage = new FileCacheManage(this);
                    byte[] bytes = cacheManage.Bitmap2Bytes(bitmap);
                    // The same folder and file name are passed on every write; the returned path
                    // is what later checks and the share panel use.
                    sdImgPath = cacheManage.write(bytes, FolderManager.ROOT_FOLDER, "qcode.jpg");
                } catch (IOException e) {
                    // After an IOException sdImgPath keeps its old value, so the existence check
                    // below still fails and reports the error to the user.
                    e.printStackTrace();
                }
                if (sdImgPath == null || sdImgPath.isEmpty() || !new File(sdImgPath).exists()) {
                    showToast("操作异常，请退出重试");
                    return false;
                }
            } else {
                showToast("无法绘制截图");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_share:
                // The snapshot and file write are done by the background handler, not in the click
                // callback.
                sendEmptyBackgroundMessage(R.id.ActivityMyQRCode_do_show_share);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityMyQRCode_do_show_share:
                showProcessDialog();
                // On failure the progress dialog is closed here. On success it stays open until
                // the UI handler has shown the share panel.
                if (!doCutViewImage()) {
                    dismissProcessDialog();
                } else {
                    // The same message id is reused, so the UI handler's share case runs next.
                    sendEmptyUiMessage(msg.what);
                }
                break;

        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityMyQRCode_do_show_share:
                // The SDK is initialised before the OnekeyShare instance is built.
                ShareSDK.initSDK(this);
                cn.sharesdk.onekeyshare.OnekeyShare oks = new cn.sharesdk.onekeyshare.OnekeyShare();

                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        // The first three platform matches set SHARE_IMAGE, so only the screenshot
                        // is sent there. The share_platform_TencentWeibo branch is empty and keeps
                        // the defaults.
                        if (platform.getName().equals(GlobalEnum.share_platform_Wechat.getName())) {
                            paramsToShare.setShareType(Platform.SHARE_IMAGE);
                        } else if (platform.getName().equals(GlobalEnum.share_platform_WechatFavorite.getName())) {
                            paramsToShare.setShareType(Platform.SHARE_IMAGE);
                        } else if (platform.getName().equals(GlobalEnum.share_platform_WechatMoments.getName())) {
                            paramsToShare.setShareType(Platform.SHARE_IMAGE);
                        } else if (platform.getName().equals(GlobalEnum.share_platform_TencentWeibo.getName())) {

                        } else if (platform.getName().equals(GlobalEnum.share_platform_QZone.getName())) {
                            try {
                                // The params map is a private field declared in ShareParams'
                                // superclass, so it is read by reflection. Removing keys drops
                                // those values for this platform only. Any exception is ignored
                                // and leaves the parameters untouched.
                                Field f = paramsToShare.getClass().getSuperclass().getDeclaredField("params");
                                f.setAccessible(true);
                                HashMap<String, Object> d = (HashMap<String, Object>) f.get(paramsToShare);  //获取私有对象值
                                d.remove("titleUrl");
                                d.remove("title");
                            } catch (Exception e) {

                            }
                        } else if (platform.getName().equals(GlobalEnum.share_platform_QQ.getName())) {
                            try {
                                Field f = paramsToShare.getClass().getSuperclass().getDeclaredField("params");
                                f.setAccessible(true);
                                HashMap<String, Object> d = (HashMap<String, Object>) f.get(paramsToShare);  //获取私有对象值
                                // For share_platform_QQ six text and link keys are removed,
                                // leaving the image path as the shared content.
                                d.remove("title");
                                d.remove("url");
                                d.remove("titleUrl");
                                d.remove("text");
                                d.remove("site");
                                d.remove("siteUrl");
                            } catch (Exception e) {

                            }
                        }
                    }
                });

                oks.disableSSOWhenAuthorize();
                // Title and text both embed the user's real name from UserManager.
                oks.setTitle("我是" + UserManager.getRealName() + "邀请您使用U-DOCTOR：助力多点执业");
                oks.setTitleUrl("http://www.invite-app.example");
                oks.setText("我是" + UserManager.getRealName() + "邀请您使用U-DOCTOR：助力多点执业");
                // sdImgPath was set by doCutViewImage before this UI message was posted.
                oks.setImagePath(sdImgPath);
                oks.setUrl("http://www.invite-app.example");
                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl("http://www.invite-app.example");
                oks.show(this);
                // This closes the dialog opened in handleBackgroundMessage, after the panel is
                // shown.
                dismissProcessDialog();
        }
    }
}
