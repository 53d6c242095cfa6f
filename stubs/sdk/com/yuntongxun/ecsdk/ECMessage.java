// Stand-in for the Yuntongxun IM SDK's message (com.yuntongxun.ecsdk.ECMessage): a plain value object.
// getForm() is the SDK's own spelling of "from".
package com.yuntongxun.ecsdk;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class ECMessage {

    /**
     * Only text messages exist in this stub; the SDK's Type also has other kinds, such as image,
     * voice and file.
     */
    public enum Type { TXT }

    public enum Direction { SEND, RECEIVE }

    public enum MessageStatus { FAILED, SUCCESS, RECEIVE, SENDING }

    private static final AtomicLong sNextId = new AtomicLong(1);

    private final long id = sNextId.getAndIncrement();
    private String msgId = UUID.randomUUID().toString();
    private Type type;
    private Direction direction = Direction.SEND;
    private MessageStatus msgStatus = MessageStatus.SENDING;
    private String form;
    private String to;
    private String sessionId;
    private ECMessageBody body;
    private long msgTime;
    private String userData;

    public static ECMessage createECMessage(Type type) {
        ECMessage msg = new ECMessage();
        msg.type = type;
        return msg;
    }

    public long getId() { return id; }
    public String getMsgId() { return msgId; }
    public Type getType() { return type; }
    public Direction getDirection() { return direction; }
    public void setDirection(Direction direction) { this.direction = direction; }
    public MessageStatus getMsgStatus() { return msgStatus; }
    public void setMsgStatus(MessageStatus msgStatus) { this.msgStatus = msgStatus; }
    public String getForm() { return form; }
    public void setForm(String form) { this.form = form; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public ECMessageBody getBody() { return body; }
    public void setBody(ECMessageBody body) { this.body = body; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public String getUserData() { return userData; }
    public void setUserData(String userData) { this.userData = userData; }
}
