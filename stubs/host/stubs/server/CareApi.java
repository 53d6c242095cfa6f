package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Care: appointments, consultations, notices and messages.
 * Tables: "workslots" {studioid, weekday (1 = Monday .. 7), starttime, endtime, capacity} (seed: when a
 * studio takes appointments); "bookings" {orderid, studioid, studioname, userid, customername, age,
 * phonenumber, medicalcardno, remark, deliverydate, createdate, recordstatus active|paid|cancel};
 * "visits" (VisitModule keys, plus imgs[]); "notices" (seed) and "notice_reads" {noticeid, userid};
 * "score_gifts" {fromid, toid, score, createdate}. A visit is "waiting" until a doctor of the studio
 * takes it (receiverid; the doctors' own app does that), "talking" then, "finished" once rated.
 */
class CareApi {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /** ActivityDoComment's choices, as the EVALUATE_n scores the consultation page shows */
    private static final List<String> SCORES = List.of("unsatisfy", "general", "satisfied", "very_satisfied");

    static void register(ApiServer s) {
        Store db = s.store();

        // BOOKING_WORKDAY_LIST (TaskWorkdayList.getList): studioid, startday, endday; the days the
        // studio takes appointments, with their places and bookings
        s.on("/booking/workday/list", r -> {
            r.login();
            JSONObject studio = studio(db, r);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(day.parse(r.need("startday", "请选择日期")));
            Date end = day.parse(r.need("endday", "请选择日期"));
            JSONArray out = new JSONArray();
            for (int n = 0; !c.getTime().after(end) && n < 62; n++, c.add(Calendar.DATE, 1)) {
                String date = day.format(c.getTime());
                int capacity = 0;
                for (JSONObject slot : slots(db, studio, date)) capacity += slot.optInt("capacity");
                if (capacity == 0) continue;
                out.put(new JSONObject().put("calander", date).put("calanderweekcn", WEEK[weekday(date) - 1])
                        .put("caltype", "workday").put("capacity", String.valueOf(capacity))
                        .put("bookingcount", String.valueOf(booked(db, studio, date, null))));
            }
            return out;
        });

        // BOOKING_WORKDAY_GETTIMESCHEDULE (TaskWorkdayList.getTimesList): studioid, workday; its time slots
        s.on("/booking/workday/getTimeSchedule", r -> {
            r.login();
            JSONObject studio = studio(db, r);
            String date = r.need("workday", "请选择日期");
            JSONArray out = new JSONArray();
            for (JSONObject slot : slots(db, studio, date)) {
                out.put(new JSONObject().put("calander", date).put("starttime", slot.optString("starttime"))
                        .put("endtime", slot.optString("endtime")).put("capacity", slot.optString("capacity"))
                        .put("bookingcount", String.valueOf(booked(db, studio, date, slot.optString("starttime")))));
            }
            return out;
        });

        // BOOKING_SCHEDULE_INSERT (TaskScheduleInsert): studioid, bookingdate "yyyy-MM-dd HH:mm" (the slot's
        // start), userid, age, customername, phonenumber, medicalcardno, remark; the app reads the
        // top-level invaliddate (the slot's end)
        s.on("/booking/schedule/insert", r -> {
            JSONObject me = r.login();
            JSONObject studio = studio(db, r);
            String name = r.need("customername", "请填写姓名");
            String phone = r.need("phonenumber", "请填写电话号码");
            String when = r.need("bookingdate", "请选择预约时段");
            if (!when.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) throw new ApiError(ApiError.FAILED, "预约时段有误");
            String date = when.substring(0, 10), start = when.substring(11);
            JSONObject slot = null;
            for (JSONObject sl : slots(db, studio, date)) if (start.equals(sl.optString("starttime"))) slot = sl;
            if (slot == null) throw new ApiError(ApiError.FAILED, "该时段不接受预约");
            String invalid = date + " " + slot.optString("endtime") + ":00";
            if (invalid.compareTo(Store.now()) < 0) throw new ApiError(ApiError.FAILED, "该时段已过");
            if (booked(db, studio, date, start) >= slot.optInt("capacity")) throw new ApiError(ApiError.FAILED, "该时段已约满");
            for (JSONObject b : db.where("bookings", "userid", me.optString("id"))) {
                if (b.optString("deliverydate").equals(when + ":00") && studio.optString("id").equals(b.optString("studioid"))
                        && !"cancel".equals(b.optString("recordstatus"))) throw new ApiError(ApiError.FAILED, "您已预约该时段");
            }
            db.add("bookings", new JSONObject().put("orderid", db.newId()).put("studioid", studio.optString("id"))
                    .put("studioname", studio.optString("name")).put("userid", me.optString("id"))
                    .put("customername", name).put("age", r.str("age")).put("phonenumber", phone)
                    .put("medicalcardno", r.str("medicalcardno")).put("remark", r.str("remark"))
                    .put("deliverydate", when + ":00").put("createdate", Store.now()).put("recordstatus", "active"));
            r.put("invaliddate", invalid).msg("预约成功");
            return null;
        });

        // BOOKING_SCHEDULE_LISTBYUSER (TaskAppintmentList): userid, page, size; the user's bookings, latest first
        s.on("/booking/schedule/listByUser", r -> {
            JSONObject me = r.login();
            List<JSONObject> rows = new ArrayList<>(db.where("bookings", "userid", me.optString("id")));
            rows.sort((a, b) -> b.optString("deliverydate").compareTo(a.optString("deliverydate")));
            return r.page(rows);
        });

        // BOOKING_SCHEDULE_DELETE (TaskScheduleDelete.delete): orderid; an "active" booking is dropped
        s.on("/booking/schedule/delete", r -> {
            JSONObject b = booking(db, r);
            if (!"active".equals(b.optString("recordstatus"))) throw new ApiError(ApiError.FAILED, "该预约不能删除");
            db.remove("bookings", b);
            r.msg("取消成功");
            return null;
        });

        // BOOKING_SCHEDULE_CANCEL (TaskScheduleDelete.cancle): orderid; a "paid" booking is cancelled
        s.on("/booking/schedule/cancel", r -> {
            JSONObject b = booking(db, r);
            if (!"paid".equals(b.optString("recordstatus"))) throw new ApiError(ApiError.FAILED, "该预约不能取消");
            b.put("recordstatus", "cancel");
            r.msg("取消成功");
            return null;
        });

        // API_studio_doSubmitVisit (TaskConsultation.doSubmitVisit): reftable "studio", refrecordid, age,
        // gender M|F, isguest Y|N, medicalcardno, visitcontent, imgUrlStr (uploaded photo URLs, comma-joined)
        s.on("/studio/doSubmitVisit", r -> {
            JSONObject me = r.login();
            JSONObject studio = db.find("studios", "id", r.need("refrecordid", "请选择工作室"));
            if (studio == null) throw new ApiError(ApiError.FAILED, "工作室不存在");
            String content = r.need("visitcontent", "咨询内容不得少于20个字");
            if (content.length() < 20) throw new ApiError(ApiError.FAILED, "咨询内容不得少于20个字");
            String age = r.need("age", "年龄不能为空");
            String id = db.newId(), now = Store.now();
            JSONArray imgs = new JSONArray();
            for (String url : r.str("imgUrlStr").split(",")) {
                if (url.trim().isEmpty()) continue;
                imgs.put(new JSONObject().put("visitattachid", db.newId()).put("visitid", id)
                        .put("seqno", String.valueOf(imgs.length() + 1)).put("attachpath", url.trim())
                        .put("recordstatus", "active").put("createdate", now));
            }
            db.add("visits", new JSONObject().put("visitid", id).put("visittime", now).put("visitcontent", content)
                    .put("reftable", "studio").put("refrecordid", studio.optString("id")).put("refrecordname", studio.optString("name"))
                    .put("patientid", me.optString("id")).put("receiverid", "").put("receivername", "")
                    .put("recordstatus", "waiting").put("recordstatusdesc", "待回复").put("ages", age)
                    .put("gender", "F".equalsIgnoreCase(r.str("gender")) ? "F" : "M").put("isguest", "Y".equalsIgnoreCase(r.str("isguest")) ? "Y" : "N")
                    .put("medicalcardno", r.str("medicalcardno")).put("createdate", now).put("modifydate", now).put("imgs", imgs));
            r.msg("提交成功");
            return null;
        });

        // API_studio_getVisitListByPatient (TaskConsultation): page, size, selectType "talking" for the
        // unfinished ones; the user's consultations, latest first, each with its doctor ({} until one replies)
        s.on("/studio/getVisitListByPatient", r -> {
            JSONObject me = r.login();
            boolean talking = "talking".equals(r.str("selectType"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : db.where("visits", "patientid", me.optString("id"))) {
                if (!talking || !"finished".equals(v.optString("recordstatus"))) rows.add(visit(db, v, true));
            }
            rows.sort((a, b) -> b.optString("createdate").compareTo(a.optString("createdate")));
            return r.page(rows);
        });

        // API_STUDIO_getVisit (TaskVisitInfo): visitId; for its patient or its doctor
        s.on("/studio/getVisit", r -> visit(db, mine(db, r, true), false));

        // API_studio_doFinishedVisit (TaskDoComment.doSubmit): visitId, evaluatescore (very_satisfied,
        // satisfied, general, unsatisfy), evaluatecontent, isanonymous Y|N; rates and ends the consultation
        s.on("/studio/doFinishedVisit", r -> {
            JSONObject v = mine(db, r, false);
            int score = SCORES.indexOf(r.str("evaluatescore"));
            if (score < 0) throw new ApiError(ApiError.EMPTY, "请选择满意程度");
            if (v.optString("receiverid").isEmpty()) throw new ApiError(ApiError.FAILED, "医生尚未回复，不能评价");
            if (!v.optString("evaluatescore").isEmpty()) throw new ApiError(ApiError.FAILED, "该咨询已评价");
            String now = Store.now();
            v.put("evaluatescore", String.valueOf(score)).put("evaluatecontent", r.str("evaluatecontent"))
                    .put("isanonymous", "Y".equals(r.str("isanonymous")) ? "Y" : "N").put("evaluatetime", now)
                    .put("recordstatus", "finished").put("recordstatusdesc", "已结束").put("closetime", now).put("modifydate", now);
            r.msg("评价成功");
            return null;
        });

        // API_studio_doGiveScore (TaskDoComment.doGiveScore): recordId (the doctor's id), score; moves the
        // points from the user's integral to the doctor's
        s.on("/studio/doGiveScore", r -> {
            JSONObject me = r.login();
            JSONObject doctor = db.find("users", "id", r.need("recordId", "医生不存在"));
            if (doctor == null || !"doctor".equals(doctor.optString("usertype"))) throw new ApiError(ApiError.FAILED, "医生不存在");
            int score = r.num("score", 0);
            if (score <= 0) throw new ApiError(ApiError.EMPTY, "请输入赠送积分");
            if (score > me.optInt("integral")) throw new ApiError(ApiError.FAILED, "赠送积分不能多于持有积分");
            me.put("integral", me.optInt("integral") - score);
            doctor.put("integral", doctor.optInt("integral") + score);
            db.add("score_gifts", new JSONObject().put("fromid", me.optString("id")).put("toid", doctor.optString("id"))
                    .put("score", score).put("createdate", Store.now()));
            r.msg("积分转赠成功");
            return null;
        });

        // API_get_notices_list (NoticesTask.requestList): page, size; data{notices[]}, latest first, each
        // with readed for the user (the text is on the notice's page)
        s.on("/notices/list", r -> {
            JSONArray page = r.page(notices(db)), out = new JSONArray();
            for (int i = 0; i < page.length(); i++) out.put(notice(db, r, page.getJSONObject(i), false));
            return new JSONObject().put("notices", out);
        });

        // API_get_notices_latest (NoticesTask.requestLatest): data{notices{the latest}}
        s.on("/notices/latest", r -> new JSONObject().put("notices", latest(db, r)));

        // API_NOTICES_getNoticesInfo (TaskNotices, a pushed notice): noticeid; the notice with its text, now read
        s.on("/notices/getNoticesInfo", r -> notice(db, r, read(db, r), true));

        // API_get_notices_context (ShowNoticesActivity's WebView): noticeid; the notice's page (its body is
        // HTML), now read
        s.on("/notices/context", r -> {
            JSONObject n = read(db, r);
            return new ApiServer.Raw("text/html;charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                    + html(n.optString("title")) + "</title></head><body><h3>" + html(n.optString("title")) + "</h3><p>"
                    + n.optString("body") + "</p></body></html>");
        });

        // API_messageannouncement_latest (MainTask): the latest notice and message, and the unread counts
        s.on("/messageannouncement/latest", r -> {
            JSONObject me = r.login();
            int notices = 0, messages = 0;
            for (JSONObject n : db.list("notices")) if (!isRead(db, n, me)) notices++;
            JSONObject out = new JSONObject().put("notices", latest(db, r));
            List<JSONObject> mine = db.where("messages", "touserid", me.optString("id"));
            for (JSONObject m : mine) if (!"1".equals(m.optString("isread"))) messages++;
            if (!mine.isEmpty()) out.put("messages", new JSONObject().put("message", Store.copy(mine.get(mine.size() - 1))));
            return out.put("noticeUnreadCount", String.valueOf(notices)).put("messageUnReadCount", String.valueOf(messages))
                    .put("totalUnreadCount", String.valueOf(notices + messages));
        });
    }

    /** the studio of param studioid, or refused */
    private static JSONObject studio(Store db, Req r) {
        JSONObject st = db.find("studios", "id", r.need("studioid", "请选择就诊工作室"));
        if (st == null) throw new ApiError(ApiError.FAILED, "工作室不存在");
        return st;
    }

    /** 1 = Monday .. 7 = Sunday */
    private static int weekday(String date) {
        return java.time.LocalDate.parse(date).getDayOfWeek().getValue();
    }

    private static List<JSONObject> slots(Store db, JSONObject studio, String date) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject slot : db.where("workslots", "studioid", studio.optString("id"))) {
            if (slot.optInt("weekday") == weekday(date)) out.add(slot);
        }
        return out;
    }

    /** bookings (not cancelled) of the studio on the date, at the start time when given */
    private static int booked(Store db, JSONObject studio, String date, String start) {
        int n = 0;
        String prefix = date + (start == null ? "" : " " + start + ":");
        for (JSONObject b : db.where("bookings", "studioid", studio.optString("id"))) {
            if (b.optString("deliverydate").startsWith(prefix) && !"cancel".equals(b.optString("recordstatus"))) n++;
        }
        return n;
    }

    /** the booking of param orderid when it is the current user's, or refused */
    private static JSONObject booking(Store db, Req r) {
        JSONObject me = r.login();
        JSONObject b = db.find("bookings", "orderid", r.need("orderid", "预约不存在"));
        if (b == null || !me.optString("id").equals(b.optString("userid"))) throw new ApiError(ApiError.FAILED, "预约不存在");
        return b;
    }

    /** the visit of param visitId when the current user is its patient (or, when doctorToo, its doctor) */
    private static JSONObject mine(Store db, Req r, boolean doctorToo) {
        String me = r.login().optString("id");
        JSONObject v = db.find("visits", "visitid", r.need("visitId", "咨询不存在"));
        if (v == null || !me.equals(v.optString("patientid")) && !(doctorToo && me.equals(v.optString("receiverid"))))
            throw new ApiError(ApiError.FAILED, "咨询不存在");
        return v;
    }

    /** a visit as sent: with its doctor (and his name) once one took it, else {} when always */
    private static JSONObject visit(Store db, JSONObject v, boolean always) throws Exception {
        JSONObject out = Store.copy(v);
        JSONObject doctor = db.find("users", "id", v.optString("receiverid"));
        if (doctor != null) {
            out.put("doctor", Store.publicUser(doctor)).put("receivername", doctor.optString("realname"))
                    .put("receiverPhone", doctor.optString("mobile"));
        } else if (always) {
            out.put("doctor", new JSONObject());
        }
        return out;
    }

    private static List<JSONObject> notices(Store db) {
        List<JSONObject> rows = new ArrayList<>(db.list("notices"));
        rows.sort((a, b) -> b.optString("createdate").compareTo(a.optString("createdate")));
        return rows;
    }

    private static JSONObject latest(Store db, Req r) throws Exception {
        List<JSONObject> rows = notices(db);
        return rows.isEmpty() ? null : notice(db, r, rows.get(0), false);
    }

    private static boolean isRead(Store db, JSONObject n, JSONObject user) {
        if (user == null) return false;
        for (JSONObject read : db.where("notice_reads", "noticeid", n.optString("noticeid"))) {
            if (user.optString("id").equals(read.optString("userid"))) return true;
        }
        return false;
    }

    /** a notice as sent, with readed for the user; the text only when withBody */
    private static JSONObject notice(Store db, Req r, JSONObject n, boolean withBody) throws Exception {
        JSONObject out = Store.copy(n).put("readed", String.valueOf(isRead(db, n, r.user)));
        if (!withBody) out.remove("body");
        return out;
    }

    /** the notice of param noticeid, marked read for the user (when logged in) */
    private static JSONObject read(Store db, Req r) throws Exception {
        JSONObject n = db.find("notices", "noticeid", r.need("noticeid", "通知不存在"));
        if (n == null) throw new ApiError(ApiError.FAILED, "通知不存在");
        if (r.user != null && !isRead(db, n, r.user)) {
            db.add("notice_reads", new JSONObject().put("noticeid", n.optString("noticeid")).put("userid", r.user.optString("id")));
        }
        return n;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
