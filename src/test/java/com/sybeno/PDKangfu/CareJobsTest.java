/*
 * Drives appointments, consultations with photos, the messages tab, IM chat with the doctor,
 * rating and tipping, notices and push through the console, then checks the screen text and the
 * server store's rows. The app's workers answer the server asynchronously, so the local step
 * helper repeats "wait 200" until an expected text shows, and messagesTab and rated build on it to
 * reach a loaded messages tab or a rated consultation 101. Incoming IM messages are injected with
 * the console's im command carrying VISIT_101 as user data, and outgoing ones are read back from
 * ECDevice's sent list. Notifications and web views are inspected through Robolectric shadows.
 */
package com.sybeno.PDKangfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;

import com.sybeno.PDKangfu.core.UrlManager;
import com.yuntongxun.ecsdk.ECDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.console.Console;

/** Care: appointments, consultations, the messages tab, chat with the doctor, rating, notices and push. */
public class CareJobsTest extends AppTest {

    /** the IM user data of a message about the seed's consultation 101 (doctor 3, 王强) */
    private static final String VISIT_101 = "business_id=101 chat_session_type=chat_session_type_visit";

    /** runs the command; returns the screen once it shows text (the app's workers may still wait for the server) */
    private static String step(Console app, String command, String text) {
        String shown = app.step(command);
        // At most 20 extra waits; if the text never shows, the last screen is returned and the
        // caller's assertion prints it.
        for (int i = 0; i < 20 && !shown.contains(text); i++) shown = app.step("wait 200");
        return shown;
    }

    /** a new install, logged in, on the messages tab with the seed's consultations loaded */
    private static Console messagesTab() {
        Console app = login(PATIENT);
        // Waiting for the doctor's reply label makes sure the consultation rows exist before a
        // test picks a row.
        step(app, "tap main_tab_session", "回复医生：王强");
        return app;
    }

    /** the seed's ongoing consultation 101 rated with the score chosen, on the tip dialog */
    private static Console rated(String score) {
        Console app = messagesTab();
        // Row 2 of the messages tab is consultation 101's chat, and button2 opens its rating
        // screen.
        app.step("row lv_list 2");
        app.step("tap button2");
        app.step("tap " + score);
        // txt_jifen shows only on the tip dialog, so waiting for it means the rating was accepted.
        step(app, "tap txt_submit", "txt_jifen");
        return app;
    }

    private JSONObject row(String table, String key, String value) {
        // Gives null when no row matches, which the deletion test asserts for a removed booking.
        return server.store().find(table, key, value);
    }

    @Test
    public void makeAnAppointment() {
        Console app = login(PATIENT);
        app.step("tap div_my_consultation");
        app.step("tap div_schedule_studio");
        app.step("row lv_list 0");
        assertEquals("AppointmentEditActivity", screen(app));
        app.step("tap btn_submit");
        app.step("type et_symptom 右腿发僵");
        // a day after today (the 7 days shown hold 5 working days of the studio), then its first time slot
        String slots = app.step("tap btn_treat 1");
        // The first slot of the chosen day offers 5 places and an open 预约 button.
        assertTrue(slots, slots.contains("tv_scheduledate=\"08:00 - 10:00\" tv_schedulecount=\"5\" btn_schedule=\"预约\""));
        app.step("tap btn_schedule 0");
        assertEquals("AppointmentMessageActivity", screen(app));
        String submitted = step(app, "tap btn_messagesubmit", "您的治疗预约号已锁定");
        assertTrue(submitted, submitted.contains("您的治疗预约号已锁定"));
        // Waits until the list shows an appointment time before reading it.
        String list = step(app, "tap tv_submit", "appointment_time=\"2026");
        assertEquals("AppointmentListActivity", screen(app));
        // The booking is stored under userid "1", the seed patient.
        JSONObject booking = server.store().where("bookings", "remark", "右腿发僵").get(0);
        assertEquals("1", booking.optString("userid"));
        // The first 16 characters of deliverydate, date plus hours and minutes, must appear in the
        // list row.
        assertTrue(list, list.contains(booking.optString("deliverydate").substring(0, 16)));
    }

    @Test
    public void submitAConsultationWithAPhoto() throws Exception {
        Console app = login(PATIENT);
        app.step("photo " + picture());
        // Item 0 of the home screen's studio list opens that studio, whose txt_do_ask starts a
        // consultation.
        app.step("tap FragmentMain_studio_item 0");
        app.step("tap txt_do_ask");
        assertEquals("ActivityConsultation", screen(app));
        app.step("type et_context 最近夜里翻身困难，白天走路也慢了，想问问需要调整药量或训练吗？");
        app.step("tap img_p1");
        app.step("tap btn_from_camera");
        String sent = step(app, "tap btn_submit", "提交成功");
        assertTrue(sent, sent.contains("-- toast: 提交成功，请等待医生反馈"));
        // Index 1 is the new consultation, listed after the seed's existing row with refrecordid
        // "1".
        JSONObject visit = server.store().where("visits", "refrecordid", "1").get(1);
        assertEquals("waiting", visit.optString("recordstatus"));
        org.json.JSONArray photos = visit.optJSONArray("imgs");
        assertEquals(1, photos.length());
        String file = photos.optJSONObject(0).optString("attachpath");
        // an uploaded file (seed files have no number names)
        assertTrue(file, file.matches(server.base() + "/files/\\d+\\.\\w+"));
        app.step("back");
        String tab = step(app, "tap main_tab_session", "翻身困难");
        // The new consultation shows as row 1 of the messages tab, under its studio's name.
        assertTrue(tab, tab.contains("[1] tv_title=\"最近夜里翻身困难，白天走路也慢了，想问问需要调整药量或训练吗？\" tv_name=\"王强康复工作室 \""));
    }

    @Test
    public void deleteOneAppointmentAndCancelAnother() {
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        String list = step(app, "tap layout_mybooking", "王强康复工作室");
        // latest first: [0] the booking 2 still to be confirmed ("active"), [1] the confirmed ("paid") booking 1
        assertTrue(list, list.contains("[0] appointment_time=\"2030-01-15 09:00\" appointment_studio=\"陈静步态训练室\""));
        assertTrue(list, list.contains("[1] appointment_time=\"2030-01-14 08:00\" appointment_studio=\"王强康复工作室\""));
        app.step("tap del_schedule 0");
        // The unconfirmed booking 2 is deleted outright, so its row is gone from the store and
        // from the list.
        list = step(app, "tap tv_y", "取消成功");
        assertEquals(null, row("bookings", "orderid", "2"));
        assertFalse(list, list.contains("陈静步态训练室"));
        app.step("tap del_schedule 0");
        // The confirmed booking 1 is kept but set to "cancel", and its row moves to [0] with the
        // label 已取消.
        list = step(app, "tap tv_y", "已取消");
        assertEquals("cancel", row("bookings", "orderid", "1").optString("recordstatus"));
        assertTrue(list, list.contains("[0] appointment_time=\"2030-01-14 08:00\" appointment_studio=\"王强康复工作室\""));
        assertTrue(list, list.contains("del_schedule=\"已取消\""));
    }

    @Test
    public void messagesTabShowsOngoingConsultationsAndUnreadNotices() {
        Console app = login(PATIENT);
        String tab = step(app, "tap main_tab_session", "通知公告");
        // The notices row is marked unread and carries the latest notice's title.
        assertTrue(tab, tab.contains("tv_title=\"通知公告\" tv_warn_port=\"未读\" tv_company=\"讲座预告：帕金森病的日常康复\""));
        assertTrue(tab, tab.contains("回复医生：王强"));
        assertTrue(tab, tab.contains("平衡训练时总是向左偏"));
    }

    @Test
    public void chatWithTheDoctor() {
        Console app = messagesTab();
        app.step("row lv_list 2");
        assertEquals("ChattingActivity", screen(app));
        app.step("type edit 医生您好，今天好多了");
        String chat = app.step("tap button1");
        assertTrue(chat, chat.contains("我: 医生您好，今天好多了"));
        // The sent message reached SUCCESS and is addressed to "3", the doctor of consultation
        // 101.
        assertEquals(com.yuntongxun.ecsdk.ECMessage.MessageStatus.SUCCESS, ECDevice.getSentMessages().get(0).getMsgStatus());
        assertEquals("3", ECDevice.getSentMessages().get(0).getTo());
        // The injected message from user 3 carries VISIT_101, which ties it to this chat, so it
        // shows under the doctor's name.
        chat = app.step("im 3 继续每天练习 " + VISIT_101);
        assertTrue(chat, chat.contains("王强: 继续每天练习"));
    }

    @Test
    public void doctorsMessageNotificationOpensTheChat() {
        Console app = messagesTab();
        String tab = app.step("im 3 记得按时吃药 " + VISIT_101);
        // A message arriving while the messages tab is open raises its unread badge to 1 and posts
        // exactly one notification.
        assertTrue(tab, tab.contains("main_tab_session_unread  TextView \"1\""));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        try {
            // Firing the notification's intent stands for a tap on it; any exception from send is
            // rethrown as AssertionError so the test fails with its cause.
            shown.get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        String chat = step(app, "show", "ChattingActivity");
        assertEquals("ChattingActivity", screen(app));
        assertTrue(chat, chat.contains("王强: 记得按时吃药"));
    }

    @Test
    public void consultationHistoryAndAConsultationsPhotos() {
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        String history = step(app, "tap layout_myvisit", "咨询中");
        // History holds one consultation awaiting a reply and one in progress.
        assertTrue(history, history.contains("txt_status=\"待回复\"") && history.contains("txt_status=\"咨询中\""));
        String info = app.step("row lv_list 0");
        assertEquals("ActivityConsultationInfo", screen(app));
        // The consultation's photo grid shows 2 rows.
        assertTrue(info, info.contains("平衡训练时总是向左偏") && info.contains("gridView  GridView\n      2 rows"));
    }

    @Test
    public void rateTheConsultationAndTipTheDoctor() {
        Console app = messagesTab();
        app.step("row lv_list 2");
        app.step("tap button2");
        assertEquals("ActivityDoComment", screen(app));
        app.step("tap div_very_satisfied");
        app.step("type et_comment 讲解很耐心");
        String tip = step(app, "tap txt_submit", "txt_jifen");
        // The seed patient holds 20 points, shown on the tip dialog.
        assertTrue(tip, tip.contains("txt_jifen  TextView \"20\""));
        app.step("type et_give_score 5");
        // Submitting a tip of 5 closes the dialog and returns to the chat.
        step(app, "tap txt_submit", "== ChattingActivity");
        JSONObject visit = row("visits", "visitid", "101");
        // div_very_satisfied is stored as score "3"; in aConsultationIsRatedOnlyOnce div_general
        // is stored as "1".
        assertEquals("3", visit.optString("evaluatescore"));
        assertEquals("讲解很耐心", visit.optString("evaluatecontent"));
        assertEquals("finished", visit.optString("recordstatus"));
        // The tip of 5 moves points from the patient (20 to 15) to doctor 3, who ends at 5.
        assertEquals(15, row("users", "id", "1").optInt("integral"));
        assertEquals(5, row("users", "id", "3").optInt("integral"));
    }

    @Test
    public void readTheNoticesAndANoticesPage() {
        Console app = messagesTab();
        String list = step(app, "row lv_list 0", "平台上线公告");
        assertEquals("NoticesListActivity", screen(app));
        // Row 0 is the latest notice, with publisher and time.
        assertTrue(list, list.contains("[0] txt_title=\"讲座预告：帕金森病的日常康复\" txt_name=\"平台\" txt_time=\"2016-03-05 09:00:00\""));
        String page = step(app, "row lv_list 1", "ShowNoticesActivity");
        assertEquals("ShowNoticesActivity", screen(app));
        assertTrue(page, page.contains("txt_title  TextView \"平台上线公告\""));
        // The notice body is the last child of div_context, a WebView whose last loaded URL is
        // read through its shadow.
        android.view.ViewGroup context = (android.view.ViewGroup) app.find("div_context", 0);
        WebView web = (WebView) context.getChildAt(context.getChildCount() - 1);
        String url = shadowOf(web).getLastLoadedUrl();
        // Row 1 is notice 1, so the URL ends with its noticeid appended to the notices API path.
        assertTrue(url, url.startsWith(UrlManager.API_get_notices_context) && url.endsWith("&noticeid=1"));
    }

    @Test
    public void pushedNoticeOpensItsPage() {
        Console app = login(PATIENT);
        // A pushed app notice with refrecordid 2 opens notice 2's page directly.
        String page = step(app, "push pushtype=appnotice refrecordid=2", "ShowNoticesActivity");
        assertEquals("ShowNoticesActivity", screen(app));
        assertTrue(page, page.contains("txt_title  TextView \"讲座预告：帕金森病的日常康复\""));
        // Opening it records a read of notice 2 by user "1".
        assertEquals("1", server.store().find("notice_reads", "noticeid", "2").optString("userid"));
    }

    @Test
    public void aConsultationIsRatedOnlyOnce() {
        Console app = rated("div_general");
        // txt_rejcet closes the tip dialog without tipping, back to the chat.
        app.step("tap txt_rejcet");
        app.step("tap button2");
        app.step("tap div_unsatisfy");
        String again = step(app, "tap txt_submit", "该咨询已评价");
        assertTrue(again, again.contains("-- toast: 该咨询已评价"));
        // The second rating is refused, so the stored score stays at the first one's "1".
        assertEquals("1", row("visits", "visitid", "101").optString("evaluatescore"));
    }

    @Test
    public void tippingMoreThanTheUserHoldsIsRefused() {
        Console app = rated("div_satisfied");
        // 21 is one more than the 20 points the patient holds.
        app.step("type et_give_score 21");
        String refused = app.step("tap txt_submit");
        assertTrue(refused, refused.contains("-- toast: 赠送积分不能多于持有积分"));
        // The refused tip leaves the patient's 20 points untouched.
        assertEquals(20, row("users", "id", "1").optInt("integral"));
    }
}
