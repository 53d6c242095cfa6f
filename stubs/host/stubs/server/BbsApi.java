package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Community: boards, topics, replies, follows and likes. Tables: boards, topics (each with its
 * "detail" blocks as posted), replies, favorites {userid, favoritetype board|user, refrecordid} and
 * upvotes {userid, reftable topic|reply, refrecordid}. Topics and replies are sent with the author's
 * current name and portrait, a "timeago" and their counts.
 */
class BbsApi {

    static void register(ApiServer s) {
        Store db = s.store();

        // API_BBS_BOARD_LIST (TaskBbsBorad): all boards, isfavorite "true"/"false" for the user
        s.on("/bbs/board/list", r -> {
            JSONObject me = r.login();
            JSONArray out = new JSONArray();
            for (JSONObject b : db.list("boards")) {
                out.put(Store.copy(b).put("isfavorite", String.valueOf(followed(db, me, "board", b.optString("boardid")))));
            }
            return out;
        });

        // API_BBS_TOPIC_FAVORITE_LIST (TaskTopicFavorite): page, size, favoritetype board|user;
        // topics in the boards / by the users the user follows, newest first
        s.on("/bbs/topic/favoriteList", r -> {
            JSONObject me = r.login();
            String type = r.str("favoritetype");
            String key = "board".equals(type) ? "boardid" : "user".equals(type) ? "createby" : null;
            if (key == null) throw new ApiError(ApiError.FAILED, "关注类型错误");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : db.list("topics")) if (followed(db, me, type, t.optString(key))) rows.add(t);
            rows.sort(order("createdate"));
            return topics(db, r.page(rows), false);
        });

        // API_BBS_TOPIC_LIST (TaskTopic.getTopicList): page, size, boardid, sortby createdate |
        // lastreplydate | isbest (best first, then most liked, then newest)
        s.on("/bbs/topic/list", r -> {
            r.login();
            JSONObject board = db.find("boards", "boardid", r.need("boardid", "请选择社区"));
            if (board == null) throw new ApiError(ApiError.FAILED, "社区不存在");
            String sortby = r.str("sortby");
            Comparator<JSONObject> by;
            if ("isbest".equals(sortby)) {
                by = order("isbest").thenComparing(Comparator.comparingInt((JSONObject t) -> t.optInt("upvotecount")).reversed())
                        .thenComparing(order("createdate"));
            } else if ("lastreplydate".equals(sortby) || "createdate".equals(sortby)) {
                by = order(sortby);
            } else {
                throw new ApiError(ApiError.FAILED, "排序方式错误");
            }
            List<JSONObject> rows = db.where("topics", "boardid", board.optString("boardid"));
            rows.sort(by);
            return topics(db, r.page(rows), false);
        });

        // API_BBS_TOPIC_DETAIL (TaskTopic.getTopicDetail): topicid; the topic with its blocks
        s.on("/bbs/topic/detail", r -> {
            r.login();
            return topic(db, topicOf(db, r.str("topicid")), true);
        });

        // API_BBS_TOPIC_INSERT (TaskFrvoriteInsert.getTopicInsert): boardid, title, content, data =
        // JSON array text of blocks {contenttype word|picture, content, picurl, seqno}
        s.on("/bbs/topic/insert", r -> {
            JSONObject me = r.login();
            JSONObject board = db.find("boards", "boardid", r.need("boardid", "请选择社区"));
            if (board == null) throw new ApiError(ApiError.FAILED, "社区不存在");
            JSONArray data;
            try {
                data = new JSONArray(r.str("data").isEmpty() ? "[]" : r.str("data"));
            } catch (Exception e) {
                throw new ApiError(ApiError.FAILED, "内容格式错误");
            }
            List<JSONObject> blocks = new ArrayList<>();
            StringBuilder words = new StringBuilder();
            boolean picture = false;
            for (int i = 0; i < data.length(); i++) {
                JSONObject b = data.getJSONObject(i);
                if ("word".equals(b.optString("contenttype")) && !b.optString("content").trim().isEmpty()) {
                    words.append(words.length() > 0 ? " " : "").append(b.optString("content").trim());
                    blocks.add(b);
                } else if ("picture".equals(b.optString("contenttype")) && !b.optString("picurl").isEmpty()) {
                    picture = true;
                    blocks.add(b);
                }
            }
            if (words.length() == 0 && !picture) throw new ApiError(ApiError.EMPTY, "内容不能为空");
            blocks.sort(Comparator.comparingInt((JSONObject b) -> b.optInt("seqno")));
            String now = Store.now();
            JSONObject t = new JSONObject().put("topicid", db.newId()).put("boardid", board.optString("boardid"))
                    .put("title", r.str("title")).put("content", r.str("content").isEmpty() ? words.toString() : r.str("content"))
                    .put("detail", new JSONArray(blocks)).put("createby", me.optString("id"))
                    .put("createdate", now).put("lastreplydate", now).put("isbest", "0")
                    .put("replycount", 0).put("upvotecount", 0);
            db.add("topics", t);
            r.msg("发帖成功");
            return topic(db, t, true);
        });

        // API_BBS_REPLY_LIST (TaskReply): topicid; its replies, oldest first, a reply to a reply
        // with followreply [{replybyname}]
        s.on("/bbs/reply/list", r -> {
            r.login();
            JSONObject t = topicOf(db, r.str("topicid"));
            JSONArray out = new JSONArray();
            for (JSONObject reply : db.where("replies", "topicid", t.optString("topicid"))) out.put(reply(db, reply));
            return out;
        });

        // API_BBS_REPLY_INSERT (TaskFrvoriteInsert.getReplyInsert): topicid, followreplyid ("" for
        // the topic itself), content
        s.on("/bbs/reply/insert", r -> {
            JSONObject me = r.login();
            JSONObject t = topicOf(db, r.str("topicid"));
            String content = r.need("content", "回复不能为空");
            String follow = r.str("followreplyid");
            if (!follow.isEmpty()) {
                JSONObject to = db.find("replies", "replyid", follow);
                if (to == null || !to.optString("topicid").equals(t.optString("topicid")))
                    throw new ApiError(ApiError.FAILED, "回复不存在");
            }
            String now = Store.now();
            JSONObject reply = db.add("replies", new JSONObject().put("replyid", db.newId()).put("topicid", t.optString("topicid"))
                    .put("followreplyid", follow).put("content", content).put("replyby", me.optString("id"))
                    .put("createdate", now).put("upvotecount", 0));
            t.put("replycount", t.optInt("replycount") + 1).put("lastreplydate", now);
            r.msg("回复成功");
            return reply(db, reply);
        });

        // API_BBS_COMPLEX_UPVOTE (TaskFrvoriteInsert.getGoodInsert): refrecordid, reftable
        // topic|reply; once per user
        s.on("/bbs/complex/upvote", r -> {
            JSONObject me = r.login();
            String table = r.str("reftable"), id = r.str("refrecordid");
            JSONObject row = "topic".equals(table) ? db.find("topics", "topicid", id)
                    : "reply".equals(table) ? db.find("replies", "replyid", id) : null;
            if (row == null) throw new ApiError(ApiError.FAILED, "内容不存在");
            for (JSONObject u : db.where("upvotes", "userid", me.optString("id"))) {
                if (table.equals(u.optString("reftable")) && id.equals(u.optString("refrecordid")))
                    throw new ApiError(ApiError.FAILED, "您已经赞过了");
            }
            db.add("upvotes", new JSONObject().put("userid", me.optString("id")).put("reftable", table).put("refrecordid", id));
            row.put("upvotecount", row.optInt("upvotecount") + 1);
            r.msg("点赞成功");
            return null;
        });

        // API_BBS_FAVORITE_INSERT / _DELETE (TaskFrvoriteInsert): refrecordid, favoritetype
        // board|user; follow or unfollow a board or a user (e.g. a doctor)
        s.on("/bbs/favorite/insert", r -> {
            JSONObject me = r.login();
            String type = favoriteType(db, r);
            if (followed(db, me, type, r.str("refrecordid"))) throw new ApiError(ApiError.FAILED, "已经关注过了");
            db.add("favorites", new JSONObject().put("userid", me.optString("id")).put("favoritetype", type)
                    .put("refrecordid", r.str("refrecordid")).put("createdate", Store.now()));
            r.msg("关注成功");
            return null;
        });
        s.on("/bbs/favorite/delete", r -> {
            JSONObject me = r.login();
            String type = favoriteType(db, r);
            JSONObject f = favorite(db, me, type, r.str("refrecordid"));
            if (f == null) throw new ApiError(ApiError.FAILED, "尚未关注");
            db.remove("favorites", f);
            r.msg("已取消关注");
            return null;
        });
    }

    /** the favoritetype of r, checked against what it names */
    private static String favoriteType(Store db, Req r) {
        String type = r.str("favoritetype"), id = r.need("refrecordid", "请选择关注对象");
        JSONObject target = "board".equals(type) ? db.find("boards", "boardid", id)
                : "user".equals(type) ? db.find("users", "id", id) : null;
        if (target == null) throw new ApiError(ApiError.FAILED, "关注对象不存在");
        return type;
    }

    private static JSONObject favorite(Store db, JSONObject me, String type, String id) {
        for (JSONObject f : db.where("favorites", "userid", me.optString("id"))) {
            if (type.equals(f.optString("favoritetype")) && id.equals(f.optString("refrecordid"))) return f;
        }
        return null;
    }

    private static boolean followed(Store db, JSONObject me, String type, String id) {
        return favorite(db, me, type, id) != null;
    }

    private static JSONObject topicOf(Store db, String id) {
        JSONObject t = db.find("topics", "topicid", id);
        if (t == null) throw new ApiError(ApiError.FAILED, "帖子不存在");
        return t;
    }

    /** descending by the text of key (dates "yyyy-MM-dd HH:mm:ss", flags "1"/"0") */
    private static Comparator<JSONObject> order(String key) {
        return Comparator.comparing((JSONObject t) -> t.optString(key)).reversed();
    }

    private static JSONArray topics(Store db, JSONArray rows, boolean detail) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) out.put(topic(db, rows.getJSONObject(i), detail));
        return out;
    }

    /** a topic as sent: board name, author, timeago, first picture as topicfigures; blocks only in detail */
    static JSONObject topic(Store db, JSONObject row, boolean detail) throws Exception {
        JSONObject t = Store.copy(row);
        JSONObject board = db.find("boards", "boardid", row.optString("boardid"));
        t.put("boardname", board == null ? "" : board.optString("boardname"));
        JSONObject u = db.find("users", "id", row.optString("createby"));
        if (u != null) {
            t.put("createbyname", u.optString("realname")).put("nickname", u.optString("nickname"))
                    .put("persign", u.optString("persign")).put("creatorheadportrait", u.optString("headportrait"));
        }
        t.put("timeago", timeago(row.optString("createdate")));
        JSONArray blocks = row.optJSONArray("detail");
        for (int i = 0; blocks != null && i < blocks.length(); i++) {
            if ("picture".equals(blocks.getJSONObject(i).optString("contenttype"))) {
                t.put("topicfigures", new JSONArray().put(blocks.getJSONObject(i).optString("picurl")));
                break;
            }
        }
        if (!detail) t.remove("detail");
        return t;
    }

    private static JSONObject reply(Store db, JSONObject row) throws Exception {
        JSONObject reply = Store.copy(row);
        JSONObject u = db.find("users", "id", row.optString("replyby"));
        if (u != null) reply.put("replybyname", u.optString("realname")).put("headportrait", u.optString("headportrait"));
        reply.put("timeago", timeago(row.optString("createdate")));
        JSONObject to = row.optString("followreplyid").isEmpty() ? null : db.find("replies", "replyid", row.optString("followreplyid"));
        if (to != null) {
            JSONObject by = db.find("users", "id", to.optString("replyby"));
            String name = by == null ? to.optString("replybyname") : by.optString("realname");
            reply.put("followreply", new JSONArray().put(new JSONObject().put("replybyname", name)));
        }
        return reply;
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前", else the date */
    static String timeago(String date) {
        try {
            long min = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime()) / 60000;
            if (min < 1) return "刚刚";
            if (min < 60) return min + "分钟前";
            if (min < 24 * 60) return min / 60 + "小时前";
            if (min < 30 * 24 * 60) return min / (24 * 60) + "天前";
            return date.substring(0, 10);
        } catch (Exception e) {
            return "";
        }
    }
}
