// Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare): show() lists the
// platforms; picking one lets the customize callback adjust the parameters, then records the share in
// lastShare (and the log) and reports it with a toast. Nothing leaves the device.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "WechatFavorite", "QQ", "QZone", "SinaWeibo", "TencentWeibo"};

    /** What was shared last (platform name under "platform"), for the host to check. */
    public static Platform.ShareParams lastShare;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback customizeCallback;

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) { params.set("title", title); }
    public void setTitleUrl(String titleUrl) { params.set("titleUrl", titleUrl); }
    public void setText(String text) { params.set("text", text); }
    public void setImagePath(String imagePath) { params.set("imagePath", imagePath); }
    public void setUrl(String url) { params.set("url", url); }
    public void setSite(String site) { params.set("site", site); }
    public void setSiteUrl(String siteUrl) { params.set("siteUrl", siteUrl); }

    public void show(final Context context) {
        new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Platform platform = new Platform(PLATFORMS[which]);
                if (customizeCallback != null) {
                    customizeCallback.onShare(platform, params);
                }
                params.set("platform", platform.getName());
                lastShare = params;
                Log.i("OnekeyShare", "shared " + params);
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }
}
