package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Older screens: studio list and applying, studio detail, join and members, join requests.
 * Tables: "studio_members" {sid, userid, createdate} (the owner is a member too) and "messages"
 * (join requests to a studio's owner: Message keys plus touserid and fromuserid).
 */
class LegacyApi {

    static void register(ApiServer s) {
        Store db = s.store();

        // STUDIO_RECOMMED_LIST_URL (StudioListTask.requestRecommed): flag, keyword, page, size;
        // the studios the user has not joined, as StudioInfo
        s.on("/studio/recommendList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject st : db.list("studios")) {
                if (!isMember(db, st.optString("id"), r.user) && st.optString("name").contains(r.str("keyword"))) {
                    rows.add(studio(db, st, r.user));
                }
            }
            return r.page(rows);
        });

        // GET_STUDIO_DETAIL (GetStudioDetailTask): sid
        s.on("/studio/detail", r -> studio(db, find(db, r), r.user));

        // JOIN_STUDIO (JoinStudioTask): sid; the user joins at once
        s.on("/studio/join", r -> {
            JSONObject me = r.login();
            JSONObject st = find(db, r);
            if (isMember(db, st.optString("id"), me)) throw new ApiError(ApiError.FAILED, "您已加入该工作室");
            addMember(db, st.optString("id"), me.optString("id"));
            return null;
        });

        // API_doApplyStudio (ApplyStudioTask): context (the verification text), sid; a join
        // request to the studio's owner, who agrees or refuses it from the message list
        s.on("/studio/doApply", r -> {
            JSONObject me = r.login();
            JSONObject st = find(db, r);
            String text = r.need("context", "未输入验证信息");
            if (isMember(db, st.optString("id"), me)) throw new ApiError(ApiError.FAILED, "您已加入该工作室");
            for (JSONObject m : db.where("messages", "fromuserid", me.optString("id"))) {
                if (m.optString("refrecordid").equals(st.optString("id")) && "active".equals(m.optString("recordstatus")))
                    throw new ApiError(ApiError.FAILED, "已申请，请等待审核");
            }
            String now = Store.now();
            db.add("messages", new JSONObject().put("messageid", db.newId()).put("messagetype", "apply")
                    .put("recordstatus", "active").put("reftable", "studio").put("refrecordid", st.optString("id"))
                    .put("touserid", st.optString("ownerid")).put("fromuserid", me.optString("id"))
                    .put("title", "申请加入" + st.optString("name")).put("content", text)
                    .put("createtime", now).put("modifytime", now).put("isread", "0"));
            return null;
        });

        // GET_STUDIO_MEMBERS (GetStudioMembersTask): sid, page, size
        s.on("/studio/getMembers", r -> {
            JSONObject st = find(db, r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : db.where("studio_members", "sid", st.optString("id"))) {
                JSONObject u = db.find("users", "id", m.optString("userid"));
                if (u != null) rows.add(user(u));
            }
            return r.page(rows);
        });

        // DELETE_STUDIO_MEMBERS (DeleteStudioMembersTask): sid, memberids ("u1,u2"); owner only
        s.on("/studio/deleteMembers", r -> {
            JSONObject st = owned(db, r);
            List<String> ids = Arrays.asList(r.need("memberids", "请选择要删除的成员").split(","));
            if (ids.contains(st.optString("ownerid"))) throw new ApiError(ApiError.FAILED, "不能删除工作室负责人");
            for (JSONObject m : db.where("studio_members", "sid", st.optString("id"))) {
                if (ids.contains(m.optString("userid"))) db.remove("studio_members", m);
            }
            return null;
        });

        // API_doAggreJoin / API_do_reject_studio (NoticesTask.requestAggre / requestReject):
        // sid, messageId; the owner settles an open join request
        s.on("/studio/doAgreeJoin", r -> {
            JSONObject m = request(db, r);
            if (!isMember(db, m.optString("refrecordid"), db.find("users", "id", m.optString("fromuserid"))))
                addMember(db, m.optString("refrecordid"), m.optString("fromuserid"));
            m.put("recordstatus", "agreed").put("modifytime", Store.now());
            r.msg("已同意");
            return null;
        });
        s.on("/studio/doRejectJoin", r -> {
            request(db, r).put("recordstatus", "rejected").put("modifytime", Store.now());
            r.msg("已拒绝");
            return null;
        });

        // API_get_messages_list (NoticesTask.requestMessageList): page, size; the user's
        // messages, newest first, as data{messages[{message{...}, sender fields}]}
        s.on("/messages/list", r -> {
            JSONObject me = r.login();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : db.where("messages", "touserid", me.optString("id"))) rows.add(0, message(db, m));
            return new JSONObject().put("messages", r.page(rows));
        });

        // API_do_messages_view (NoticesTask.requestMessageView): messageid; marks it read
        s.on("/messages/view", r -> {
            JSONObject me = r.login();
            JSONObject m = db.find("messages", "messageid", r.need("messageid", "消息不存在"));
            if (m == null || !me.optString("id").equals(m.optString("touserid")))
                throw new ApiError(ApiError.FAILED, "消息不存在");
            m.put("isread", "1");
            return message(db, m);
        });
    }

    /** the studio of param sid, or refused */
    private static JSONObject find(Store db, Req r) {
        JSONObject st = db.find("studios", "id", r.need("sid", "工作室不存在"));
        if (st == null) throw new ApiError(ApiError.FAILED, "工作室不存在");
        return st;
    }

    /** the studio of param sid when the current user owns it, or refused */
    private static JSONObject owned(Store db, Req r) {
        JSONObject me = r.login();
        JSONObject st = find(db, r);
        if (!me.optString("id").equals(st.optString("ownerid")))
            throw new ApiError(ApiError.FAILED, "只有工作室负责人可以管理成员");
        return st;
    }

    /** the open join request messageId to the studio sid, which the current user owns */
    private static JSONObject request(Store db, Req r) {
        JSONObject st = owned(db, r);
        JSONObject m = db.find("messages", "messageid", r.need("messageId", "消息不存在"));
        if (m == null || !"apply".equals(m.optString("messagetype"))
                || !st.optString("id").equals(m.optString("refrecordid")))
            throw new ApiError(ApiError.FAILED, "消息不存在");
        if (!"active".equals(m.optString("recordstatus"))) throw new ApiError(ApiError.FAILED, "该申请已处理");
        return m;
    }

    private static boolean isMember(Store db, String sid, JSONObject user) {
        if (user == null) return false;
        for (JSONObject m : db.where("studio_members", "sid", sid)) {
            if (m.optString("userid").equals(user.optString("id"))) return true;
        }
        return false;
    }

    private static void addMember(Store db, String sid, String userId) throws Exception {
        db.add("studio_members", new JSONObject().put("sid", sid).put("userid", userId).put("createdate", Store.now()));
    }

    /**
     * A studio as StudioInfo reads it: the row, its owner under "user" and "isjoin" (1 when the
     * user is a member).
     */
    private static JSONObject studio(Store db, JSONObject st, JSONObject me) throws Exception {
        JSONObject owner = db.find("users", "id", st.optString("ownerid"));
        return Store.copy(st).put("user", owner == null ? null : user(owner))
                .put("isjoin", isMember(db, st.optString("id"), me) ? 1 : 0);
    }

    /** the studios the user belongs to, as StudioInfo (STUDIO_LIST_URL with flag 2) */
    static JSONArray myStudios(Store db, Req r) throws Exception {
        JSONObject me = r.login();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : db.list("studios")) {
            if (isMember(db, st.optString("id"), me)) rows.add(studio(db, st, me));
        }
        return r.page(rows);
    }

    /** a user as UserInfo reads it; an empty nickname is left out, as it would hide the real name */
    private static JSONObject user(JSONObject u) {
        JSONObject out = Store.publicUser(u);
        if (out.optString("nickname").isEmpty()) out.remove("nickname");
        return out;
    }

    /** a message with its sender, as the list and the view read it */
    private static JSONObject message(Store db, JSONObject m) throws Exception {
        JSONObject from = db.find("users", "id", m.optString("fromuserid"));
        JSONObject out = new JSONObject().put("message", Store.copy(m));
        if (from != null) {
            out.put("usernameFrom", from.optString("username")).put("realnameFrom", from.optString("realname"))
                    .put("headportraitFrom", from.optString("headportrait"))
                    .put("workplaceFrom", from.optString("workunits")).put("jobTitleFrom", from.optString("jobtitle"));
        }
        return out;
    }
}
