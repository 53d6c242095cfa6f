/*
 * Reaches screens that no navigation in the app opens. It starts them with intents from the
 * current top activity through open, and hosts StudioFragment in the small StudioTab activity. The
 * tests then cover the studio list and join applications, joining from the studio detail, an owner
 * removing a member, and approving or refusing requests in the message centre. Each outcome is
 * checked against the studio_members and messages tables in the server store.
 */
package com.sybeno.PDKangfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sybeno.PDKangfu.ui.activity.MessageCenterActivity;
import com.sybeno.PDKangfu.ui.activity.StudioDetailActivity;
import com.sybeno.PDKangfu.ui.fragment.StudioFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import roboguice.activity.RoboFragmentActivity;

import stubs.console.Console;

/** Older screens: studio list and applying, studio detail, join and members, join requests. */
public class LegacyJobsTest extends AppTest {

    /** StudioFragment is a pager tab no screen holds any more: a bare host selects it, as a pager would. */
    public static class StudioTab extends RoboFragmentActivity {
        /**
         * The container takes layout_fragment_space as its id so the fragment can be added into
         * it. executePendingTransactions attaches the fragment now, before
         * setUserVisibleHint(true) marks it shown.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout space = new FrameLayout(this);
            space.setId(R.id.layout_fragment_space);
            setContentView(space);
            StudioFragment tab = StudioFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_space, tab).commit();
            getSupportFragmentManager().executePendingTransactions();
            tab.setUserVisibleHint(true);
        }
    }

    /** Opens a screen nothing in the app starts, by its intent, from the current one. */
    private static String open(Console app, Intent intent) {
        // Starts the screen from the top activity, and "show" returns its dump.
        app.top().startActivity(intent);
        return app.step("show");
    }

    /** Rows of a server table whose key has the value. */
    private List<JSONObject> rows(String table, String key, String value) {
        return server.store().where(table, key, value);
    }

    /**
     * True when studio sid lists the user among its members.
     */
    private boolean member(String sid, String userId) {
        for (JSONObject m : rows("studio_members", "sid", sid)) {
            if (m.optString("userid").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listStudiosAndApplyToJoinOne() {
        Console app = login(PATIENT);
        String list = open(app, new Intent(app.top(), StudioTab.class));
        assertTrue(list, list.contains("王强康复工作室") && list.contains("陈静步态训练室"));
        app.step("row lv_list 1");
        assertEquals("ApplyStudioActivity", screen(app));
        app.step("type et_text 我是张明，想加入工作室");
        // Sending returns to the tab with a success notice. The request is stored as a message
        // from user 1 to user 3, referencing studio 1, with the typed text.
        String shown = app.step("tap txt_request_sign");
        assertEquals("StudioTab", screen(app));
        assertTrue(shown, shown.contains("申请发送成功"));
        JSONObject request = rows("messages", "fromuserid", "1").get(0);
        assertEquals("3", request.optString("touserid"));
        assertEquals("1", request.optString("refrecordid"));
        assertEquals("我是张明，想加入工作室", request.optString("content"));
    }

    @Test
    public void openStudioDetailAndJoinIt() {
        Console app = login(PATIENT);
        String detail = open(app, new Intent(app.top(), StudioDetailActivity.class).putExtra("studioId", "1"));
        assertTrue(detail, detail.contains("王强康复工作室") && detail.contains("李华"));
        assertTrue("only the owner manages members", !detail.contains("iv_members"));
        String shown = app.step("tap layout_join");
        // After joining, the notice shows and the join button is gone; user 1 is now a member.
        assertTrue(shown, shown.contains("加入成功") && !shown.contains("layout_join"));
        assertTrue(member("1", "1"));
    }

    @Test
    public void ownerSeesMembersAndRemovesOne() {
        Console app = login("13800000003");
        open(app, new Intent(app.top(), StudioDetailActivity.class).putExtra("studioId", "1"));
        String members = app.step("tap iv_members");
        assertEquals("StudioMemberManagerActivity", screen(app));
        assertTrue(members, members.contains("王强") && members.contains("李华"));
        // Ticks the box on row 1 and deletes. User 2 is removed and the owner, user 3, stays.
        app.step("tap cb_check 1");
        String shown = app.step("tap iv_delete");
        assertEquals("StudioDetailActivity", screen(app));
        assertTrue(shown, shown.contains("删除成员成功"));
        assertTrue(!member("1", "2") && member("1", "3"));
    }

    @Test
    public void messageCentreListsAJoinRequestAndApprovesIt() {
        Console app = login("13800000003");
        open(app, new Intent(app.top(), MessageCenterActivity.class));
        String list = app.step("tap div_new_verify");
        // The seeded request from user 4 is listed with an agree button.
        assertTrue(list, list.contains("申请加入王强康复工作室") && list.contains("txt_aggre=\"同意\""));
        // Agreeing removes the button, adds user 4 as a member and marks message 1 agreed.
        list = app.step("tap txt_aggre");
        assertTrue(list, !list.contains("txt_aggre"));
        assertTrue(member("1", "4"));
        assertEquals("agreed", rows("messages", "messageid", "1").get(0).optString("recordstatus"));
    }

    @Test
    public void messageCentreRefusesAJoinRequest() {
        Console app = login("13800000003");
        open(app, new Intent(app.top(), MessageCenterActivity.class));
        app.step("tap div_new_verify");
        // Opening the request shows the verify screen with the applicant's note.
        String request = app.step("row lv_list 0");
        assertEquals("VerifyMsgActivity", screen(app));
        assertTrue(request, request.contains("陈静") && request.contains("希望加入工作室"));
        // Refusing returns to the message list, marks message 1 rejected and leaves user 4 out of
        // the studio.
        String shown = app.step("tap txt_reject");
        assertEquals("MessageListActivity", screen(app));
        assertTrue(shown, shown.contains("操作成功") && !shown.contains("txt_aggre"));
        assertEquals("rejected", rows("messages", "messageid", "1").get(0).optString("recordstatus"));
        assertTrue(!member("1", "4"));
    }

    @Test
    public void applyingWithoutTextIsRefusedByTheScreen() {
        Console app = login(PATIENT);
        open(app, new Intent(app.top(), StudioTab.class));
        app.step("row lv_list 1");
        // With no text typed, the apply screen stays open with a notice and stores nothing.
        String shown = app.step("tap txt_request_sign");
        assertEquals("ApplyStudioActivity", screen(app));
        assertTrue(shown, shown.contains("未输入验证信息"));
        assertTrue(rows("messages", "fromuserid", "1").isEmpty());
    }

    @Test
    public void aSecondRequestToTheSameStudioIsRefused() {
        Console app = login(PATIENT);
        open(app, new Intent(app.top(), StudioTab.class));
        app.step("row lv_list 1");
        app.step("type et_text 第一次申请");
        app.step("tap txt_request_sign");
        // Applies to the same studio row again; the second send is refused as already pending, and
        // only the first message is stored.
        app.step("row lv_list 1");
        app.step("type et_text 第二次申请");
        String shown = app.step("tap txt_request_sign");
        assertEquals("ApplyStudioActivity", screen(app));
        assertTrue(shown, shown.contains("已申请，请等待审核"));
        assertEquals(1, rows("messages", "fromuserid", "1").size());
    }
}
