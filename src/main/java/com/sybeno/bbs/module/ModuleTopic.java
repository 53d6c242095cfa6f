/*
 * Holds one forum topic as both list and detail responses return it. List responses leave detail
 * null. topicfigures arrives as JSON array text, so the caller must parse it before it can show
 * images. Being Serializable, a whole topic can be handed to another screen in an Intent extra.
 */
package com.sybeno.bbs.module;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子
 * Field names are the server's JSON keys; JsonUtil fills them by name. Counts are kept as text.
 */
public class ModuleTopic implements Serializable {
    private String topicid;
    private String boardname;
    /**
     * 摘要文字
     */
    private String content;
    private String createby;
    private String createbyname;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String createdate;
    private String creatorheadportrait;
    private String nickname;
    private String persign;
    private String timeago;
    private String upvotecount;
    private String replycount;
    /**
     * 图片地址的 JSON 数组文本，如 ["a.jpg","b.jpg"]
     */
    private String topicfigures;
    /**
     * 正文段落（文字、图片），只有详情接口返回
     */
    private List<ModuleTopicContent> detail;

    public String getTopicid() {
        return topicid;
    }

    public String getBoardname() {
        return boardname;
    }

    public String getContent() {
        return content;
    }

    public String getCreateby() {
        return createby;
    }

    public String getCreatebyname() {
        return createbyname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getCreatorheadportrait() {
        return creatorheadportrait;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPersign() {
        return persign;
    }

    public String getTimeago() {
        return timeago;
    }

    /**
     * Text such as "12"; parse it before doing arithmetic, and expect null if parsing never set
     * it.
     */
    public String getUpvotecount() {
        return upvotecount;
    }

    public String getReplycount() {
        return replycount;
    }

    /**
     * This is still JSON text: parsing it with org.json's JSONArray gives one entry per image, two
     * for the sample in the field's comment.
     */
    public String getTopicfigures() {
        return topicfigures;
    }

    public List<ModuleTopicContent> getDetail() {
        return detail;
    }
}
