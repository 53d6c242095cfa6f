/*
 * Covers lectures from the course tab: the live and replay lists, signing up and cancelling, the
 * lectures a user has signed up for, a live class room from both the listener's and the teacher's
 * side, and replays. Lecture and signup records are read directly from the server store. Live room
 * traffic is injected with ECDevice.deliverText, and the commands the app sends back are read from
 * ECDevice.getSentMessages. Some tests change the seeded lecture before login to force a full
 * lecture or one that has not started yet. Listening time is posted by the app's own threads, so
 * listenLog polls for it.
 */
package com.sybeno.PDKangfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import stubs.console.Console;

/**
 * Lectures: browse, sign up and cancel, my lectures, attend and teach a live lecture, replay. (The class room's
 * timer, a Chronometer, only runs in a window that is drawn: AppTest's native graphics.)
 */
public class LectureJobsTest extends AppTest {

    /**
     * The login key of the account that teaches lecture 1.
     */
    private static final String TEACHER = "13800000003";

    private JSONObject lecture(String id) {
        return server.store().find("lectures", "id", id);
    }

    /**
     * True when any signup of the lecture carries the user's id.
     */
    private boolean signedUp(String lecture, String user) {
        for (JSONObject su : server.store().where("lecture_signups", "lectureid", lecture)) {
            if (su.optString("userid").equals(user)) return true;
        }
        return false;
    }

    /** Waits (the app's own threads posting) until the server holds a listening time of the category. */
    private JSONObject listenLog(Console app, String category) {
        // Polls at most 20 times, waiting 300 ms after each miss (about 6 s in all). Returns the
        // first log of the category, or null if none arrives.
        for (int i = 0; i < 20; i++) {
            List<JSONObject> logs = server.store().where("lecture_logs", "category", category);
            if (!logs.isEmpty()) return logs.get(0);
            app.step("wait 300");
        }
        return null;
    }

    /** The value of the last class room command of the type the app sent to the IM group, or null. */
    private static String sentCommand(String type) throws Exception {
        String value = null;
        // Every sent message is read as a text body holding a JSON command. Later matches
        // overwrite earlier ones, so the most recent value wins.
        for (ECMessage msg : ECDevice.getSentMessages()) {
            JSONObject cmd = new JSONObject(((ECTextMessageBody) msg.getBody()).getMessage());
            if (type.equals(cmd.optString("type"))) value = cmd.optString("value");
        }
        return value;
    }

    @Test
    public void browseLiveAndReplayAndOpenOne() {
        Console app = login(PATIENT);
        String live = app.step("tap main_tab_course");
        // The live tab lists each lecture with its lecturer and a sign-up button.
        assertTrue(live, live.contains("帕金森病的日常康复") && live.contains("讲师：陈静") && live.contains("报名听讲"));
        String detail = app.step("row lv_list 1");
        assertEquals("CourseDetailActivity", screen(app));
        // Row 1 is a lecture already running: it has two signups and offers to start listening.
        assertTrue(detail, detail.contains("步态训练入门") && detail.contains("2人已报名") && detail.contains("开始听讲"));
        app.step("back");
        app.step("tap main_course_repeat");
        String replay = app.step("row lv_list 0");
        assertEquals("CourseDetailReplayActivity", screen(app));
        // The replay detail shows a play count of 8 and the lecturer's name and title.
        assertTrue(replay, replay.contains("帕金森病药物治疗概述") && replay.contains("8次") && replay.contains("王强 主任医师"));
    }

    @Test
    public void signUpThenCancel() {
        Console app = login(PATIENT);
        app.step("tap main_tab_course");
        app.step("row lv_list 0");
        String shown = app.step("tap btn_action");
        // btn_action toggles: signing up makes the count 1 and shows the cancel label; tapping
        // again returns it to 0.
        assertTrue(shown, shown.contains("取消报名") && shown.contains("1人已报名"));
        assertTrue(signedUp("1", "1"));
        shown = app.step("tap btn_action");
        assertTrue(shown, shown.contains("报名听讲") && shown.contains("0人已报名"));
        assertTrue(!signedUp("1", "1"));
    }

    @Test
    public void mySignedUpLecturesListsTheOneJustSignedUpFor() {
        Console app = login(PATIENT);
        app.step("tap main_tab_course");
        app.step("row lv_list 0");
        app.step("tap btn_action");
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        app.step("back");
        app.step("tap main_tab_mine");
        String mine = app.step("tap layout_signup_lecture");
        assertEquals("MyApplyCourseActivity", screen(app));
        // The list has three rows, and both named lectures are among them.
        assertTrue(mine, mine.contains("帕金森病的日常康复") && mine.contains("步态训练入门") && mine.contains("3 rows"));
    }

    @Test
    public void attendLiveLecture() throws Exception {
        Console app = login(PATIENT);
        app.step("tap main_tab_course");
        app.step("row lv_list 1");
        String room = app.step("tap btn_action");
        assertEquals("ClassRoomActivity", screen(app));
        // On entry, two people are online and the page counter reads 2/2.
        assertTrue(room, room.contains("2人在线") && room.contains("2/2"));
        // A goto command from user 4 in group g2 with value 0 turns the page: the value counts
        // from zero and the label from one, so the display reads 1/2.
        ECDevice.deliverText("4", "g2", "{\"type\":\"goto\",\"value\":\"0\"}", null);
        assertTrue(app.step("show").contains("tv_page  TextView \"1/2\""));
        // the teacher opened the floor before this listener entered (the seed's voice status 1)
        String mic = app.step("tap inter_phone_speak_ly");
        assertTrue(mic, mic.contains("发言中，点击释放话筒"));
        // Taking the mic records user 1 as the lecture's speaker.
        assertEquals("1", lecture("2").optString("speaker"));
        // The teacher's mic close switches the control to the mute-all state.
        ECDevice.deliverText("4", "g2", "{\"type\":\"mic\",\"value\":\"close\"}", null);
        assertTrue(app.step("show").contains("inter_phone_speak_ly  InterPhoneMicController \"全体禁言\""));
        // another listener (李华) sends the teacher's close: the class goes on
        ECDevice.deliverText("2", "g2", "{\"type\":\"close\",\"value\":\"x\"}", null);
        // The room stays open.
        assertEquals("ClassRoomActivity", screen(app));
        // Advancing the main looper by 61 s lets the minute-based timers run: the online count is
        // refetched (3), and leaving later logs a timespan of 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String after = app.step("wait 500");
        assertTrue(after, after.contains("3人在线"));
        app.step("back");
        assertEquals("CourseDetailActivity", screen(app));
        // Leaving the room is what posts the live listening log for user 1.
        JSONObject log = listenLog(app, "live");
        assertNotNull(log);
        assertEquals(1, log.optInt("timespan"));
        assertEquals("1", log.optString("userid"));
    }

    @Test
    public void teachLiveLecture() throws Exception {
        Console app = login(TEACHER);
        app.step("tap main_tab_course");
        app.step("row lv_list 0");
        String room = app.step("tap btn_action");
        assertEquals("ClassRoomActivity", screen(app));
        // Entering as the teacher sets the lecture to live, and the mic starts muted for everyone.
        assertEquals("live", lecture("1").optString("recordstatus"));
        assertTrue(room, room.contains("全体禁言"));
        // Choosing page 2 stores currpage 2 and sends a goto command with value "2".
        app.step("row viewpagerPics 2");
        assertEquals(2, lecture("1").optInt("currpage"));
        assertEquals("2", sentCommand("goto"));
        // Opening the floor stores voicestatus 1 and sends mic "open".
        app.step("tap inter_phone_speak_ly");
        assertEquals(1, lecture("1").optInt("voicestatus"));
        assertEquals("open", sentCommand("mic"));
        lecture("1").getJSONArray("online").put("2"); // 李华 enters from another phone
        String members = app.step("tap iv_member");
        assertEquals("ClassRoomMemberActivity", screen(app));
        assertTrue(members, members.contains("李华"));
        // Removing the member toasts success, leaves one person online, and sends getout with the
        // removed member's name and id joined by "#".
        app.step("tap layout_remove");
        assertEquals("请出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lecture("1").getJSONArray("online").length());
        assertEquals("李华#2", sentCommand("getout"));
        app.step("back");
        app.step("tap iv_close");
        // Confirming the close dialog returns to the detail screen, marks the lecture completed
        // and sends a close command.
        String ended = app.step("tap button1");
        assertEquals("CourseDetailActivity", screen(app));
        assertTrue(ended, ended.contains("已结束"));
        assertEquals("completed", lecture("1").optString("recordstatus"));
        assertNotNull(sentCommand("close"));
    }

    @Test
    public void replayRecordedLecture() throws Exception {
        Console app = login(PATIENT);
        app.step("tap main_tab_course");
        app.step("tap main_course_repeat");
        app.step("row lv_list 0");
        app.step("tap btn_action");
        assertEquals("ClassRoomReplayActivity", screen(app));
        // Entering the replay raises the play count from the 8 seen in the list to 9.
        assertEquals(9, lecture("3").optInt("repeatPlaytimes"));
        // the player's clock thread ticks once a second while the recording plays: a minute of ticks
        Object player = ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentByTag("ClassReplayFragment");
        // mHandler is a private field, so it is made accessible before each get.
        Field handler = player.getClass().getDeclaredField("mHandler");
        handler.setAccessible(true);
        // i runs from 0 to 60 inclusive, so 61 update messages are posted.
        for (int i = 0; i <= 60; i++) {
            ((Handler) handler.get(player)).sendEmptyMessage(R.id.ClassRoomReplayActivity_update_pross);
        }
        String playing = app.step("show");
        // at least the minute of ticks (the clock thread also ticks in real seconds meanwhile)
        assertTrue(playing, playing.contains("txt_total_time  TextView \"00:30:00\"") && playing.contains("txt_time  TextView \"00:0")
                && !playing.contains("txt_time  TextView \"00:00:"));
        app.step("back");
        JSONObject log = listenLog(app, "repeat");
        assertNotNull(log);
        // The replay's log is filed under "repeat" with a timespan of at least 1.
        assertTrue(log.optInt("timespan") >= 1);
    }

    @Test
    public void fullLectureRefusesSignUp() throws Exception {
        // A limit of 0 makes the lecture full before the patient tries to sign up.
        lecture("1").put("limited", 0);
        Console app = login(PATIENT);
        app.step("tap main_tab_course");
        app.step("row lv_list 0");
        String shown = app.step("tap btn_action");
        // The button keeps its sign-up label, a toast says the lecture is full, and no signup is
        // stored.
        assertTrue(shown, shown.contains("报名听讲"));
        assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast());
        assertTrue(!signedUp("1", "1"));
    }

    @Test
    public void teacherCannotStartEarlierThanTenMinutesBefore() throws Exception {
        // startsin is set to 60 on the seeded lecture, so the teacher's start is refused with a
        // not-started toast, the detail screen stays, and the status remains active.
        lecture("1").put("startsin", 60);
        Console app = login(TEACHER);
        app.step("tap main_tab_course");
        app.step("row lv_list 0");
        app.step("tap btn_action");
        assertEquals("CourseDetailActivity", screen(app));
        assertEquals("课程还没有开始", ShadowToast.getTextOfLatestToast());
        assertEquals("active", lecture("1").optString("recordstatus"));
    }
}
