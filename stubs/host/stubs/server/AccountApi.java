package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account: log in, user info, SMS code, register, passwords, profile, area list, feedback, update
 * check and the app's link pages (contact, agreement).
 */
class AccountApi {

    /** the profile fields MODIFY_PROFILE may change */
    private static final String[] PROFILE_KEYS = {"headportrait", "sex", "realname", "nickname", "workplace",
            "persign", "birthday", "countryid", "provinceid", "cityid"};

    static void register(ApiServer s) {
        Store db = s.store();

        // LOGIN_URL (LoginTask): username (mobile or user name), password, devicetoken;
        // the app reads the top-level access_token and the user in data
        s.on("/user/login", r -> {
            String name = r.need("username", "请输入手机号");
            String password = r.need("password", "请输入密码");
            JSONObject u = db.find("users", "mobile", name);
            if (u == null) u = db.find("users", "username", name);
            if (u == null || !password.equals(u.optString("password")))
                throw new ApiError(ApiError.FAILED, "用户名或密码错误");
            u.put("devicetoken", r.str("devicetoken"));
            r.put("access_token", db.login(u)).msg("登录成功");
            return Store.publicUser(withCode(u, r.base));
        });

        // GET_USER_INFO (GetUserInfoTask): the user uid, or the current user when no uid is sent
        s.on("/user/getUserInfo", r -> {
            JSONObject me = r.login();
            if (r.str("uid").isEmpty()) {
                if (!r.str("devicetoken").isEmpty()) me.put("devicetoken", r.str("devicetoken"));
                return Store.publicUser(withCode(me, r.base));
            }
            JSONObject u = db.find("users", "id", r.str("uid"));
            if (u == null) throw new ApiError(ApiError.FAILED, "用户不存在");
            return Store.publicUser(u);
        });

        // GET_VERIFICATION_CODE: mobile; the code goes out by SMS (here: the server log)
        s.on("/user/getVerificationCode", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) throw new ApiError(ApiError.FAILED, "手机号格式不正确");
            db.sendSms(mobile);
            r.msg("验证码已发送");
            return null;
        });

        // REGIST: mobile, vericode, password (username, invitcode); the user then logs in
        s.on("/user/regist", r -> {
            String mobile = r.need("mobile", "手机号不能为空");
            String code = r.need("vericode", "验证码不能为空");
            String password = r.need("password", "密码不能为空");
            if (db.find("users", "mobile", mobile) != null) throw new ApiError(ApiError.FAILED, "该手机号已注册");
            if (!db.checkSms(mobile, code)) throw new ApiError(ApiError.FAILED, "验证码错误");
            withCode(db.register(mobile, password, new JSONObject().put("invitcode", r.str("invitcode"))), r.base);
            r.msg("注册成功");
            return null;
        });

        // FORGET_PASSWORD: mobile, vericode and the new password
        s.on("/user/forgetPassword", r -> {
            String mobile = r.need("mobile", "手机号不能为空");
            String code = r.need("vericode", "验证码不能为空");
            String password = r.need("password", "密码不能为空");
            JSONObject u = db.find("users", "mobile", mobile);
            if (u == null) throw new ApiError(ApiError.FAILED, "该手机号未注册");
            if (!db.checkSms(mobile, code)) throw new ApiError(ApiError.FAILED, "验证码错误");
            u.put("password", password);
            r.msg("重置密码成功");
            return null;
        });

        // CHANGE_PWD: opassword, npassword of the current user
        s.on("/user/changePassword", r -> {
            JSONObject me = r.login();
            String old = r.need("opassword", "原密码不能为空");
            String password = r.need("npassword", "新密码不能为空");
            if (!old.equals(me.optString("password"))) throw new ApiError(ApiError.FAILED, "原密码错误");
            me.put("password", password);
            r.msg("修改成功");
            return null;
        });

        // MODIFY_PROFILE: any of PROFILE_KEYS (absent or null: unchanged); a new province/city also
        // sets their names and, unless sent, the region text (workplace, which the app shows as region)
        s.on("/user/modifyProfile", r -> {
            JSONObject me = r.login();
            if (r.params.has("realname") && r.str("realname").trim().isEmpty())
                throw new ApiError(ApiError.EMPTY, "姓名不能为空");
            JSONObject province = area(db, r.str("provinceid"), "province");
            JSONObject city = area(db, r.str("cityid"), "city");
            for (String key : PROFILE_KEYS) if (!r.params.isNull(key)) me.put(key, r.str(key));
            if (province != null && city != null) {
                me.put("provincename", province.optString("name")).put("cityname", city.optString("name"));
                if (r.str("workplace").isEmpty())
                    me.put("workplace", province.optString("name") + "  " + city.optString("name"));
            }
            r.msg("保存成功");
            return null;
        });

        // API_base_areaCodeList (GET): type country|province|city, the parent code (codeCountry for
        // provinces, codeProvince for cities), searchKey in the name
        s.on("/base/areaCodeList", r -> {
            String type = r.str("type").isEmpty() ? "province" : r.str("type");
            String parent = "province".equals(type) ? r.str("codeCountry") : "city".equals(type) ? r.str("codeProvince") : "";
            JSONArray out = new JSONArray();
            for (JSONObject a : db.where("areas", "type", type)) {
                if (("country".equals(type) || a.optString("parent").equals(parent)) && a.optString("name").contains(r.str("searchKey")))
                    out.put(new JSONObject().put("id", a.optString("id")).put("name", a.optString("name")));
            }
            return out;
        });

        // API_hotchpotch_doSubmitFeedback: content, remark (contact) from the current user
        s.on("/hotchpotch/doSubmitFeedback", r -> {
            JSONObject me = r.login();
            String content = r.need("content", "请输入您需要反馈的意见");
            db.add("feedback", new JSONObject().put("id", db.newId()).put("userid", me.optString("id"))
                    .put("content", content).put("remark", r.str("remark")).put("createdate", Store.now()));
            r.msg("提交成功");
            return null;
        });

        // APP_UPDATE: version (the app's version code); top-level isup and the newest version's
        // vname, vdesc, vlink, vno, createtime
        s.on("/app/checkUpdate", r -> {
            JSONObject newest = null;
            for (JSONObject v : db.list("appversions"))
                if (newest == null || v.optInt("vno") > newest.optInt("vno")) newest = v;
            boolean isup = newest != null && newest.optInt("vno") > r.num("version", 0);
            r.put("isup", isup);
            if (isup) {
                for (String key : new String[]{"vname", "vdesc", "vno", "createtime"}) r.put(key, newest.optString(key));
                r.put("vlink", r.base + "/app/download/" + newest.optString("file"));
            }
            return null;
        });

        // the installer VersionUpdater downloads (it skips files under 5000 bytes)
        s.on("/app/download/pdkangfu.apk", r -> {
            StringBuilder apk = new StringBuilder();
            while (apk.length() < 8192) apk.append("PDKangfu update package stand-in\n");
            return new ApiServer.Raw("application/vnd.android.package-archive", apk.toString());
        });

        // HTTP_API_APP_LINKS: data{contact, slaurl, slaurl_public}, pages for the WebView
        s.on("/app/links", r -> new JSONObject().put("contact", r.base + "/app/page/contact")
                .put("slaurl", r.base + "/app/page/agreement").put("slaurl_public", r.base + "/app/page/agreement"));
        for (String page : new String[]{"contact", "agreement"}) {
            s.on("/app/page/" + page, r -> {
                JSONObject p = db.find("pages", "name", page);
                return new ApiServer.Raw("text/html;charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                        + p.optString("title") + "</title></head><body><h3>" + p.optString("title") + "</h3><p>"
                        + p.optString("body") + "</p></body></html>");
            });
        }
    }

    /** gives the user, once, a QR image (barcode, a served file) and an invitation code (mysharecode) */
    private static JSONObject withCode(JSONObject u, String base) throws Exception {
        if (u.optString("barcode").isEmpty()) u.put("barcode", base + "/files/qrcode_" + u.optString("id") + ".png");
        if (u.optString("mysharecode").isEmpty()) u.put("mysharecode", "PD" + u.optString("id"));
        return u;
    }

    /** the area row of the id and type; null for an empty id, refused for an unknown one */
    private static JSONObject area(Store db, String id, String type) {
        if (id.isEmpty()) return null;
        for (JSONObject a : db.where("areas", "id", id)) if (type.equals(a.optString("type"))) return a;
        throw new ApiError(ApiError.FAILED, "地区不存在");
    }
}
