package com.sybeno.PDKangfu;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.console.Console;
import stubs.server.ApiServer;

/**
 * Base of the job tests: the server stand-in with its seed data, and the app started from its launcher
 * as on a new install, driven with the console's commands, in the console's graphics mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /** The seed's patient with a real name. */
    protected static final String PATIENT = "13800000001";
    protected static final String PASSWORD = "123456";

    protected ApiServer server;

    /**
     * Classes whose static state stands for the app's process: a real start begins without it, but
     * Robolectric keeps loaded classes between tests, so each test clears it when it ends (the next
     * test's application starts after that).
     */
    private static final String[] PROCESS_STATE = {
            "com.sybeno.PDKangfu.ShanShanApplication", "com.sybeno.PDKangfu.core.UserManager",
            "com.sybeno.PDKangfu.preference.GlobalInfoHelper", "com.sybeno.PDKangfu.preference.SettingHelper",
            "com.sybeno.PDKangfu.db.base.DatabaseHelper", "com.sybeno.PDKangfu.db.base.Database",
            "com.sybeno.PDKangfu.utils.ImageCacheTool", "com.sybeno.PDKangfu.core.VersionUpdater",
            "com.solrovo.umeng.UmengNotificationServable", "com.umeng.message.PushAgent",
            "com.yuntongxun.ecsdk.ECDevice", "com.yuntongxun.ecdemo.common.CCPAppManager",
            "com.yuntongxun.ecdemo.ui.SDKCoreHelper", "com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper",
            "com.yuntongxun.ecdemo.ui.voip.VoIPCallHelper", "com.yuntongxun.ecdemo.storage.IMessageSqlManager",
            "com.yuntongxun.ecdemo.storage.ConversationSqlManager"};

    @Before
    public void freshServer() {
        server = ApiServer.start();
        server.reset();
    }

    @After
    public void endProcess() throws Exception {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                looper.quit();
            }
        }
        for (String name : PROCESS_STATE) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive() && Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, field.getType() == boolean.class ? false : field.getType().isPrimitive() ? (Object) 0 : null);
                }
            }
        }
    }

    /** The current screen's class name. */
    protected static String screen(Console app) {
        return app.top() == null ? null : app.top().getClass().getSimpleName();
    }

    /** A picture file, for the console's photo command (a photo on the device). */
    protected static File picture() throws IOException {
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A new install: through the guide pages to the login screen. */
    protected static Console toLogin() {
        Console app = Console.launch();
        app.step("row pager 2");
        app.step("tap img_navigation");
        assertEquals("LoginActivity", screen(app));
        return app;
    }

    /** A new install, logged in as the given user; ends on the main screen. */
    protected static Console login(String phone) {
        Console app = toLogin();
        app.step("type et_username " + phone);
        app.step("type et_password " + PASSWORD);
        app.step("tap btn_login");
        return app;
    }
}
