// Stand-in for the Yuntongxun demo's conversation table (com.yuntongxun.ecdemo.storage.ConversationSqlManager),
// kept in memory. A conversation (thread) is one IM session id (peer user id or group id) for one business
// id and type (the "business_id" and "chat_session_type" of a message's user data); it holds its messages
// and its unread count.
package com.yuntongxun.ecdemo.storage;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationSqlManager {

    static class Conversation {
        long id;
        String sessionId;
        String businessId;
        String businessType;
        int unread;
        long lastTime;
        final List<ECMessage> messages = new ArrayList<>();
    }

    private static final ConversationSqlManager sInstance = new ConversationSqlManager();
    static final List<Conversation> sConversations = new ArrayList<>();

    public static ConversationSqlManager getInstance() {
        return sInstance;
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    /** The thread id of the conversation, or 0 when there is none yet. */
    public static synchronized long querySessionIdForBySessionId(String sessionId, String businessId, String businessType) {
        for (Conversation c : sConversations) {
            if (c.sessionId.equals(nn(sessionId)) && c.businessId.equals(nn(businessId)) && c.businessType.equals(nn(businessType))) {
                return c.id;
            }
        }
        return 0;
    }

    static synchronized Conversation obtain(String sessionId, String businessId, String businessType) {
        long id = querySessionIdForBySessionId(sessionId, businessId, businessType);
        if (id != 0) {
            return find(id);
        }
        Conversation c = new Conversation();
        c.id = sConversations.size() + 1;
        c.sessionId = nn(sessionId);
        c.businessId = nn(businessId);
        c.businessType = nn(businessType);
        sConversations.add(c);
        return c;
    }

    static synchronized Conversation find(long threadId) {
        for (Conversation c : sConversations) {
            if (c.id == threadId) {
                return c;
            }
        }
        return null;
    }

    public static synchronized int qureySessionUnreadCount(long threadId) {
        Conversation c = find(threadId);
        return c == null ? 0 : c.unread;
    }

    /** Marks the conversation read (the chat screen calls this when it shows it). */
    public static void setChattingSessionRead(long threadId) {
        Conversation c;
        synchronized (ConversationSqlManager.class) {
            c = find(threadId);
            if (c == null || c.unread == 0) {
                return;
            }
            c.unread = 0;
        }
        IMessageSqlManager.notifyMsgChanged(c.sessionId);
    }

    /**
     * IM session ids of the conversations with unread messages whose business id is in businessIds
     * (quoted, comma-separated: 'a','b') and whose type is type1 or type2; latest first.
     */
    public List<String> qureyGroupSessionUnreadIds(String businessIds, String type1, String type2) {
        List<String> ids = Arrays.asList(businessIds.replace("'", "").split(","));
        List<Conversation> hits = new ArrayList<>();
        synchronized (ConversationSqlManager.class) {
            for (Conversation c : sConversations) {
                if (c.unread > 0 && ids.contains(c.businessId) && (c.businessType.equals(type1) || c.businessType.equals(type2))) {
                    hits.add(c);
                }
            }
        }
        Collections.sort(hits, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.lastTime, a.lastTime);
            }
        });
        List<String> result = new ArrayList<>();
        for (Conversation c : hits) {
            result.add(c.sessionId);
        }
        return result;
    }
}
