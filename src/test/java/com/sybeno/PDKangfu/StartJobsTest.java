package com.sybeno.PDKangfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.core.UserManager;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.console.Console;

/** Start, log in, resume the session, switch the server environment. */
public class StartJobsTest extends AppTest {

    @Test
    public void newInstallShowsTheGuideThenLogin() {
        Console app = Console.launch();
        assertEquals("NavigationActivity", screen(app));
        // On a ViewPager, row turns to page N, and find only collects views on the page on screen,
        // so img_navigation can be tapped only after this step.
        app.step("row pager 2");
        app.step("tap img_navigation");
        assertEquals("LoginActivity", screen(app));
    }

    @Test
    public void laterStartWithoutTokenGoesToLogin() {
        toLogin();
        Console again = Console.launch();
        assertEquals("SplashActivity", screen(again));
        // wait idles the main looper in 10 ms steps for 2500 ms of real time, so the splash
        // screen's delayed start of the next screen has time to run.
        again.step("wait 2500");
        assertEquals("LoginActivity", screen(again));
    }

    @Test
    public void loginWithPasswordOpensMain() {
        Console app = login(PATIENT);
        assertEquals("MainActivity", screen(app));
        assertTrue(UserManager.isLogin());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        Console app = toLogin();
        app.step("type et_username " + PATIENT);
        app.step("type et_password 000000");
        app.step("tap btn_login");
        assertEquals("LoginActivity", screen(app));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!UserManager.isLogin());
    }

    @Test
    public void emptyPasswordIsRefusedByTheScreen() {
        Console app = toLogin();
        app.step("type et_username " + PATIENT);
        String shown = app.step("tap btn_login");
        assertEquals("LoginActivity", screen(app));
        // step returns what it printed, and a toast line is printed only for a toast newer than
        // the last one shown, so the screen text doubles as the failure message.
        assertTrue(shown, shown.contains("-- toast:"));
        assertTrue(!UserManager.isLogin());
    }

    @Test
    public void storedTokenRefreshesUserAndOpensMain() throws Exception {
        login(PATIENT);
        // The cached user is dropped and the name changed on the server, so after the restart the
        // new name can only have come from the server.
        UserManager.sUserInfo = null;
        server.store().find("users", "mobile", PATIENT).put("realname", "张明明");
        Console again = Console.launch();
        again.step("wait 2500");
        assertEquals("MainActivity", screen(again));
        assertEquals("张明明", UserManager.getRealName());
    }

    @Test
    public void environmentChosenBehindTheLogoIsUsedForTheBaseUrl() {
        Console app = toLogin();
        View logo = app.find("img_logo", 0);
        // The clicks go straight to the view, with no settle or follow between them; the show step
        // after the loop lets the app run so the dialog appears.
        for (int i = 0; i < 17; i++) {
            logo.performClick();
        }
        app.step("show");
        // Ids are matched by resource entry name, so button1 also finds the dialog's standard
        // Android button of that name.
        app.step("tap button1");
        assertEquals("ActivityGlobalSetting", screen(app));
        app.step("tap txt_test");
        assertEquals("http://127.0.0.1:18081", UrlManager.baseUrl());
    }
}
