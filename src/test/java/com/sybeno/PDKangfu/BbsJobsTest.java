package com.sybeno.PDKangfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;

import stubs.console.Console;

/** Community: browse, a board's topics, follow, post with a picture, read, reply, like. */
public class BbsJobsTest extends AppTest {

    /** logged in as the seed patient (who follows the board 康复交流 and the user 李华), on the community tab */
    private static Console community() {
        Console app = login(PATIENT);
        app.step("tap main_tab_social");
        return app;
    }

    /** asserts the texts appear in this order in the shown screen */
    private static void inOrder(String shown, String... texts) {
        // Starting at -1 makes the first search begin at index 0.
        int at = -1;
        for (String text : texts) {
            // Searching from at + 1 means each text must start after the previous one's start: if
            // the first text is found at 5, the second is searched from 6, and a text that only
            // occurs before 6 gives -1, which fails the check.
            int next = shown.indexOf(text, at + 1);
            assertTrue(text + " after " + at + " in\n" + shown, next > at);
            at = next;
        }
    }

    private int boardFollows(String boardid) {
        int n = 0;
        // Only favorites of type "board" count; optString gives "" for a row without favoritetype,
        // so such a row adds 0.
        for (JSONObject f : server.store().where("favorites", "refrecordid", boardid)) n += f.optString("favoritetype").equals("board") ? 1 : 0;
        return n;
    }

    @Test
    public void browseFollowedBoardsFollowedUsersAndAllBoards() {
        Console app = community();
        // Page 0 of the community tab lists topics from the followed board in this seeded order.
        inOrder(app.step("show"), "先活动脚踝和膝盖", "每晚睡前拉伸十分钟", "坚持散步三个月");
        String users = app.step("row socialviewpager 1");
        // The followed-users page keeps one topic and drops another, so it is filtered rather than
        // a copy of page 0.
        assertTrue(users, users.contains("先活动脚踝和膝盖") && !users.contains("坚持散步三个月"));
        // Page 2 lists every board with its follow label; only 康复交流 is followed by the seed
        // patient.
        inOrder(app.step("row socialviewpager 2"), "康复交流", "已关注", "用药咨询", "加关注", "病友之家", "加关注");
    }

    @Test
    public void boardTopicsByNewestLatestReplyAndBest() {
        Console app = community();
        app.step("row socialviewpager 2");
        // Board row 0 opens ActivityFavoriteMain, whose first page shows the board's popularity
        // and then its topics newest first.
        String newest = app.step("row lv_list 0");
        assertEquals("ActivityFavoriteMain", screen(app));
        inOrder(newest, "人气：120", "先活动脚踝和膝盖", "每晚睡前拉伸十分钟", "坚持散步三个月");
        // Pages 1 and 2 of the board screen sort the same three topics by latest reply and by
        // best.
        inOrder(app.step("row socialviewpager 1"), "坚持散步三个月", "先活动脚踝和膝盖", "每晚睡前拉伸十分钟");
        inOrder(app.step("row socialviewpager 2"), "每晚睡前拉伸十分钟", "坚持散步三个月", "先活动脚踝和膝盖");
    }

    @Test
    public void followABoardThenUnfollowIt() {
        Console app = community();
        app.step("row socialviewpager 2");
        // Row 1 of the boards list is 用药咨询, stored under board id "2".
        app.step("row lv_list 1");
        assertTrue(app.step("tap btn_favorite").contains("btn_favorite  TextView \"已关注\""));
        assertEquals(1, boardFollows("2"));
        // Going back reloads the boards list, so row 1 shows the new label.
        inOrder(app.step("back"), "用药咨询", "已关注", "病友之家");
        app.step("row lv_list 1");
        assertTrue(app.step("tap btn_favorite").contains("btn_favorite  TextView \"加关注\""));
        assertEquals(0, boardFollows("2"));
        inOrder(app.step("back"), "用药咨询", "加关注", "病友之家");
    }

    @Test
    public void followABoardThenUnfollowItOnTheSameVisit() {
        Console app = community();
        app.step("row socialviewpager 2");
        app.step("row lv_list 1");
        app.step("tap btn_favorite");
        // A follow and an unfollow on the same visit must cancel out both on screen and in the
        // store.
        assertTrue(app.step("tap btn_favorite").contains("btn_favorite  TextView \"加关注\""));
        assertEquals(0, boardFollows("2"));
    }

    @Test
    public void postATopicWithTextAndAPicture() throws Exception {
        Console app = community();
        // The picture is set as the device photo before navigating, so the album grid can offer it
        // later.
        app.step("photo " + picture());
        app.step("row socialviewpager 2");
        app.step("row lv_list 1");
        app.step("tap img_social_add");
        // Submitting before a board and text are chosen is refused with a toast.
        assertTrue(app.step("tap textViewadd").contains("toast: 第一条动态不能为空"));
        app.step("tap div_choosesocial");
        app.step("row lv_list 1");
        app.step("type picture_andtext 今天复诊了");
        app.step("tap add_album");
        String album = app.step("row album_grid 0");
        // The counter shows one picture chosen out of an upper limit of 50.
        assertTrue(album, album.contains("完成(1/50)"));
        String added = app.step("tap btn_ok");
        assertTrue(added, added.contains("social_add_head") && added.contains("social_add_edit"));
        String board = app.step("tap textViewadd");
        assertEquals("ActivityFavoriteMain", screen(app));
        inOrder(board, "今天复诊了", "饭前还是饭后服用比较好");

        JSONObject topic = server.store().find("topics", "content", "今天复诊了");
        assertEquals("2", topic.getString("boardid"));
        // Detail entry 1 holds the picture; reading its URL fetches the uploaded file, and a width
        // of 40 matches picture()'s 40x30 image.
        String url = topic.getJSONArray("detail").getJSONObject(1).getString("picurl");
        BufferedImage uploaded = ImageIO.read(new URL(url));
        assertEquals(40, uploaded.getWidth());
    }

    @Test
    public void readATopicAndItsReplies() {
        Console app = community();
        // Row 2 of page 0 is the topic 坚持散步三个月.
        String shown = app.step("row lv_list 2");
        assertEquals("ActivityTopicDetail", screen(app));
        // The topic shows 3 likes and 1 reply, followed by that single reply from 李华.
        inOrder(shown, "小明", "坚持散步三个月，走路稳多了。", "txt_good  TextView \"3\"", "txt_replaycontent  TextView \"1\"",
                "李华", "散步时注意防跌倒。");
    }

    @Test
    public void replyToATopicAndToAReply() throws Exception {
        Console app = community();
        app.step("row lv_list 2");
        app.step("tap detail_sendmessage");
        app.step("type detail_reply 谢谢提醒");
        // The reply count rises from 1 to 2, and the new reply is listed after the existing one.
        inOrder(app.step("tap tv_insertreply"), "txt_replaycontent  TextView \"2\"", "散步时注意防跌倒。", "谢谢提醒");
        // Tapping reply row 0 aims the next reply at its author, shown as the input hint.
        assertTrue(app.step("row lv_list 0").contains("hint=\"回复李华\""));
        app.step("type detail_reply 我也摔过一次");
        inOrder(app.step("tap tv_insertreply"), "谢谢提醒", "张明回复李华", "我也摔过一次");
        // followreplyid "1" is the id of 李华's reply, which the reply-to-reply points at.
        assertEquals("1", server.store().find("replies", "content", "我也摔过一次").getString("followreplyid"));
    }

    @Test
    public void aTopicReplyAfterAReplyToAReplyGoesToTheTopic() {
        Console app = community();
        app.step("row lv_list 2");
        app.step("row lv_list 0");
        app.step("type detail_reply 我也摔过一次");
        app.step("tap tv_insertreply");
        // Tapping detail_sendmessage after a reply-to-reply aims the next reply at the topic
        // again, so it is stored without a reply target.
        app.step("tap detail_sendmessage");
        app.step("type detail_reply 谢谢提醒");
        app.step("tap tv_insertreply");
        assertEquals("", server.store().find("replies", "content", "谢谢提醒").optString("followreplyid"));
    }

    @Test
    public void likeATopicAndAReply() {
        Console app = community();
        app.step("row lv_list 2");
        // The topic's likes go from 3 to 4.
        assertTrue(app.step("tap imagedetailgood").contains("txt_good  TextView \"4\""));
        app.step("tap image_reply_good");
        app.step("back");
        // Reopening the topic from the list shows the reply's like count as 2.
        assertTrue(app.step("row lv_list 2").contains("txt_good_num=\"2\""));
    }

    @Test
    public void aSecondLikeIsRefused() {
        Console app = community();
        app.step("row lv_list 2");
        app.step("tap imagedetailgood");
        String again = app.step("tap imagedetailgood");
        // A second like gets a toast and leaves the count at 4.
        assertTrue(again, again.contains("toast: 您已经赞过了") && again.contains("txt_good  TextView \"4\""));
    }

    @Test
    public void anEmptyReplyIsRefusedByTheScreen() {
        Console app = community();
        app.step("row lv_list 2");
        app.step("tap detail_sendmessage");
        assertTrue(app.step("tap tv_insertreply").contains("toast: 回复不能为空"));
        // Topic 1 still has its single seed reply, so the empty reply was stopped before reaching
        // the server.
        assertEquals(1, server.store().where("replies", "topicid", "1").size());
    }
}
