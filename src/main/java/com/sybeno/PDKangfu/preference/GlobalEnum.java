/*
 * Groups the string constants the app uses as dictionary keys and values, each pairing a name,
 * which is the string actually stored or compared, with a desc label for display. The constants
 * cover share targets, environment switching, chat session keys and types, app groups, favorite
 * types, studio types, push message fields and evaluation levels, and a nested enum maps scanned
 * QR code types to action names. Both enums expose setters on their fields, and because each
 * constant is a single shared instance, a setter call changes the value everywhere that constant
 * is read.
 */
package com.sybeno.PDKangfu.preference;

/**
 * 获取string数据字典的key信息
 */
public enum GlobalEnum {

    //分享平台
    share_platform_WechatMoments("WechatMoments","微信朋友圈"),
    share_platform_TencentWeibo("TencentWeibo","腾讯微博"),
    share_platform_Wechat("Wechat","微信好友"),
    share_platform_QZone("QZone","QQ空间"),
    share_platform_QQ("QQ","QQ"),
    share_platform_WechatFavorite("WechatFavorite","微信收藏"),
    share_platform_SinaWeibo("SinaWeibo","新浪微博"),

    // 切换环境Key值
    base_url_host("host", "环境key"),

    // Base_url_value
    base_url_host_formal("formal", "生产环境"),
    base_url_host_develop("develop", "开发环境"),
    base_url_host_my_develop("my_develop", "本地开发环境"),
    base_url_host_test("test", "测试环境"),

    // 聊天会议id
    chat_session_id("business_id", "会议ID"),
    // 聊天会议类型
    chat_session_type("chat_session_type", "会议类型"),
    chat_session_type_visit("chat_session_type_visit", "会议类型-咨询"),
    chat_session_type_group_talk("chat_session_type_group_talk", "会议类型-群聊"),
    chat_session_type_lecture("chat_session_type_lecture", "会议类型-直播"),

    // 业务类别id
    chat_session_category_id("visit_studio_id", "业务类别ID"),

    // AppGroup key
    app_group_base("base", "一期版本"),
    app_group_public("pdkangfu", "大众版"),
    app_group_doctor("sybeno", "医护版"),

    // 收藏类型
    favorite_studio("studio", "工作室"),
    favorite_doctor("doctor", "医生"),
    favorite_lecture("lecture", "讲座"),
    favorite_article("article", "知识库文章"),

    IM_ONE_TO_ONE_FINISHED("finish", "会话结束"),
    IM_ONE_TO_ONE_DO_FINISH("doFinish", "通知医护版结束会话"),

    TYPE_GENDER("gender", "性别"),

    // 工作室type
    studio_type_chatroom("chatroom", "技术交流群"),
    studio_type_workroom("workroom", "工作室"),

    //友盟消息推送
    umeng_business_id("refrecordid", "友盟消息推送业务ID"),
    umeng_pushtype("pushtype", "推送类型"),
    umeng_appnotice("appnotice", "通知"),
    umeng_newinivisit("newinivisit", "最新问诊咨询"),
    umeng_joinstudio("joinstudio", "工作室验证"),
    umeng_joingroup("joingroup", "交流群验证"),

    /**
     * Ratings named "0" through "3", rising from least to most satisfied according to their
     * labels.
     */
    EVALUATE_0("0","不满意"),
    EVALUATE_1("1","一般"),
    EVALUATE_2("2","满意"),
    EVALUATE_3("3","非常满意");




    /**
     * The key string held by the constant; for some it differs from the constant name, e.g.
     * chat_session_id holds "business_id" and chat_session_category_id holds "visit_studio_id".
     */
    private String name;
    private String desc;

    private GlobalEnum(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 扫码的二维码类型*/
    public enum zbar_enum{
        /**
         * studio and chatroom share the name doStudio, so getName alone cannot tell them apart;
         * desc is empty for every entry.
         */
        studio("doStudio",""),
        chatroom("doStudio",""),
        user("doUser",""),
        hyperlink("doOpenLink","");
        private String name;
        private String desc;

        private zbar_enum(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
