package stubs.server;

import org.json.JSONObject;

/**
 * Account: log in, user info (and later register, SMS code, passwords, profile).
 */
class AccountApi {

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
            return Store.publicUser(u);
        });

        // GET_USER_INFO (GetUserInfoTask): the user uid, or the current user when no uid is sent
        s.on("/user/getUserInfo", r -> {
            JSONObject me = r.login();
            if (r.str("uid").isEmpty()) {
                if (!r.str("devicetoken").isEmpty()) me.put("devicetoken", r.str("devicetoken"));
                return Store.publicUser(me);
            }
            JSONObject u = db.find("users", "id", r.str("uid"));
            if (u == null) throw new ApiError(ApiError.FAILED, "用户不存在");
            return Store.publicUser(u);
        });
    }
}
