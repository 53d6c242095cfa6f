package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's data, in memory: named tables of JSON rows (keys = the app's entity field names),
 * loaded from /stubs/server/seed.json ({"table": [rows...]}; "{base}" in it becomes the formal base
 * URL), plus tokens, SMS codes and uploaded files. Rows are live: change them in place.
 */
public class Store {
    /** every key the app's UserInfo/UserModule read, so no field comes back null */
    private static final String[] USER_KEYS = {"username", "realname", "nickname", "headportrait", "mobile",
            "sex", "workunits", "jobtitle", "workplace", "persign", "barcode", "resume", "isverified",
            "recordstatusdesc", "birthday", "cityname", "cityid", "provinceid", "provincename", "countryid",
            "mysharecode", "hospitalName", "hospitalid", "doctorlevel", "skill", "region"};

    final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;
    private final Random random = new Random();

    private final String base;

    Store(String base) {
        this.base = base;
        load();
    }

    /** drops everything and reloads the seed */
    void load() {
        tables.clear();
        tokens.clear();
        smsCodes.clear();
        files.clear();
        nextId = 1000;
        try (InputStream in = Store.class.getResourceAsStream("/stubs/server/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            JSONObject seed = new JSONObject(out.toString("UTF-8").replace("{base}", base));
            for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String table = it.next();
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) add(table, rows.getJSONObject(i));
            }
            for (JSONObject u : list("users")) fillUser(u);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** the rows of a table (created empty on first use); the list itself is live */
    public List<JSONObject> list(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** the rows whose key has the value (compared as text) */
    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : list(table)) if (String.valueOf(value).equals(row.optString(key))) out.add(row);
        return out;
    }

    /** the first row whose key has the value, or null */
    public JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public JSONObject add(String table, JSONObject row) {
        list(table).add(row);
        return row;
    }

    public boolean remove(String table, JSONObject row) {
        return list(table).remove(row);
    }

    /** a fresh id (numeric text from 1000 up; seed ids stay below) */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** now as "yyyy-MM-dd HH:mm:ss" */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static JSONObject copy(JSONObject row) {
        try {
            return new JSONObject(row.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** a user row as sent to the app: a copy without the password */
    public static JSONObject publicUser(JSONObject user) {
        JSONObject u = copy(user);
        u.remove("password");
        return u;
    }

    /** creates a user (username = mobile, usertype patient unless fields say otherwise) */
    public JSONObject register(String mobile, String password, JSONObject fields) {
        if (find("users", "mobile", mobile) != null) throw new ApiError(ApiError.FAILED, "该手机号已注册");
        try {
            JSONObject u = fields == null ? new JSONObject() : copy(fields);
            u.put("id", newId()).put("mobile", mobile).put("username", mobile).put("password", password);
            return add("users", fillUser(u));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject fillUser(JSONObject u) throws Exception {
        if (u.optString("username").isEmpty()) u.put("username", u.optString("mobile"));
        for (String key : USER_KEYS) if (!u.has(key)) u.put(key, "");
        if (u.optString("usertype").isEmpty()) u.put("usertype", "patient");
        if (!u.has("integral")) u.put("integral", 0);
        if (!u.has("period")) u.put("period", 0);
        if (!u.has("teacherscore")) u.put("teacherscore", 0);
        if (!u.has("recordstatus")) u.put("recordstatus", "active");
        if (!u.has("createdate")) u.put("createdate", now());
        return u;
    }

    /** a new access_token for the user */
    public String login(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.optString("id"));
        return token;
    }

    public void logout(String token) {
        tokens.remove(token);
    }

    public JSONObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** "sends" a 6-digit code to the phone: kept here and printed to the server log */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** true once for the last code sent to the phone */
    public boolean checkSms(String phone, String code) {
        boolean ok = code != null && code.equals(smsCodes.get(phone));
        if (ok) smsCodes.remove(phone);
        return ok;
    }

    /** keeps an uploaded file; returns its URL (served by GET) */
    public String saveFile(String base, String fileName, byte[] data) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String name = newId() + (dot < 0 ? ".png" : fileName.substring(dot).toLowerCase());
        files.put(name, data);
        return base + "/files/" + name;
    }
}
