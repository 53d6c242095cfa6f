package stubs.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request as a handler sees it: the query, JSON/form body and multipart fields merged into
 * params, the user its access_token resolves to, and the top-level fields and message of the reply.
 */
public class Req {
    public final String method;
    public final String path;
    /** all params sent (JSON body values keep their JSON types) */
    public final JSONObject params;
    /** the user row of access_token, or null */
    public final JSONObject user;
    /** "http://127.0.0.1:PORT" of the port the request came in on */
    public final String base;
    /** the multipart part "file" of an upload, else null */
    public byte[] file;
    public String fileName;

    final JSONObject top = new JSONObject();
    String msg = "success";

    Req(String method, String path, JSONObject params, JSONObject user, String base) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.user = user;
        this.base = base;
    }

    /** the param as text; "" when absent, JSON null or the text "null" (AQuery GET sends nulls so) */
    public String str(String key) {
        String v = params.isNull(key) ? "" : params.optString(key);
        return "null".equals(v) ? "" : v;
    }

    /** the param as text, refused with EMPTY and msg when empty */
    public String need(String key, String msg) {
        String v = str(key).trim();
        if (v.isEmpty()) throw new ApiError(ApiError.EMPTY, msg);
        return v;
    }

    public int num(String key, int def) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** the current user; refused with NOT_LOGGED_IN (the app then logs out) when the token is bad */
    public JSONObject login() {
        if (user == null) throw new ApiError(ApiError.NOT_LOGGED_IN, "登录已失效，请重新登录");
        return user;
    }

    /** adds a top-level field to the reply, next to statuscode and data */
    public Req put(String key, Object value) {
        try {
            top.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /** sets the reply's statusmsg */
    public Req msg(String msg) {
        this.msg = msg;
        return this;
    }

    /** the slice of rows for params page (from 0, default 0) and size (default 15) */
    public JSONArray page(List<JSONObject> rows) {
        int size = num("size", 15), from = num("page", 0) * size;
        JSONArray out = new JSONArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) out.put(rows.get(i));
        return out;
    }
}
