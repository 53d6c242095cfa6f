package com.sybeno.PDKangfu.core;

/**
 * Broadcast actions the screens send each other; the action string is the constant's name().
 */
public class Actions {

    public enum ActionEnum {
        ACTION_FargmentSomeDoctor_FragmentMain_LOAD_DATA,
        ActivityMyStudios_my_studio_have_data,
        ActivityMyStudios_my_studio_no_data,
        ActivityPayCenter_wx_pay_finish,
        ActivityTopicDetail_replyid,
        Chatting_data_change,
        ClassReplayFragment_playNow,
        CourseDetailActivity_reset_status,
        MessageCenterActivity_initData,
        MessageFragment_reLoadData,
        bbs_reLoadData,
        bbs_reLoadorder,
        look_member,
        out_menber
    }
}
