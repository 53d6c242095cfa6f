// Stand-in for the Yuntongxun demo's message table (com.yuntongxun.ecdemo.storage.IMessageSqlManager), kept
// in memory inside ConversationSqlManager's conversations, plus the observers told (on the main thread)
// when a session's messages change.
package com.yuntongxun.ecdemo.storage;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.yuntongxun.ecsdk.ECMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IMessageSqlManager {

    private static final List<OnMessageChange> sObservers = new ArrayList<>();

    public static void registerMsgObserver(OnMessageChange observer) {
        synchronized (sObservers) {
            if (!sObservers.contains(observer)) {
                sObservers.add(observer);
            }
        }
    }

    public static void unregisterMsgObserver(OnMessageChange observer) {
        synchronized (sObservers) {
            sObservers.remove(observer);
        }
    }

    /** True when an observer is of that class, or is a fragment shown in an activity of that class. */
    public static boolean existsMsgObserver(Class<?> clazz) {
        synchronized (sObservers) {
            for (OnMessageChange o : sObservers) {
                if (clazz.isInstance(o) || (o instanceof Fragment && clazz.isInstance(((Fragment) o).getActivity()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void notifyMsgChanged(final String sessionId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<OnMessageChange> observers;
                synchronized (sObservers) {
                    observers = new ArrayList<>(sObservers);
                }
                for (OnMessageChange o : observers) {
                    o.onChanged(sessionId);
                }
            }
        });
    }

    /**
     * Stores a message in its conversation (session id + the business id/type of its user data JSON);
     * a received message counts as unread. Returns the thread id.
     */
    public static long insertIMessage(ECMessage msg) {
        JSONObject json = GeneralUtil.getECMessageUserDataJsonString(msg);
        String businessId = json == null ? null : json.optString(GlobalEnum.chat_session_id.getName());
        String businessType = json == null ? null : json.optString(GlobalEnum.chat_session_type.getName());
        long threadId;
        synchronized (ConversationSqlManager.class) {
            ConversationSqlManager.Conversation c = ConversationSqlManager.obtain(msg.getSessionId(), businessId, businessType);
            c.messages.add(msg);
            c.lastTime = msg.getMsgTime();
            if (msg.getDirection() == ECMessage.Direction.RECEIVE) {
                c.unread++;
            }
            threadId = c.id;
        }
        notifyMsgChanged(msg.getSessionId());
        return threadId;
    }

    /** The messages of a conversation, oldest first (empty for an unknown thread). */
    public static List<ECMessage> queryIMessageList(long threadId) {
        synchronized (ConversationSqlManager.class) {
            ConversationSqlManager.Conversation c = ConversationSqlManager.find(threadId);
            return c == null ? new ArrayList<ECMessage>() : new ArrayList<>(c.messages);
        }
    }
}
