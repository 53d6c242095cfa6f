/*
 * Carries only the replied-to person's name, which stays null until parsing sets it.
 */
package com.sybeno.bbs.module;

/**
 * 被回复的回复，只用到回复人名字
 */
public class FollowReplyContent {
    private String replybyname;

    public String getReplybyname() {
        return replybyname;
    }
}
