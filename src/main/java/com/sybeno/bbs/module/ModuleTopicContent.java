/*
 * Holds one paragraph of a topic body as three Strings; callers read contenttype first to decide
 * whether content or picurl applies.
 */
package com.sybeno.bbs.module;

import java.io.Serializable;

/**
 * 帖子正文的一段：contenttype 为 "word" 时是文字 content，为 "picture" 时是图片 picurl
 */
public class ModuleTopicContent implements Serializable {
    private String contenttype;
    private String content;
    private String picurl;

    public String getContenttype() {
        return contenttype;
    }

    public String getContent() {
        return content;
    }

    public String getPicurl() {
        return picurl;
    }
}
