/*
 * Holds one reply to a topic, with every value as a String, upvotecount included. Unlike
 * ModuleTopic it is not Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
package com.sybeno.bbs.module;

import java.util.List;

/**
 * 回复
 * Field names are the server's JSON keys; JsonUtil fills them by name.
 */
public class ModuleReply {
    private String replyid;
    private String replyby;
    private String replybyname;
    private String headportrait;
    private String upvotecount;
    private String timeago;
    private String content;
    /**
     * 被回复的那条回复（一个元素的数组）；直接回复帖子时没有这个键，保持 null
     */
    private List<FollowReplyContent> followreply;

    public String getReplyid() {
        return replyid;
    }

    public String getReplyby() {
        return replyby;
    }

    public String getReplybyname() {
        return replybyname;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public String getUpvotecount() {
        return upvotecount;
    }

    public String getTimeago() {
        return timeago;
    }

    public String getContent() {
        return content;
    }

    /**
     * Callers must check for null and for an empty list before reading element 0's getReplybyname.
     */
    public List<FollowReplyContent> getFollowreply() {
        return followreply;
    }
}
