/*
 * Holds one forum board with every value kept as a String, popularity and the follow flag
 * included, so callers compare isfavorite as text rather than as a boolean. Being Serializable, a
 * board can travel in an Intent extra.
 */
package com.sybeno.bbs.module;

import java.io.Serializable;

/**
 * 版块
 * Field names are the server's JSON keys; JsonUtil fills them by name.
 */
public class ModuleBorad implements Serializable {
    private String boardid;
    private String boardname;
    private String boarddesc;
    private String boardheadportrait;
    /**
     * 当前用户是否关注："true"/"false"
     */
    private String isfavorite;
    /**
     * 人气
     */
    private String popularity;

    public String getBoardid() {
        return boardid;
    }

    public String getBoardname() {
        return boardname;
    }

    public String getBoarddesc() {
        return boarddesc;
    }

    /**
     * May be empty or null; AdapterBbsBorad clears the row image in that case instead of loading
     * one.
     */
    public String getBoardheadportrait() {
        return boardheadportrait;
    }

    public String getIsfavorite() {
        return isfavorite;
    }

    public String getPopularity() {
        return popularity;
    }
}
