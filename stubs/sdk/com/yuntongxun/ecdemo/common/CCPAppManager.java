// Stand-in for the Yuntongxun demo's app-wide holder (com.yuntongxun.ecdemo.common.CCPAppManager): the
// application context, the logged-in IM user, the image-cache file namer, and the way into the chat
// screen com.yuntongxun.ecdemo.ui.chatting.ChattingActivity (started by class name).
package com.yuntongxun.ecdemo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.entity.VisitModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;

public class CCPAppManager {

    /** Chat screen extras: the IM session id (peer user id or group id) and the name shown. */
    public static final String EXTRA_RECIPIENTS = "recipients";
    public static final String EXTRA_CONTACT_USER = "contact_user";

    public static final FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();

    private static Context sContext;
    private static String sClientUser;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /** The IM user id logged in, or null. */
    public static String getClientUser() {
        return sClientUser;
    }

    public static void setClientUser(String userId) {
        sClientUser = userId;
    }

    /** Group chat of a studio. */
    public static void startChattingAction(Context context, StudioInfo studioInfo) {
        Intent intent = chattingIntent(context, studioInfo.getRongGroupId(), studioInfo.getStudioName(),
                studioInfo.getStudioId(), GlobalEnum.chat_session_type_group_talk.getName());
        intent.putExtra("mStudioInfo", studioInfo);
        context.startActivity(intent);
    }

    /** Chat with the doctor of a consultation. */
    public static void startChattingAction(Context context, UserModule userModule, VisitModule visitModule) {
        Intent intent = chattingIntent(context, userModule.getId(), userModule.getRealname(),
                visitModule.getVisitid(), GlobalEnum.chat_session_type_visit.getName());
        intent.putExtra("user_module", userModule);
        intent.putExtra("visit_module", visitModule);
        context.startActivity(intent);
    }

    private static Intent chattingIntent(Context context, String recipients, String name, String businessId, String type) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.yuntongxun.ecdemo.ui.chatting.ChattingActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_RECIPIENTS, recipients);
        intent.putExtra(EXTRA_CONTACT_USER, name);
        intent.putExtra(GlobalEnum.chat_session_id.getName(), businessId);
        intent.putExtra(GlobalEnum.chat_session_type.getName(), type);
        return intent;
    }
}
