package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lectures: lists, detail, sign-up, the live class room and replays.
 * A lecture row (table "lectures") keeps the app's CourseInfo keys; a live one may give "startsin" and
 * "minutes" instead of stime/etime: they are then set from the time of the first read after a reset.
 * It also holds "online" (ids in the class room), "voicestatus" (0 teacher only, 1 members may speak)
 * and "speaker". Sign-ups are rows of "lecture_signups", listening times rows of "lecture_logs".
 */
class LectureApi {

    private static final String TIME = "yyyy年MM月dd日 HH:mm";
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    static void register(ApiServer s) {
        Store db = s.store();

        // COURSE_LIST_URL: flag 0 a studio's (sid), 1 the ones I teach, 2 the ones I signed up for, 3 all;
        // category live|repeat when sent
        s.on("/lecture/list", r -> {
            JSONObject me = r.login();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject l : db.list("lectures")) {
                int flag = r.num("flag", 3);
                if (flag == 0 && !l.optString("studioid").equals(r.str("sid"))
                        || flag == 1 && !l.optString("teacherid").equals(me.optString("id"))
                        || flag == 2 && signup(db, l, me) == null
                        || !r.str("category").isEmpty() && !r.str("category").equals(l.optString("category"))) continue;
                rows.add(view(db, l, me));
            }
            return r.page(rows);
        });

        // GET_COURSE_DETAIL
        s.on("/lecture/detail", r -> view(db, lecture(db, r), r.login()));

        // GET_COURSE_MEMBERS: flag 0 who signed up, 1 who is in the class room now (the teacher aside)
        s.on("/lecture/getMembers", r -> {
            r.login();
            JSONObject l = lecture(db, r);
            List<JSONObject> users = new ArrayList<>();
            if (r.num("flag", 0) == 0) {
                for (JSONObject su : db.where("lecture_signups", "lectureid", l.optString("id"))) {
                    users.add(user(db, su.optString("userid")));
                }
            } else {
                JSONArray online = l.getJSONArray("online");
                for (int i = 0; i < online.length(); i++) {
                    if (!online.getString(i).equals(l.optString("teacherid"))) {
                        users.add(user(db, online.getString(i)));
                    }
                }
            }
            return r.page(users);
        });

        // CHANGE_COURSE_STATE: flag 0 sign up, 1 cancel, 2 start (teacher) or enter, 3 end (teacher);
        // the app reads the top-level ronggroupid, confid, voiptoconfid and currpage
        s.on("/lecture/changeState", r -> {
            JSONObject me = r.login();
            JSONObject l = lecture(db, r);
            String status = l.optString("recordstatus");
            boolean teacher = l.optString("teacherid").equals(me.optString("id"));
            JSONObject su = signup(db, l, me);
            switch (r.num("flag", -1)) {
                case 0:
                    if (!"live".equals(l.optString("category")) || !"active".equals(status) && !"live".equals(status))
                        throw new ApiError(ApiError.FAILED, "讲座已结束，不能报名");
                    if (teacher) throw new ApiError(ApiError.FAILED, "讲师无需报名");
                    if (su != null) throw new ApiError(ApiError.FAILED, "您已报名该讲座");
                    if (db.where("lecture_signups", "lectureid", l.optString("id")).size() >= l.optInt("limited"))
                        throw new ApiError(ApiError.FAILED, "报名人数已满");
                    db.add("lecture_signups", new JSONObject().put("lectureid", l.optString("id"))
                            .put("userid", me.optString("id")).put("createdate", Store.now()));
                    return null;
                case 1:
                    if (su == null) throw new ApiError(ApiError.FAILED, "您还没有报名该讲座");
                    if (!"active".equals(status)) throw new ApiError(ApiError.FAILED, "讲座已开始，不能取消报名");
                    db.remove("lecture_signups", su);
                    return null;
                case 2:
                    if ("live".equals(l.optString("category"))) {
                        if (teacher && "active".equals(status)) {
                            if (parse(l.optString("stime")) > System.currentTimeMillis() + 600000)
                                throw new ApiError(ApiError.FAILED, "讲座开始前10分钟才能开讲");
                            l.put("recordstatus", "live");
                        } else if (!"live".equals(status)) {
                            throw new ApiError(ApiError.FAILED, "completed".equals(status) ? "讲座已结束" : "讲座还未开始");
                        } else if (!teacher && su == null) {
                            throw new ApiError(ApiError.FAILED, "请先报名该讲座");
                        }
                        JSONArray online = l.getJSONArray("online");
                        if (!contains(online, me.optString("id"))) online.put(me.optString("id"));
                    }
                    r.put("ronggroupid", l.optString("ronggroupid")).put("confid", l.optString("confid"))
                            .put("voiptoconfid", l.optString("voiptoconfid")).put("currpage", l.optInt("currpage"));
                    return null;
                case 3:
                    if (!teacher) throw new ApiError(ApiError.FAILED, "只有讲师可以结束讲座");
                    l.put("recordstatus", "completed").put("online", new JSONArray()).put("speaker", "");
                    return null;
                default:
                    throw new ApiError(ApiError.EMPTY, "操作类型错误");
            }
        });

        // CHANGE_CLASS_PAGE: the teacher turns the slides; the server keeps the page
        s.on("/lecture/changePage", r -> {
            JSONObject l = teaching(db, r);
            int page = r.num("page", -1);
            if (page < 0 || page >= l.getJSONArray("courseware").length())
                throw new ApiError(ApiError.FAILED, "没有这一页课件");
            l.put("currpage", page);
            return null;
        });

        // CHANGE_CLASS_VOICE_STATUS: 0 only the teacher speaks, 1 members may take the mic
        s.on("/lecture/changeVoiceStatus", r -> {
            JSONObject l = teaching(db, r);
            int status = r.num("status", -1);
            if (status != 0 && status != 1) throw new ApiError(ApiError.FAILED, "发言模式错误");
            l.put("voicestatus", status);
            if (status == 0) l.put("speaker", "");
            return null;
        });

        // CLASS_ROB_VOICE: a member in the class room takes (flag 0) or gives back (1) the mic
        s.on("/lecture/robVoice", r -> {
            JSONObject me = r.login();
            JSONObject l = lecture(db, r);
            String id = me.optString("id");
            if (!"live".equals(l.optString("recordstatus")) || !contains(l.getJSONArray("online"), id))
                throw new ApiError(ApiError.FAILED, "您不在讲座中");
            if (r.num("flag", 0) == 0) {
                if (l.optInt("voicestatus") != 1) throw new ApiError(ApiError.FAILED, "讲师已设置全体禁言");
                if (!l.optString("speaker").isEmpty() && !l.optString("speaker").equals(id))
                    throw new ApiError(ApiError.FAILED, "话筒正在被其他人使用");
                l.put("speaker", id);
            } else if (id.equals(l.optString("speaker"))) {
                l.put("speaker", "");
            }
            return null;
        });

        // CLASS_KICK_MEMBER: the teacher sends members (userids, comma separated) out of the class room
        s.on("/lecture/kickMember", r -> {
            JSONObject l = teaching(db, r);
            JSONArray online = new JSONArray();
            List<String> out = Arrays.asList(r.need("userids", "请选择学员").split(","));
            JSONArray was = l.getJSONArray("online");
            for (int i = 0; i < was.length(); i++) if (!out.contains(was.getString(i))) online.put(was.getString(i));
            if (online.length() == was.length()) throw new ApiError(ApiError.FAILED, "该学员不在讲座中");
            l.put("online", online);
            if (out.contains(l.optString("speaker"))) l.put("speaker", "");
            return null;
        });

        // GET_ONLINECOUNT: the top-level count of people in the class room
        s.on("/lecture/getOnlineCount", r -> {
            r.login();
            r.put("count", lecture(db, r).getJSONArray("online").length());
            return null;
        });

        // GET_STATUS: data.lecture_status is the voice status; the app also keeps the top-level access_token
        s.on("/lecture/getStatus", r -> {
            r.login();
            r.put("access_token", r.str("access_token"));
            return new JSONObject().put("lecture_status", String.valueOf(lecture(db, r).optInt("voicestatus")));
        });

        // CLASS_LISTEN_LECTURE / _REPLAY: a listening time (LectureLog); the minutes add to the user's period
        s.on("/lecture/listenLecture", r -> listen(db, r, "live"));
        s.on("/lecture/listenLectureReplay", r -> listen(db, r, "repeat"));

        // API_addreplayclassroomtimes: one more play of a replay
        s.on("/lecture/addReplayTimes", r -> {
            r.login();
            JSONObject l = lecture(db, r);
            if (!"repeat".equals(l.optString("category"))) throw new ApiError(ApiError.FAILED, "该讲座没有重播");
            l.put("repeatPlaytimes", l.optInt("repeatPlaytimes") + 1);
            return null;
        });
    }

    private static Object listen(Store db, Req r, String category) throws Exception {
        JSONObject me = r.login();
        JSONObject l = lecture(db, r.need("lectureid", "讲座不存在"));
        if (!category.equals(l.optString("category"))) throw new ApiError(ApiError.FAILED, "讲座不存在");
        int minutes = r.num("timespan", -1);
        if (minutes < 0) throw new ApiError(ApiError.EMPTY, "听讲时长错误");
        db.add("lecture_logs", new JSONObject().put("lectureid", l.optString("id")).put("userid", me.optString("id"))
                .put("category", category).put("starttime", r.need("starttime", "请填写开始时间"))
                .put("endtime", r.need("endtime", "请填写结束时间")).put("timespan", minutes));
        me.put("period", me.optInt("period") + minutes);
        if ("live".equals(category)) {
            JSONArray online = new JSONArray(), was = l.getJSONArray("online");
            for (int i = 0; i < was.length(); i++) if (!was.getString(i).equals(me.optString("id"))) online.put(was.getString(i));
            l.put("online", online);
        }
        return null;
    }

    /** the lecture of param id, its times set; refused when unknown */
    private static JSONObject lecture(Store db, Req r) throws Exception {
        return lecture(db, r.need("id", "讲座不存在"));
    }

    private static JSONObject lecture(Store db, String id) throws Exception {
        JSONObject l = db.find("lectures", "id", id);
        if (l == null) throw new ApiError(ApiError.FAILED, "讲座不存在");
        if (!l.has("stime")) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.MINUTE, l.optInt("startsin"));
            l.put("stime", new SimpleDateFormat(TIME).format(c.getTime()));
            c.add(Calendar.MINUTE, l.optInt("minutes", 60));
            l.put("etime", new SimpleDateFormat(TIME).format(c.getTime()));
        }
        if (!l.has("online")) l.put("online", new JSONArray());
        return l;
    }

    /** the lecture of param id when the current user is its teacher and it is live */
    private static JSONObject teaching(Store db, Req r) throws Exception {
        JSONObject me = r.login();
        JSONObject l = lecture(db, r);
        if (!l.optString("teacherid").equals(me.optString("id"))) throw new ApiError(ApiError.FAILED, "只有讲师可以操作");
        if (!"live".equals(l.optString("recordstatus"))) throw new ApiError(ApiError.FAILED, "讲座不在直播中");
        return l;
    }

    private static JSONObject signup(Store db, JSONObject lecture, JSONObject user) {
        for (JSONObject su : db.where("lecture_signups", "lectureid", lecture.optString("id"))) {
            if (su.optString("userid").equals(user.optString("id"))) return su;
        }
        return null;
    }

    /** a lecture as the user sees it: isteacher 0 for its teacher, issignup, the sign-up count, the teacher */
    private static JSONObject view(Store db, JSONObject row, JSONObject me) throws Exception {
        JSONObject l = Store.copy(lecture(db, row.optString("id")));
        l.remove("online");
        JSONObject teacher = user(db, row.optString("teacherid"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parse(l.optString("stime")));
        return l.put("teacher", teacher).put("isteacher", teacher.optString("id").equals(me.optString("id")) ? 0 : 1)
                .put("issignup", signup(db, row, me) == null ? 0 : 1)
                .put("signup", db.where("lecture_signups", "lectureid", row.optString("id")).size())
                .put("dayOfWeekCn", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /** a user as sent to the app; an empty nickname is left out, as the app shows it instead of the real name */
    private static JSONObject user(Store db, String id) {
        JSONObject u = Store.publicUser(db.find("users", "id", id));
        if (u.optString("nickname").isEmpty()) u.remove("nickname");
        return u;
    }

    private static long parse(String time) throws Exception {
        return new SimpleDateFormat(TIME).parse(time).getTime();
    }

    private static boolean contains(JSONArray a, String v) throws Exception {
        for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(v)) return true;
        return false;
    }
}
