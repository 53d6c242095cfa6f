/*
 * Drives the logged-in app through a Console of text steps ("show", "tap", "type", "row", "back")
 * and checks two things: the screen dump each step returns, and the records the server's store
 * holds afterwards. Each test starts with AppTest's login and may seed store rows before it. row
 * and favorite read the store back to confirm what the app wrote. The QR tests share scan, which
 * types a code into the capture screen rather than using a camera.
 */
package com.sybeno.PDKangfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sybeno.PDKangfu.ui.activity.r2.StudioHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.console.Console;

/** Home page, search, studios, doctors, favourites and likes, QR codes. */
public class DiscoverJobsTest extends AppTest {

    /**
     * Looks up the record of the table whose key field holds the value, so a test can check what
     * the app sent to the server.
     */
    private JSONObject row(String table, String key, Object value) {
        return server.store().find(table, key, value);
    }

    /**
     * Keeps only favourites pointing at the given record that belong to user id 1 and have the
     * given type; returns null when none match, which the unfavourite and unfollow assertions
     * depend on.
     */
    private JSONObject favorite(String type, String id) {
        for (JSONObject f : server.store().where("favorites", "refrecordid", id))
            if (f.optString("userid").equals("1") && f.optString("favoritetype").equals(type)) return f;
        return null;
    }

    @Test
    public void homeShowsStudiosDoctorsAdsAndNotices() {
        Console app = login(PATIENT);
        // "show" only returns the current screen's dump. Each assertion passes that dump as its
        // message, so a failure prints the whole screen.
        String home = app.step("show");
        assertTrue(home, home.contains("王强康复工作室") && home.contains("陈静步态训练室"));
        assertTrue(home, home.contains("txt_name  TextView \"李华\"") && home.contains("\"陈静\""));
        // The notice bar shows one scrolling entry at a time, so either seeded notice is accepted.
        assertTrue(home, home.contains("lv_auto  MainScrollUpAdvertisementView \"讲座预告：帕金森病的日常康复\"")
                || home.contains("lv_auto  MainScrollUpAdvertisementView \"平台上线公告\""));
        // The ad opens the web view screen.
        app.step("tap img_ad");
        assertEquals("ActivityWebKiti", screen(app));
    }

    @Test
    public void globalSearchOpensResultsAndKeepsHistory() {
        Console app = login(PATIENT);
        app.step("tap edit_search");
        app.step("type edit_search 王强");
        String found = app.step("tap btn_sreach");
        // Results are grouped by kind, with the hit count in parentheses; this keyword matches one
        // studio.
        assertTrue(found, found.contains("工作室(1)") && found.contains("王强康复工作室"));
        app.step("tap div_studio_item 0");
        assertEquals("ActivityStudioInfo", screen(app));
        // Coming back leaves the search screen open, so the field is simply retyped for the next
        // keyword.
        app.step("back");
        app.step("type edit_search 日常");
        found = app.step("tap btn_sreach");
        assertTrue(found, found.contains("讲座(1)") && found.contains("帕金森病的日常康复"));
        app.step("tap div_course_item 0");
        assertEquals("CourseDetailReplayActivity", screen(app));
        app.step("back");
        app.step("type edit_search 散步");
        found = app.step("tap btn_sreach");
        // Two community posts match; they are recognised by the poster's name and the board's
        // name.
        assertTrue(found, found.contains("社区(2)") && found.contains("txt_name  TextView \"李华\"")
                && found.contains("txt_broadname  TextView \"康复交流\""));
        app.step("back");
        // Reopening search shows earlier keywords as history items, so both previous searches must
        // be listed.
        String again = app.step("tap edit_search");
        assertTrue(again, again.contains("tv_name=\"王强\"") && again.contains("tv_name=\"日常\""));
    }

    @Test
    public void searchStudiosByKeywordAndOpenOneWithItsDoctors() {
        Console app = login(PATIENT);
        app.step("tap div_stuido_more");
        app.step("type et_keyword 步态");
        String found = app.step("tap btn_search");
        // The other studio must be absent, which shows that the keyword filters the list and does
        // not merely reorder it.
        assertTrue(found, found.contains("陈静步态训练室") && !found.contains("王强康复工作室"));
        // "row" opens the list's first row, the studio's info screen, which shows its hospital and
        // description.
        String studio = app.step("row lv_list 0");
        assertTrue(studio, studio.contains("txt_hospitory  TextView \"上海华山医院\"") && studio.contains("步态与平衡训练，家庭康复计划。"));
        app.step("tap iv_logo");
        app.step("back");
        String doctors = app.step("tap div_more_doctor");
        assertEquals("ActivityDoctorList", screen(app));
        // A doctor row joins the name and the title with two spaces.
        assertTrue(doctors, doctors.contains("[0] tv_top=\"陈静  康复治疗师\""));
    }

    @Test
    public void searchStudiosByRegion() {
        Console app = login(PATIENT);
        app.step("tap div_stuido_more");
        app.step("tap ll_region");
        assertEquals("ActivityArea", screen(app));
        // Two picks in the area list: row 1 on the first level, then row 0 on the next. The second
        // pick returns to the studio search with the area set.
        app.step("row lv_list 1");
        String found = app.step("row lv_list 0");
        assertEquals("SearchStudioActivity", screen(app));
        assertTrue(found, found.contains("tv_area  TextView \"上海市\""));
        assertTrue(found, found.contains("陈静步态训练室") && !found.contains("王强康复工作室"));
    }

    @Test
    public void myFavouriteAndRecommendedStudiosOfMyCity() throws Exception {
        // The favourite is seeded before login so that the my-studios screen finds it when it
        // loads.
        server.store().add("favorites", new JSONObject().put("userid", "1").put("favoritetype", "studio").put("refrecordid", "2"));
        Console app = login(PATIENT);
        String shown = app.step("tap div_do_ask");
        assertEquals("ActivityMyStudios", screen(app));
        assertTrue(shown, shown.contains("[0] tv_top=\"陈静步态训练室\""));
        // Under the user's city header, the recommended list starts with the other studio.
        assertTrue(shown, shown.contains("txt_city_name  TextView \"北京市\"") && shown.contains("[0] tv_top=\"王强康复工作室\""));
        // Counts the matches. With limit -1, split keeps trailing empty pieces, so the number of
        // pieces minus one equals the number of matches: "a X b Y c" gives 3 pieces, so 2 matches.
        // Exactly 2 means each studio is shown once.
        assertEquals(2, shown.split("王强康复工作室|陈静步态训练室", -1).length - 1);
    }

    @Test
    public void favouriteUnfavouriteAndLikeAStudio() {
        Console app = login(PATIENT);
        app.step("tap FragmentMain_studio_item 0");
        // After favouriting, the label switches to cancel and a studio favourite for record 1
        // appears in the store.
        assertTrue(app.step("tap div_favorite").contains("txt_do_favorite  TextView \"取消\""));
        assertNotNull(favorite("studio", "1"));
        assertTrue(app.step("tap div_favorite").contains("txt_do_favorite  TextView \"关注\""));
        assertNull(favorite("studio", "1"));
        // One like makes the shown count 13.
        assertTrue(app.step("tap div_upvote").contains("tv_upvote_value  TextView \"13\""));
        // A second like on the same day changes nothing: the count stays at 13, a toast refuses
        // it, and the stored upvote confirms that only one like was counted.
        String again = app.step("tap div_upvote");
        assertTrue(again, again.contains("tv_upvote_value  TextView \"13\""));
        assertEquals("今天已经点过赞了", ShadowToast.getTextOfLatestToast());
        assertEquals(13, row("studios", "id", "1").optInt("upvote"));
    }

    @Test
    public void ownerEditsTheStudioDescription() {
        // Logs in with the account that owns studio 1, so its description row opens an editor.
        Console app = login("13800000003");
        app.step("tap FragmentMain_studio_item 0");
        app.step("tap rl_resume");
        assertEquals("ActivityGeneralInput", screen(app));
        app.step("type et_value 周一至周五预约，周六线上答疑。");
        String shown = app.step("tap ll_save");
        assertTrue(shown, shown.contains("text_expand  TextView \"周一至周五预约，周六线上答疑。\""));
        // The saved text is written to the studio's sdesc field.
        assertEquals("周一至周五预约，周六线上答疑。", row("studios", "id", "1").optString("sdesc"));
    }

    @Test
    public void othersCannotEditTheStudioDescription() {
        Console app = login(PATIENT);
        String shown = app.step("tap FragmentMain_studio_item 0");
        // A non-owner's dump has no edit icon, and tapping the description row stays on the info
        // screen.
        assertFalse(shown, shown.contains("imageView"));
        app.step("tap rl_resume");
        assertEquals("ActivityStudioInfo", screen(app));
        // Goes around the screen and sends the same single-field update straight through
        // StudioHelper, with the entity, field and value in a Bundle.
        Bundle edit = new Bundle();
        edit.putString("entityid", "1");
        edit.putString("field", "sdesc");
        edit.putString("value", "改掉");
        // The action type is set through a static setter before saveSingleField is called; the
        // server must answer not-ok.
        StudioHelper.setActionType(StudioHelper.ACTION_TYPE.IFT_UPDATE_STUDIO);
        assertFalse(new StudioHelper().saveSingleField(edit).isOk());
        // The seeded description is kept.
        assertTrue(row("studios", "id", "1").optString("sdesc").startsWith("帕金森病诊治"));
    }

    @Test
    public void recommendedDoctorsAndAProfileWithReviews() throws Exception {
        // a consultation the patient rated (CareApi keeps the score's index: 3 = very_satisfied)
        server.store().add("visits", new JSONObject().put("visitid", "900").put("receiverid", "3").put("patientid", "1")
                .put("refrecordid", "1").put("evaluatescore", "3").put("evaluatecontent", "动作示范很清楚。")
                .put("evaluatetime", "2016-04-01 10:00:00"));
        Console app = login(PATIENT);
        String list = app.step("tap div_doctor_more");
        assertTrue(list, list.contains("推荐医生") && list.contains("[0] tv_top=\"王强  主任医师\""));
        String doctor = app.step("row lv_list 0");
        assertEquals("ActivityDoctorInfo", screen(app));
        // With the seeded visit counted, the profile's two counters read 2 and 3.
        assertTrue(doctor, doctor.contains("txt_good_person  TextView \"2\"") && doctor.contains("txt_give_secound  TextView \"3\""));
        // The seeded score index 3 is shown as the top rating label, together with its comment.
        assertTrue(doctor, doctor.contains("txt_mark=\"非常满意\" txt_comment=\"动作示范很清楚。\""));
        // A review already in the seed data is listed next to the new one.
        assertTrue(doctor, doctor.contains("神经内科主任") && doctor.contains("txt_mark=\"非常满意\" txt_comment=\"王主任讲解很耐心，训练计划很实用。\""));
    }

    @Test
    public void followAndUnfollowADoctor() {
        Console app = login(PATIENT);
        String doctor = app.step("tap FargmentSomeDoctor_doctor_item 1");
        assertTrue(doctor, doctor.contains("txt_name  TextView \"王强\"") && doctor.contains("\"+ 关注\""));
        // Following writes a favourite of type "user" that points at user 3; following again
        // removes it and the label returns.
        assertTrue(app.step("tap txt_isfavorite").contains("txt_isfavorite  TextView \"已关注\""));
        assertNotNull(favorite("user", "3"));
        assertTrue(app.step("tap txt_isfavorite").contains("txt_isfavorite  TextView \"+ 关注\""));
        assertNull(favorite("user", "3"));
    }

    /**
     * Opens the capture screen, types the code into its result field and confirms. Returns the
     * dump of whatever screen the app goes to next.
     */
    private String scan(Console app, String code) {
        app.step("tap div_message_list");
        app.step("type et_capture_result " + code);
        return app.step("tap btn_capture_ok");
    }

    @Test
    public void scanStudioUserAndLinkCodes() {
        Console app = login(PATIENT);
        assertTrue(scan(app, "http://127.0.0.1/qr?type=studio&eid=2").contains("text_studioname  TextView \"陈静步态训练室\""));
        app.step("back");
        // An empty from parameter must lead to the same studio screen.
        assertTrue(scan(app, "http://127.0.0.1/qr?type=studio&eid=2&from=").contains("text_studioname  TextView \"陈静步态训练室\""));
        app.step("back");
        // A hyperlink code carries its link, encoded, in eid and opens the web view.
        scan(app, "http://127.0.0.1/qr?type=hyperlink&eid=aHR0cDovLzEyNy4wLjAuMS9hYm91dC5odG1s");
        assertEquals("ActivityWebKiti", screen(app));
        app.step("back");
        // Scanning the user's own id (1) opens profile editing; another user's id (3) opens the
        // doctor info screen.
        assertTrue(scan(app, "http://127.0.0.1/qr?type=user&eid=1").contains("txt_sign  TextView \"坚持康复训练\""));
        assertEquals("ProfileEditActivity", screen(app));
        app.step("back");
        assertTrue(scan(app, "http://127.0.0.1/qr?type=user&eid=3").contains("txt_name  TextView \"王强\""));
        assertEquals("ActivityDoctorInfo", screen(app));
    }

    @Test
    public void malformedAndChatroomCodesOnlyToast() {
        Console app = login(PATIENT);
        // Text that is not a QR link keeps the main screen and only raises the invalid-code toast.
        scan(app, "hello");
        assertEquals("MainActivity", screen(app));
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        // A chatroom code is not handled in this app; it only raises a toast.
        scan(app, "http://127.0.0.1/qr?type=chatroom&eid=1");
        assertEquals("请安装医务版，然后再尝试", ShadowToast.getTextOfLatestToast());
    }
}
