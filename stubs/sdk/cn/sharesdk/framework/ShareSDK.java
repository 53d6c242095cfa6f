// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK); nothing to set up without the SDK.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

    public static void initSDK(Context context) {
        Log.d("ShareSDK", "init");
    }
}
