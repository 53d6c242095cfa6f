/*
 * Drives the app's account screens end to end through Console steps such as tap, type, row, photo,
 * back and wait, then checks both the screen on top and the records the local test server stored.
 * fillRegistration stops just before submitting, so each test can change one field, and
 * changePassword stops right after submitting. Some tests start a second Console with
 * Console.launch to prove what the app kept across a restart. One test swaps a server path for a
 * failing handler and restores it in a finally block.
 */
package com.sybeno.PDKangfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.sybeno.PDKangfu.core.FolderManager;
import com.sybeno.PDKangfu.core.UserManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stubs.console.Console;
import stubs.server.Store;

/** Register, complete the profile, passwords, log out, edit the profile, QR code, feedback, about, cache. */
public class AccountJobsTest extends AppTest {

    private static final String NEW_PHONE = "13900000009";

    /** the last SMS code the server sent to the phone (the stand-in keeps it instead of sending) */
    @SuppressWarnings("unchecked")
    private String smsCode(String phone) throws Exception {
        // The code map is a private field of Store, so it is read by reflection; the lookup gives
        // null for a phone that never had a code requested.
        Field codes = Store.class.getDeclaredField("smsCodes");
        codes.setAccessible(true);
        return ((Map<String, String>) codes.get(server.store())).get(phone);
    }

    /** From the login screen: "新用户", phone, SMS code, password twice. Ends before tapping 注册. */
    private Console fillRegistration() throws Exception {
        Console app = toLogin();
        app.step("tap tv_new_user");
        app.step("type et_phone " + NEW_PHONE);
        // The code is requested before it is read, because smsCode finds a code only once the
        // server has issued one.
        app.step("tap btn_get_code");
        app.step("type et_verification_code " + smsCode(NEW_PHONE));
        app.step("type et_password abc123");
        app.step("type et_password_confirm abc123");
        return app;
    }

    private String loadedUrl(Console app) {
        // Robolectric's WebView shadow records the last URL loaded into the top screen's
        // wv_protocol view.
        return shadowOf((WebView) app.top().findViewById(R.id.wv_protocol)).getLastLoadedUrl();
    }

    @Test
    public void registerWithSmsCodeAfterReadingTheAgreement() throws Exception {
        Console app = fillRegistration();
        app.step("tap tv_protocol");
        assertEquals("RegistProtocalActivity", screen(app));
        assertEquals(server.base() + "/app/page/agreement", loadedUrl(app));
        // The two back steps return to the filled registration form; its fields survive, so 注册
        // still submits them.
        app.step("back");
        app.step("back");
        app.step("tap btn_regist");
        assertEquals("CompleteProfileActivity", screen(app));
        // Checks that the server stored the password exactly as it was typed.
        assertEquals("abc123", server.store().find("users", "mobile", NEW_PHONE).optString("password"));
    }

    @Test
    public void wrongSmsCodeIsRefusedByTheServer() throws Exception {
        Console app = fillRegistration();
        // Overwrites the valid code just before submitting, so the code is the only thing that
        // differs from a successful registration.
        app.step("type et_verification_code 0000000");
        app.step("tap btn_regist");
        assertEquals("RegistActivity", screen(app));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("users", "mobile", NEW_PHONE));
    }

    @Test
    public void emptyCodeIsRefusedByTheScreen() throws Exception {
        Console app = fillRegistration();
        // Typing with no text clears the field.
        app.step("type et_verification_code");
        String shown = app.step("tap btn_regist");
        // step returns the screen dump, and its "-- toast:" line carries the app's own message.
        assertTrue(shown, shown.contains("-- toast: 验证码不能为空"));
        assertNull(server.store().find("users", "mobile", NEW_PHONE));
    }

    @Test
    public void completeProfileAfterRegistering() throws Exception {
        Console app = fillRegistration();
        app.step("tap btn_regist");
        app.step("type et_name 赵六");
        app.step("tap ll_gender");
        // Gender row 1 is stored as sex "1", as checked below.
        app.step("row list 1");
        app.step("tap ll_region");
        // Province row 2 and then city row 1 give cityid "4403" and the workplace text checked
        // below, which has two spaces between the names.
        app.step("row lv_list 2");
        app.step("row lv_list 1");
        app.step("photo " + picture());
        app.step("tap ll_headimage");
        app.step("tap btn_from_album");
        app.step("tap btn_submit");
        assertEquals("MainActivity", screen(app));
        JSONObject user = server.store().find("users", "mobile", NEW_PHONE);
        assertEquals("赵六", user.optString("realname"));
        assertEquals("1", user.optString("sex"));
        assertEquals("4403", user.optString("cityid"));
        assertEquals("广东省  深圳市", user.optString("workplace"));
        // The head image was uploaded, so its address points into the server's files path.
        assertTrue(user.optString("headportrait").startsWith(server.base() + "/files/"));
        assertTrue(app.step("tap main_tab_mine").contains("tv_name  TextView \"赵六\""));
        app.step("tap layout_invitation");
        app.step("tap img_share");
        app.step("row select_dialog_listview 0");
        // The invitation share title contains the name typed above, which shows the profile
        // reached the share text.
        assertTrue(OnekeyShare.lastShare.toString(), OnekeyShare.lastShare.toString().contains("title=我是赵六邀请您"));
        // A fresh launch that lands on MainActivity after wait 2500 shows that the login made
        // during registration was kept.
        Console again = Console.launch();
        again.step("wait 2500");
        assertEquals("MainActivity", screen(again));
    }

    @Test
    public void resetForgottenPasswordThenLogInWithIt() throws Exception {
        Console app = toLogin();
        app.step("tap tv_forget");
        app.step("type et_phone " + PATIENT);
        app.step("tap btn_get_code");
        app.step("type et_verification_code " + smsCode(PATIENT));
        app.step("type et_password newpw1");
        app.step("type et_password_confirm newpw1");
        // A successful reset returns to the login screen, where the new password then logs in.
        app.step("tap btn_complete");
        assertEquals("LoginActivity", screen(app));
        app.step("type et_username " + PATIENT);
        app.step("type et_password newpw1");
        app.step("tap btn_login");
        assertEquals("MainActivity", screen(app));
    }

    /** Me → 设置 → 修改密码 with the given old password. */
    private Console changePassword(String old) {
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        app.step("tap layout_setting");
        app.step("tap layout_change_pwd");
        app.step("type et_password " + old);
        app.step("type et_new_password newpw2");
        app.step("type et_password_confirm newpw2");
        // Returns right after submitting, so each test checks its own outcome.
        app.step("tap btn_complete");
        return app;
    }

    @Test
    public void changePasswordFromSettingsThenTheOldOneFails() {
        // A successful change ends the session and shows the login screen; the old password then
        // gets the wrong-credentials toast.
        Console app = changePassword(PASSWORD);
        assertEquals("LoginActivity", screen(app));
        app.step("type et_username " + PATIENT);
        app.step("type et_password " + PASSWORD);
        app.step("tap btn_login");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginActivity", screen(app));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        // After the refusal, the stored password must still be PASSWORD.
        Console app = changePassword("654321");
        assertEquals("ChangePwdActivity", screen(app));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(PASSWORD, server.store().find("users", "mobile", PATIENT).optString("password"));
    }

    @Test
    public void logOutThenTheNextStartGoesToLogin() {
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        app.step("tap layout_setting");
        app.step("tap layout_logout");
        assertEquals("LoginActivity", screen(app));
        // Logout clears the in-memory login, and the relaunch below shows the saved session is
        // gone too.
        assertFalse(UserManager.isLogin());
        Console again = Console.launch();
        again.step("wait 2500");
        assertEquals("LoginActivity", screen(again));
    }

    @Test
    public void editProfileFieldsAndSeeThemAgain() throws Exception {
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        app.step("tap layout_profile");
        app.step("tap rl_nickname");
        app.step("type et_value 明明");
        app.step("tap ll_save");
        app.step("tap rl_signature");
        app.step("type et_value 每天走一万步");
        app.step("tap ll_save");
        app.step("tap rl_birthday");
        // edit and button1 are the date dialog's text field and its positive button.
        app.step("type edit 1981-06-15");
        app.step("tap button1");
        app.step("tap rl_region");
        // Rows 1 and then 0 pick the province and city that give cityid "3101".
        app.step("row lv_list 1");
        app.step("row lv_list 0");
        app.step("photo " + picture());
        app.step("tap rl_headimage");
        app.step("tap btn_from_camera");
        app.step("back");
        String shown = app.step("tap layout_profile");
        // The nickname is checked only on screen; the server checks below cover signature,
        // birthday, city and head image.
        for (String text : new String[]{"明明", "每天走一万步", "1981-06-15", "上海市  上海市"}) {
            assertTrue(shown, shown.contains("\"" + text + "\""));
        }
        JSONObject user = server.store().find("users", "mobile", PATIENT);
        assertEquals("每天走一万步", user.optString("persign"));
        assertEquals("1981-06-15", user.optString("birthday"));
        assertEquals("3101", user.optString("cityid"));
        assertTrue(user.optString("headportrait").startsWith(server.base() + "/files/1"));
    }

    @Test
    public void aBirthdayTheServerDidNotGetIsShownAsBefore() {
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        app.step("tap layout_profile");
        app.step("tap rl_birthday");
        app.step("type edit 1981-06-15");
        // the server is unavailable while the date is sent
        HttpServer http = (HttpServer) System.getProperties().get("stubs.server.http." + URI.create(server.base()).getPort());
        http.createContext("/user/modifyProfile", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        String shown;
        // Removing the context in finally restores normal handling even if the step throws.
        try {
            shown = app.step("tap button1");
        } finally {
            http.removeContext("/user/modifyProfile");
        }
        // The old birthday stays both on screen and in UserManager, so the app applies a new date
        // only after the server accepts it.
        assertTrue(shown, shown.contains("tv_birthday  TextView \"1980-05-12\""));
        assertEquals("1980-05-12", UserManager.getUserInfo().getBirthday());
    }

    @Test
    public void showMyQrCodeAndShareIt() {
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        String shown = app.step("tap layout_invitation");
        assertEquals("ActivityMyQRCode", screen(app));
        assertEquals(server.base() + "/files/qrcode_1.png", UserManager.getUserInfo().getQrCodeUrl());
        assertTrue(shown, shown.contains("txt_my_invitation  TextView \"PD1\""));
        app.step("tap img_share");
        // Row 0 of the share list is the platform that the last assertion names.
        app.step("row select_dialog_listview 0");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(OnekeyShare.lastShare.toString(), OnekeyShare.lastShare.toString().contains("platform=Wechat"));
    }

    @Test
    public void sendFeedback() {
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        app.step("tap layout_feedback");
        // An empty submit shows a prompt; the later check of element 0 shows that it stored
        // nothing.
        app.step("tap txt_submit");
        assertEquals("请输入您需要反馈的意见", ShadowToast.getTextOfLatestToast());
        app.step("type et_context 希望增加用药提醒");
        app.step("tap txt_submit");
        assertEquals("MainActivity", screen(app));
        JSONObject feedback = server.store().list("feedback").get(0);
        assertEquals("希望增加用药提醒", feedback.optString("content"));
        // userid "1" is PATIENT's id on the server, since PATIENT is the user logged in.
        assertEquals("1", feedback.optString("userid"));
    }

    @Test
    public void aboutDownloadsTheNewVersionAndOpensContactAndAgreement() {
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        app.step("tap layout_about");
        // The dialog text proves the server offered a newer version; button1 accepts the download.
        assertTrue(app.step("tap layout_check_update").contains("\"发现新版本\""));
        app.step("tap button1");
        // The wait lets the download finish before the file size is checked.
        app.step("wait 1500");
        File apk = new File(Environment.getExternalStorageDirectory() + FolderManager.ROOT_FOLDER, "com.sybeno.PDKangfu.apk");
        // A size of at least 8192 bytes shows that a real body was written, not an empty file.
        assertTrue(apk.length() >= 8192);
        app.step("tap layout_contact");
        assertEquals(server.base() + "/app/page/contact", loadedUrl(app));
        app.step("back");
        app.step("back");
        app.step("tap layout_protocol");
        assertEquals(server.base() + "/app/page/agreement", loadedUrl(app));
    }

    @Test
    public void noNewerVersionIsSaid() {
        // Emptying the version table before the check leaves nothing newer to offer.
        server.store().list("appversions").clear();
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        app.step("tap layout_about");
        app.step("tap layout_check_update");
        assertEquals("无新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearTheImageCache() throws Exception {
        Console app = login(PATIENT);
        File cached = new File(FolderManager.IMAGE_CACHE_FOLDER, "cached.png");
        // mkdirs covers a cache folder that does not exist yet, and createNewFile returning true
        // proves the file is new before the clear.
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        app.step("tap main_tab_mine");
        app.step("tap layout_setting");
        app.step("tap layout_clear_cache");
        assertEquals("清理缓存完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }
}
