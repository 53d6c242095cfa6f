/*
 * Builds every server endpoint from one base address chosen when the class is initialized. baseUrl
 * runs first: it reads a host table from the server.properties asset and picks the entry named by
 * the stored environment value. Each path constant below then appends its path to that result, in
 * declaration order. Because the path constants are static finals computed once, neither changing
 * the stored environment nor reassigning BASE_URL later affects them until the class is loaded
 * again in a new process.
 */
package com.sybeno.PDKangfu.core;

import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.preference.GlobalInfoHelper;

import java.io.InputStream;
import java.util.Properties;

/**
 * Server endpoints. BASE_URL is read once, when this class is initialized, from assets/server.properties
 * under the environment stored by ActivityGlobalSetting (formal when none is stored); it never ends in
 * '/', and each path below is appended to it.
 */
public class UrlManager {
    /**
     * 服务器地址
     */
    public static String BASE_URL = baseUrl();

    /**
     * 所存环境的服务器地址；BASE_URL 在启动时取一次
     */
    public static String baseUrl() {
        // Starts empty. If the asset cannot be read, the table stays empty and both lookups below
        // return null.
        Properties hosts = new Properties();
        // Any exception from getting the context, opening the asset or parsing it is caught, so an
        // unreadable file does not stop class initialization.
        try {
            // The asset is a Java properties file whose keys are environment values and whose
            // values are base addresses.
            InputStream in = ShanShanApplication.getContext().getAssets().open("server.properties");
            // Properties.load on a stream reads ISO 8859-1, so non-Latin text in the file needs
            // unicode escapes.
            hosts.load(in);
            in.close();
        } catch (Exception e) {
            // The exception is only printed, and baseUrl carries on with the empty table. BASE_URL
            // then becomes null, and Java concatenation turns each path into text such as
            // "null/user/login".
            e.printStackTrace();
        }
        // This read is outside the try and runs at the first use of any UrlManager field. If
        // GlobalInfoHelper throws here, initialization of the whole class fails.
        String host = GlobalInfoHelper.getInstance().getValue(GlobalEnum.base_url_host.getName());
        // Two-step lookup: use the entry for the stored value if the file has one, otherwise the
        // entry named by base_url_host_formal. Example: a stored value X with no X key falls back
        // to the formal entry, and if that key is missing too, the result is null. Every path
        // starts with '/', so an address in the file that ends with '/' would put '//' in every
        // URL.
        return hosts.getProperty(host, hosts.getProperty(GlobalEnum.base_url_host_formal.getName()));
    }

    // 账户
    /**
     * 登录
     */
    public static final String LOGIN_URL = BASE_URL + "/user/login";
    /**
     * 注册
     */
    public static final String REGIST = BASE_URL + "/user/regist";
    /**
     * 获取短信验证码
     */
    public static final String GET_VERIFICATION_CODE = BASE_URL + "/user/getVerificationCode";
    /**
     * 忘记密码(验证码重置)
     */
    public static final String FORGET_PASSWORD = BASE_URL + "/user/forgetPassword";
    /**
     * 修改密码
     */
    public static final String CHANGE_PWD = BASE_URL + "/user/changePassword";
    /**
     * 获取用户信息(本人或指定uid)
     */
    public static final String GET_USER_INFO = BASE_URL + "/user/getUserInfo";
    /**
     * 修改个人资料
     */
    public static final String MODIFY_PROFILE = BASE_URL + "/user/modifyProfile";
    /**
     * 上传图片
     */
    public static final String UPLOAD_IMAGE = BASE_URL + "/file/uploadImage";

    // 基础
    /**
     * 地区列表(国家/省/市)
     */
    public static final String API_base_areaCodeList = BASE_URL + "/base/areaCodeList";
    /**
     * 收藏/取消收藏
     */
    public static final String API_base_doFavorite = BASE_URL + "/base/doFavorite";
    /**
     * 点赞
     */
    public static final String API_Base_upvote = BASE_URL + "/base/upvote";
    /**
     * 检查版本更新
     */
    public static final String APP_UPDATE = BASE_URL + "/app/checkUpdate";
    /**
     * 联系我们、用户协议等链接
     */
    public static final String HTTP_API_APP_LINKS = BASE_URL + "/app/links";
    /**
     * 业务路由(interfacename指定接口)
     */
    public static final String API_HOME_BUSAPI_ROUTING = BASE_URL + "/busapi/routing";

    // 首页
    /**
     * 首页数据(工作室、医生、广告)
     */
    public static final String API__hotchpotch_getPublicStudioIndex = BASE_URL + "/hotchpotch/getPublicStudioIndex";
    /**
     * 推荐医生列表
     */
    public static final String API_hotchpotch_getPirorDoctorList = BASE_URL + "/hotchpotch/getPirorDoctorList";
    /**
     * 意见反馈
     */
    public static final String API_hotchpotch_doSubmitFeedback = BASE_URL + "/hotchpotch/doSubmitFeedback";

    // 工作室
    /**
     * 工作室列表
     */
    public static final String STUDIO_LIST_URL = BASE_URL + "/studio/list";
    /**
     * 推荐工作室列表
     */
    public static final String STUDIO_RECOMMED_LIST_URL = BASE_URL + "/studio/recommendList";
    /**
     * 搜索工作室
     */
    public static final String API_studio_search = BASE_URL + "/studio/search";
    /**
     * 我收藏的工作室
     */
    public static final String API_studio_getMyFavoriteList = BASE_URL + "/studio/getMyFavoriteList";
    /**
     * 工作室详情
     */
    public static final String API_studio_getStudio = BASE_URL + "/studio/getStudio";
    /**
     * 修改工作室单个字段
     */
    public static final String STUDIO_UPDATE_SIMPLE = BASE_URL + "/studio/updateSimple";
    /**
     * 工作室医生列表
     */
    public static final String API_studio_getDoctorList = BASE_URL + "/studio/getDoctorList";
    /**
     * 医生详情
     */
    public static final String API_studio_getDoctorInfo = BASE_URL + "/studio/getDoctorInfo";
    /**
     * 医生评价列表
     */
    public static final String API_studio_getReplyList = BASE_URL + "/studio/getReplyList";
    /**
     * 工作室详情(旧)
     */
    public static final String GET_STUDIO_DETAIL = BASE_URL + "/studio/detail";
    /**
     * 加入工作室
     */
    public static final String JOIN_STUDIO = BASE_URL + "/studio/join";
    /**
     * 申请加入工作室
     */
    public static final String API_doApplyStudio = BASE_URL + "/studio/doApply";
    /**
     * 同意加入工作室
     */
    public static final String API_doAggreJoin = BASE_URL + "/studio/doAgreeJoin";
    /**
     * 拒绝加入工作室
     */
    public static final String API_do_reject_studio = BASE_URL + "/studio/doRejectJoin";
    /**
     * 工作室成员列表
     */
    public static final String GET_STUDIO_MEMBERS = BASE_URL + "/studio/getMembers";
    /**
     * 删除工作室成员
     */
    public static final String DELETE_STUDIO_MEMBERS = BASE_URL + "/studio/deleteMembers";

    // 咨询
    /**
     * 提交咨询
     */
    public static final String API_studio_doSubmitVisit = BASE_URL + "/studio/doSubmitVisit";
    /**
     * 我的咨询列表
     */
    public static final String API_studio_getVisitListByPatient = BASE_URL + "/studio/getVisitListByPatient";
    /**
     * 咨询详情
     */
    public static final String API_STUDIO_getVisit = BASE_URL + "/studio/getVisit";
    /**
     * 关闭咨询
     */
    public static final String API_studio_doClosedVisit = BASE_URL + "/studio/doClosedVisit";
    /**
     * 结束咨询并评价
     */
    public static final String API_studio_doFinishedVisit = BASE_URL + "/studio/doFinishedVisit";
    /**
     * 打赏积分
     */
    public static final String API_studio_doGiveScore = BASE_URL + "/studio/doGiveScore";

    // 预约
    /**
     * 可预约日期
     */
    public static final String BOOKING_WORKDAY_LIST = BASE_URL + "/booking/workday/list";
    /**
     * 可预约时段
     */
    public static final String BOOKING_WORKDAY_GETTIMESCHEDULE = BASE_URL + "/booking/workday/getTimeSchedule";
    /**
     * 提交预约
     */
    public static final String BOOKING_SCHEDULE_INSERT = BASE_URL + "/booking/schedule/insert";
    /**
     * 我的预约
     */
    public static final String BOOKING_SCHEDULE_LISTBYUSER = BASE_URL + "/booking/schedule/listByUser";
    /**
     * 删除预约
     */
    public static final String BOOKING_SCHEDULE_DELETE = BASE_URL + "/booking/schedule/delete";
    /**
     * 取消预约
     */
    public static final String BOOKING_SCHEDULE_CANCEL = BASE_URL + "/booking/schedule/cancel";

    // 通知与消息
    /**
     * 未读消息与通知汇总
     */
    public static final String API_messageannouncement_latest = BASE_URL + "/messageannouncement/latest";
    /**
     * 通知列表
     */
    public static final String API_get_notices_list = BASE_URL + "/notices/list";
    /**
     * 最新通知
     */
    public static final String API_get_notices_latest = BASE_URL + "/notices/latest";
    /**
     * 通知详情
     */
    public static final String API_NOTICES_getNoticesInfo = BASE_URL + "/notices/getNoticesInfo";
    /**
     * 通知正文页面(HTML)
     */
    public static final String API_get_notices_context = BASE_URL + "/notices/context";
    /**
     * 消息列表
     */
    public static final String API_get_messages_list = BASE_URL + "/messages/list";
    /**
     * 最新消息
     */
    public static final String API_get_messages_latest = BASE_URL + "/messages/latest";
    /**
     * 查看消息
     */
    public static final String API_do_messages_view = BASE_URL + "/messages/view";

    // 讲座
    /**
     * 讲座列表
     */
    public static final String COURSE_LIST_URL = BASE_URL + "/lecture/list";
    /**
     * 讲座详情
     */
    public static final String GET_COURSE_DETAIL = BASE_URL + "/lecture/detail";
    /**
     * 讲座成员(报名/在线)
     */
    public static final String GET_COURSE_MEMBERS = BASE_URL + "/lecture/getMembers";
    /**
     * 报名、取消、进入、结束讲座
     */
    public static final String CHANGE_COURSE_STATE = BASE_URL + "/lecture/changeState";
    /**
     * 翻页
     */
    public static final String CHANGE_CLASS_PAGE = BASE_URL + "/lecture/changePage";
    /**
     * 切换发言模式
     */
    public static final String CHANGE_CLASS_VOICE_STATUS = BASE_URL + "/lecture/changeVoiceStatus";
    /**
     * 抢麦/放麦
     */
    public static final String CLASS_ROB_VOICE = BASE_URL + "/lecture/robVoice";
    /**
     * 踢出成员
     */
    public static final String CLASS_KICK_MEMBER = BASE_URL + "/lecture/kickMember";
    /**
     * 在线人数
     */
    public static final String GET_ONLINECOUNT = BASE_URL + "/lecture/getOnlineCount";
    /**
     * 讲座状态
     */
    public static final String GET_STATUS = BASE_URL + "/lecture/getStatus";
    /**
     * 提交听讲时长(直播)
     */
    public static final String CLASS_LISTEN_LECTURE = BASE_URL + "/lecture/listenLecture";
    /**
     * 提交听讲时长(重播)
     */
    public static final String CLASS_LISTEN_LECTURE_REPLAY = BASE_URL + "/lecture/listenLectureReplay";
    /**
     * 重播次数加一
     */
    public static final String API_addreplayclassroomtimes = BASE_URL + "/lecture/addReplayTimes";

    // 社区
    /**
     * 版块列表
     */
    public static final String API_BBS_BOARD_LIST = BASE_URL + "/bbs/board/list";
    /**
     * 关注的版块或用户的话题
     */
    public static final String API_BBS_TOPIC_FAVORITE_LIST = BASE_URL + "/bbs/topic/favoriteList";
    /**
     * 话题列表
     */
    public static final String API_BBS_TOPIC_LIST = BASE_URL + "/bbs/topic/list";
    /**
     * 话题详情
     */
    public static final String API_BBS_TOPIC_DETAIL = BASE_URL + "/bbs/topic/detail";
    /**
     * 发表话题
     */
    public static final String API_BBS_TOPIC_INSERT = BASE_URL + "/bbs/topic/insert";
    /**
     * 话题回复列表
     */
    public static final String API_BBS_REPLY_LIST = BASE_URL + "/bbs/reply/list";
    /**
     * 回复
     */
    public static final String API_BBS_REPLY_INSERT = BASE_URL + "/bbs/reply/insert";
    /**
     * 点赞话题或回复
     */
    public static final String API_BBS_COMPLEX_UPVOTE = BASE_URL + "/bbs/complex/upvote";
    /**
     * 关注版块或用户
     */
    public static final String API_BBS_FAVORITE_INSERT = BASE_URL + "/bbs/favorite/insert";
    /**
     * 取消关注
     */
    public static final String API_BBS_FAVORITE_DELETE = BASE_URL + "/bbs/favorite/delete";
}
