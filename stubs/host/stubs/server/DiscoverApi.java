/*
 * Registers the discovery handlers on the ApiServer; each handler reads and changes rows of the
 * shared Store in place, so a studio edit or a new upvote count shows up in later requests. Studio
 * replies go through studio(), which copies the row, drops doctorids, adds the owner's public
 * fields, and marks isFavorite "1" or "0" and isupvotetoday "Y" or "N" for the caller. Doctor
 * lists go through Store.publicUser. Favourites work as a toggle on a matching favorites row. An
 * upvote is refused when the caller already has an upvotes row for that studio whose votedate
 * starts with the first ten characters of Store.now(). Reviews merge reviews rows with rated
 * visits and sort them newest first by createdate. A score given as a digit from 0 to 3 becomes
 * its SCORES name, so "2" becomes satisfied, shown as 满意.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Discover: home page, notice ticker, global search, studios (search, recommended, favourites, likes,
 * owner's edits), doctors with their reviews, following a user.
 * Tables: studios (ownerid, doctorids), users (usertype doctor), adverts, notices, reviews (doctorid,
 * studioid, patientid, evaluatescore very_satisfied|satisfied|general|unsatisfy...), favorites
 * (userid, favoritetype studio|user|board, refrecordid), upvotes (userid, reftable, refrecordid, votedate).
 * Rated visits (receiverid, evaluatescore as a name or its index in SCORES) count as reviews too.
 * /notices/list, /studio/list and /bbs/favorite/* are also served by CareApi, LegacyApi and BbsApi (same
 * tables), which register later and then win.
 */
class DiscoverApi {

    static void register(ApiServer s) {
        Store db = s.store();

        // API__hotchpotch_getPublicStudioIndex (TaskMain.getIndexData): top-level studios, doctors, adverts
        s.on("/hotchpotch/getPublicStudioIndex", r -> {
            List<JSONObject> studios = new ArrayList<>(db.list("studios"));
            studios.sort(Comparator.comparingInt((JSONObject o) -> -o.optInt("upvote")));
            r.put("studios", studios(db, r.page(studios), r.user));
            r.put("doctors", users(r.page(db.where("users", "usertype", "doctor"))));
            JSONArray ads = new JSONArray();
            String today = Store.now().substring(0, 10);
            for (JSONObject a : db.list("adverts"))
                if ("active".equals(a.optString("recordstatus")) && a.optString("effectdate").compareTo(today) <= 0
                        && a.optString("invaliddate").compareTo(today) >= 0) ads.put(a);
            r.put("adverts", ads);
            return null;
        });

        // API_HOME_BUSAPI_ROUTING (TaskMain.srearchData): top-level mapdata{studiolist, lecturelist, topiclist}
        s.on("/busapi/routing", r -> {
            r.login();
            if (!"general.search.listbykey".equals(r.str("interfacename"))) throw new ApiError(ApiError.FAILED, "未知接口");
            String key = r.need("key", "请输入关键字");
            JSONArray studios = new JSONArray(), lectures = new JSONArray(), topics = new JSONArray();
            for (JSONObject st : db.list("studios"))
                if (has(key, st, "name", "sdesc", "hospitalName", "region")) studios.put(studio(db, st, r.user));
            for (JSONObject l : db.list("lectures")) {
                if (!has(key, l, "title", "content")) continue;
                JSONObject teacher = db.find("users", "id", l.optString("teacherid"));
                JSONObject t = teacher == null ? new JSONObject() : Store.publicUser(teacher)
                        .put("mUserId", teacher.optString("id")).put("mHeadUrl", teacher.optString("headportrait"));
                // CourseInfo is filled by field name
                lectures.put(new JSONObject().put("courseId", l.optString("id")).put("courseName", l.optString("title"))
                        .put("title", l.optString("title")).put("content", l.optString("content"))
                        .put("image", l.optString("image")).put("bannerUrl", l.optString("image"))
                        .put("stime", l.optString("stime")).put("etime", l.optString("etime"))
                        .put("category", l.optString("category")).put("recordstatus", l.optString("recordstatus"))
                        .put("repeatPlaytimes", l.optInt("repeatPlaytimes"))
                        .put("isteacher", r.user.optString("id").equals(l.optString("teacherid")) ? 0 : 1).put("teacher", t));
            }
            for (JSONObject t : db.list("topics")) if (has(key, t, "title", "content")) topics.put(BbsApi.topic(db, t, false));
            r.put("mapdata", new JSONObject().put("studiolist", studios).put("lecturelist", lectures).put("topiclist", topics));
            return null;
        });

        // API_studio_search (TaskSearchStudio): key, studiotype, provinceid, cityid, page, size
        s.on("/studio/search", r -> studios(db, r.page(findStudios(db, r, r.str("key"))), r.user));

        // STUDIO_LIST_URL (TaskRecommendStudio: cityid, provinceid, studiotype; StudioListTask: keyword); a
        // handler shared with LegacyApi must keep these filters
        s.on("/studio/list", r -> r.num("flag", 0) == 2 ? LegacyApi.myStudios(db, r)
                : studios(db, r.page(findStudios(db, r, r.str("keyword"))), r.user));

        // API_studio_getMyFavoriteList (TaskMyFavoriteStudio): the current user's favourite studios
        s.on("/studio/getMyFavoriteList", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject f : favorites(db, r.login(), "studio")) {
                JSONObject st = db.find("studios", "id", f.optString("refrecordid"));
                if (st != null) mine.add(st);
            }
            return studios(db, r.page(mine), r.user);
        });

        // API_studio_getStudio (TaskStudioInfo.getStuidoInfo): top-level studio fields and doctors[]
        s.on("/studio/getStudio", r -> {
            JSONObject st = studioRow(db, r.need("studioId", "缺少工作室"));
            JSONObject out = studio(db, st, r.login());
            top(r, out);
            r.put("doctors", users(r.page(doctorsOf(db, st))));
            return null;
        });

        // STUDIO_UPDATE_SIMPLE (StudioHelper.saveSingleField): studioid, {field: value}; the owner only
        s.on("/studio/updateSimple", r -> {
            JSONObject st = studioRow(db, r.need("studioid", "缺少工作室"));
            if (!st.optString("ownerid").equals(r.login().optString("id"))) throw new ApiError(ApiError.FAILED, "只有工作室负责人可以修改");
            boolean changed = false;
            for (String field : new String[]{"name", "sdesc", "starttime", "endtime"}) {
                if (!r.params.has(field)) continue;
                if (field.equals("name") && r.str(field).trim().isEmpty()) throw new ApiError(ApiError.EMPTY, "名称不能为空");
                st.put(field, r.str(field));
                changed = true;
            }
            if (!changed) throw new ApiError(ApiError.EMPTY, "没有要修改的内容");
            r.msg("保存成功");
            return null;
        });

        // API_hotchpotch_getPirorDoctorList (TaskDoctor.getRecommend): key, page, size
        s.on("/hotchpotch/getPirorDoctorList", r -> {
            List<JSONObject> doctors = new ArrayList<>();
            for (JSONObject u : db.where("users", "usertype", "doctor"))
                if (r.str("key").isEmpty() || has(r.str("key"), u, "realname", "hospitalName", "skill")) doctors.add(u);
            doctors.sort(Comparator.comparingInt((JSONObject o) -> -o.optInt("teacherscore")));
            return users(r.page(doctors));
        });

        // API_studio_getDoctorList (TaskDoctor.getStudioDoctor): studioId, page, size
        s.on("/studio/getDoctorList", r -> users(r.page(doctorsOf(db, studioRow(db, r.need("studioId", "缺少工作室"))))));

        // API_studio_getDoctorInfo (TaskDoctorInfo.getDoctorInfo): top-level doctor fields, data[] reviews
        s.on("/studio/getDoctorInfo", r -> {
            JSONObject me = r.login();
            JSONObject doctor = db.find("users", "id", r.need("doctorId", "缺少医生"));
            if (doctor == null || !"doctor".equals(doctor.optString("usertype"))) throw new ApiError(ApiError.FAILED, "医生不存在");
            List<JSONObject> reviews = reviews(db, doctor.optString("id"), "");
            int good = 0;
            for (JSONObject v : reviews) if (v.optString("evaluatescore").endsWith("satisfied")) good++;
            JSONObject out = Store.publicUser(doctor);
            top(r, out);
            r.put("goodReputation", String.valueOf(good)).put("totalReputation", String.valueOf(reviews.size()));
            r.put("user_isfavorite", String.valueOf(favorite(db, me, "user", doctor.optString("id")) != null));
            return new JSONArray(reviews);
        });

        // API_studio_getReplyList (TaskDoctorInfo.getReplayList): doctorId, refrecordid (studio, may be absent)
        s.on("/studio/getReplyList", r -> {
            r.login();
            return r.page(reviews(db, r.need("doctorId", "缺少医生"), r.str("refrecordid")));
        });

        // API_base_doFavorite (TaskHotchpotch.doFavorite): refrecordid, refrecordType studio; a toggle
        s.on("/base/doFavorite", r -> {
            JSONObject me = r.login();
            String type = r.need("refrecordType", "缺少收藏类型");
            if (!type.equals("studio")) throw new ApiError(ApiError.FAILED, "不支持的收藏类型");
            String id = studioRow(db, r.need("refrecordid", "缺少工作室")).optString("id");
            JSONObject f = favorite(db, me, type, id);
            if (f != null) {
                db.remove("favorites", f);
                r.msg("已取消关注");
            } else {
                addFavorite(db, me, type, id);
                r.msg("关注成功");
            }
            return null;
        });

        // API_Base_upvote (TaskStudioInfo.doUpvote): reftable studio, refrecordid, votedate; once a day
        s.on("/base/upvote", r -> {
            JSONObject me = r.login();
            if (!"studio".equals(r.str("reftable"))) throw new ApiError(ApiError.FAILED, "不支持的点赞类型");
            JSONObject st = studioRow(db, r.need("refrecordid", "缺少工作室"));
            if (upvotedToday(db, me, st)) throw new ApiError(ApiError.FAILED, "今天已经点过赞了");
            db.add("upvotes", new JSONObject().put("userid", me.optString("id")).put("reftable", "studio")
                    .put("refrecordid", st.optString("id")).put("votedate", Store.now()));
            st.put("upvote", st.optInt("upvote") + 1);
            r.msg("点赞成功");
            return null;
        });
    }

    /** puts each field of the row at the top level of the reply */
    private static void top(Req r, JSONObject row) {
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, row.opt(k));
        }
    }

    /** true when one of the row's fields contains the key */
    private static boolean has(String key, JSONObject row, String... fields) {
        for (String f : fields) if (row.optString(f).contains(key)) return true;
        return false;
    }

    private static JSONObject studioRow(Store db, String id) {
        JSONObject st = db.find("studios", "id", id);
        if (st == null) throw new ApiError(ApiError.FAILED, "工作室不存在");
        return st;
    }

    /** the studios matching key, studiotype, provinceid and cityid (each only when sent) */
    private static List<JSONObject> findStudios(Store db, Req r, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject st : db.list("studios")) {
            if (!key.isEmpty() && !has(key, st, "name", "sdesc", "hospitalName")) continue;
            if (!r.str("studiotype").isEmpty() && !r.str("studiotype").equals(st.optString("studiotype"))) continue;
            if (!r.str("provinceid").isEmpty() && !r.str("provinceid").equals(st.optString("provinceid"))) continue;
            if (!r.str("cityid").isEmpty() && !r.str("cityid").equals(st.optString("cityid"))) continue;
            out.add(st);
        }
        return out;
    }

    private static JSONArray studios(Store db, JSONArray rows, JSONObject me) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) out.put(studio(db, rows.getJSONObject(i), me));
        return out;
    }

    /** a studio as the app reads it (StudioModule / StudioInfo): with its owner and my favourite / like */
    private static JSONObject studio(Store db, JSONObject st, JSONObject me) throws Exception {
        JSONObject out = Store.copy(st);
        out.remove("doctorids");
        JSONObject owner = db.find("users", "id", st.optString("ownerid"));
        out.put("user", owner == null ? new JSONObject() : Store.publicUser(owner));
        out.put("isFavorite", me != null && favorite(db, me, "studio", st.optString("id")) != null ? "1" : "0");
        out.put("isupvotetoday", me != null && upvotedToday(db, me, st) ? "Y" : "N");
        return out;
    }

    private static List<JSONObject> doctorsOf(Store db, JSONObject st) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = st.optJSONArray("doctorids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject u = db.find("users", "id", ids.optString(i));
            if (u != null) out.add(u);
        }
        return out;
    }

    private static JSONArray users(JSONArray rows) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) out.put(Store.publicUser(rows.getJSONObject(i)));
        return out;
    }

    /** the scores from worst to best (a rated visit keeps the index), with their names */
    private static final String[] SCORES = {"unsatisfy", "general", "satisfied", "very_satisfied"};
    private static final String[] SCORE_NAMES = {"不满意", "一般", "满意", "非常满意"};

    /** the doctor's reviews (seeded ones and rated visits) as DoctorCommentModule, newest first */
    private static List<JSONObject> reviews(Store db, String doctorId, String studioId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : db.where("reviews", "doctorid", doctorId))
            if (studioId.isEmpty() || studioId.equals(v.optString("studioid"))) rows.add(v);
        for (JSONObject v : db.where("visits", "receiverid", doctorId))
            if (!v.optString("evaluatescore").isEmpty() && (studioId.isEmpty() || studioId.equals(v.optString("refrecordid"))))
                rows.add(Store.copy(v).put("id", v.optString("visitid")).put("createdate", v.optString("evaluatetime")));
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString("createdate")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : rows) {
            JSONObject patient = db.find("users", "id", v.optString("patientid"));
            String score = v.optString("evaluatescore");
            if (score.matches("[0-3]")) score = SCORES[Integer.parseInt(score)];
            JSONObject c = new JSONObject().put("id", v.optString("id")).put("evaluatescore", score)
                    .put("evaluatecontent", v.optString("evaluatecontent")).put("visitcontent", v.optString("visitcontent"))
                    .put("isanonymous", v.optString("isanonymous"));
            for (int i = 0; i < SCORES.length; i++) if (SCORES[i].equals(score)) c.put("evaluatescoreName", SCORE_NAMES[i]);
            if (patient != null) for (String k : new String[]{"headportrait", "mobile", "username", "realname"}) c.put(k, patient.optString(k));
            out.add(c);
        }
        return out;
    }

    private static List<JSONObject> favorites(Store db, JSONObject me, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : db.where("favorites", "userid", me.optString("id")))
            if (type.equals(f.optString("favoritetype"))) out.add(f);
        return out;
    }

    private static JSONObject favorite(Store db, JSONObject me, String type, String id) {
        for (JSONObject f : favorites(db, me, type)) if (id.equals(f.optString("refrecordid"))) return f;
        return null;
    }

    private static void addFavorite(Store db, JSONObject me, String type, String id) throws Exception {
        db.add("favorites", new JSONObject().put("userid", me.optString("id")).put("favoritetype", type)
                .put("refrecordid", id).put("createdate", Store.now()));
    }

    /** the id of the user or board to follow; refused when there is none */
    private static String target(Store db, String type, String id) {
        JSONObject row = type.equals("user") ? db.find("users", "id", id) : type.equals("board") ? db.find("boards", "boardid", id) : null;
        if (row == null) throw new ApiError(ApiError.FAILED, type.equals("user") ? "用户不存在" : "关注对象不存在");
        return id;
    }

    private static boolean upvotedToday(Store db, JSONObject me, JSONObject st) {
        String today = Store.now().substring(0, 10);
        for (JSONObject u : db.where("upvotes", "userid", me.optString("id")))
            if ("studio".equals(u.optString("reftable")) && st.optString("id").equals(u.optString("refrecordid"))
                    && u.optString("votedate").startsWith(today)) return true;
        return false;
    }
}
