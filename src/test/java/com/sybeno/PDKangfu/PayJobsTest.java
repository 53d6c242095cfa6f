/*
 * Walks the account centre reached from the me tab: balances and ledgers, recharges through WeChat
 * or Alipay, and giving ubit to another user. A recharge stores an unpaid row in legers; its
 * legerno is the order's out_trade_no. A test either leaves that order unpaid, in which case a
 * toast reports the pay app missing, or marks the matching payments row paid and starts
 * WXPayEntryActivity with the extras WeChat would hand over. Only an order the server holds as
 * paid changes the balance. Balances are read back from the accounts table by entityId.
 */
package com.sybeno.PDKangfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.console.Console;

/** Balances and ledgers, recharge (WeChat pay answers unpaid), giving ubit to another user. */
public class PayJobsTest extends AppTest {

    /** Logged in, the "me" tab's account entry: the account centre. */
    private static Console toAccount() {
        // A static helper, so every test begins on the account centre the same way.
        Console app = login(PATIENT);
        app.step("tap main_tab_mine");
        app.step("tap layout_account");
        assertEquals("ActivityAccountCenter", screen(app));
        return app;
    }

    /** A WeChat recharge of 20 asked for on the pay centre; returns the order's out_trade_no. */
    private String rechargeByWeChat(Console app) {
        app.step("tap div_rmb");
        app.step("tap div_recharge");
        app.step("type input_money 20");
        app.step("tap div_wx");
        app.step("tap txt_pay");
        assertEquals("ActivityPayCenter", screen(app));
        // The new order is the unpaid ledger row, with a debit of 20.
        JSONObject order = server.store().find("legers", "recordstatus", "unpaid");
        assertEquals("unpaid", order.optString("recordstatus"));
        assertEquals(20.0, order.optDouble("debitamt"), 0);
        return order.optString("legerno");
    }

    /** What WeChat hands the app for a paid order: errCode 0 with the order's extData. */
    private static void weChatAnswersPaid(Console app, String outTradeNo) {
        // The entry activity is named by a string. Its extras imitate WeChat's reply: errCode 0
        // and an extData JSON carrying the out_trade_no.
        app.top().startActivity(new Intent().setClassName(app.top(), "com.sybeno.PDKangfu.wxapi.WXPayEntryActivity")
                .putExtra("_wxapi_errcode", 0).putExtra("_wxapi_extdata", "{\"out_trade_no\":\"" + outTradeNo + "\"}"));
        app.step("show");
    }

    private double balance(String userId, String key) {
        // The key chooses the balance to read: balanceamt for money, ubalanceamt for ubit.
        return server.store().find("accounts", "entityId", userId).optDouble(key);
    }

    @Test
    public void balancesAndLedgersAreShown() {
        Console app = toAccount();
        String shown = app.step("show");
        // Seeded balances: 50 money and 100 ubit. The ubit ledger shows the +100 registration
        // bonus.
        assertTrue(shown, shown.contains("txt_rmb  TextView \"50.00\"") && shown.contains("txt_ubit  TextView \"100.00\""));
        shown = app.step("tap div_ub");
        assertTrue(shown, shown.contains("txt_name=\"注册奖励\"") && shown.contains("txt_monery=\"+100.00\""));
        app.step("back");
        shown = app.step("tap div_rmb");
        // The money ledger shows the 50 balance and a WeChat recharge entry.
        assertTrue(shown, shown.contains("￥50.00") && shown.contains("txt_name=\"微信充值\""));
    }

    @Test
    public void payingWithNoWayChosenClosesItsProgressDialog() {
        Console app = toAccount();
        app.step("tap div_rmb");
        app.step("tap div_recharge");
        app.step("type input_money 20");
        app.step("tap div_zfb");
        String shown = app.step("tap txt_pay");
        // After div_zfb is tapped, paying must leave no dialog in the dump.
        assertTrue(shown, !shown.contains("-- dialog"));
    }

    @Test
    public void rechargeCreatesAnOrderThatStaysUnpaid() {
        Console app = toAccount();
        rechargeByWeChat(app);
        // The order stays unpaid, a toast reports that WeChat is missing, and the balance is still
        // 50.
        assertEquals("未安装微信，支付未完成", ShadowToast.getTextOfLatestToast());
        String shown = app.step("back");
        assertTrue(shown, shown.contains("￥50.00"));
        assertEquals(50.0, balance("1", "balanceamt"), 0);
    }

    @Test
    public void alipayRechargeStaysUnpaid() {
        Console app = toAccount();
        app.step("tap div_rmb");
        app.step("tap div_recharge");
        app.step("type input_money 20");
        // No method is tapped, yet an Alipay order is stored, so Alipay is the preset choice.
        app.step("tap txt_pay");
        assertEquals("未安装支付宝，支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("unpaid", server.store().find("legers", "thirdtype", "alipay").optString("recordstatus"));
        assertEquals(50.0, balance("1", "balanceamt"), 0);
    }

    @Test
    public void emptyAmountIsRefusedByTheScreen() {
        Console app = toAccount();
        app.step("tap div_rmb");
        app.step("tap div_recharge");
        String shown = app.step("tap txt_pay");
        // With no amount, the screen toasts and no unpaid order is created.
        assertTrue(shown, shown.contains("-- toast: 请输入金额"));
        assertNull(server.store().find("legers", "recordstatus", "unpaid"));
    }

    @Test
    public void paidOrderIsCreditedThroughThePayCallback() throws Exception {
        Console app = toAccount();
        String no = rechargeByWeChat(app);
        // The store marks the payment paid before the callback, so the server credits it: 50 + 20
        // = 70, and the ledger row turns active.
        server.store().find("payments", "out_trade_no", no).put("paid", true);
        weChatAnswersPaid(app, no);
        assertEquals("ActivityAccountDetail", screen(app));
        assertTrue(app.step("show").contains("￥70.00"));
        assertEquals("active", server.store().find("legers", "legerno", no).optString("recordstatus"));
    }

    @Test
    public void paidAnswerWithoutPaymentIsRefused() {
        Console app = toAccount();
        String no = rechargeByWeChat(app);
        // The same callback without a paid payment is refused: balance 50, order unpaid.
        weChatAnswersPaid(app, no);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(50.0, balance("1", "balanceamt"), 0);
        assertEquals("unpaid", server.store().find("legers", "legerno", no).optString("recordstatus"));
    }

    @Test
    public void giveUbitToAnotherUserFoundByKey() {
        Console app = toAccount();
        app.step("tap div_ub");
        app.step("tap div_give");
        app.step("type input_account_name 13800000002");
        // The recipient is found by their login key, and the next screen is the confirmation.
        app.step("tap txt_next");
        assertEquals("ActivityGiveUbitConfirm", screen(app));
        app.step("tap txt_do_verfily");
        app.step("type input_name 李华");
        // The first verify tap has no name to check; once the recipient's name is typed, a second
        // tap verifies the account.
        assertTrue(app.step("tap txt_do_verfily").contains("-- toast: 账户验证成功."));
        app.step("type input_ubit 30");
        String shown = app.step("tap txt_submit");
        assertEquals("ActivityGiveDone", screen(app));
        assertTrue(shown, shown.contains("13800000002  ****华") && shown.contains("30 U币"));
        // Giving 30 leaves 100 - 30 = 70 for the giver and 50 for the receiver. The two "give"
        // ledger rows are one for each side.
        assertEquals(70.0, balance("1", "ubalanceamt"), 0);
        assertEquals(50.0, balance("2", "ubalanceamt"), 0);
        assertEquals(2, server.store().where("legers", "transactiontype", "give").size());
        shown = app.step("tap txt_done");
        // The ubit ledger shows the gift as -30.00.
        assertTrue(shown, shown.contains("txt_name=\"转赠给李华\"") && shown.contains("txt_monery=\"-30.00\""));
    }

    @Test
    public void givingMoreThanTheBalanceIsRefusedByTheServer() {
        Console app = toAccount();
        app.step("tap div_ub");
        app.step("tap div_give");
        app.step("type input_account_name 13800000002");
        app.step("tap txt_next");
        app.step("type input_ubit 101");
        String shown = app.step("tap txt_submit");
        assertEquals("ActivityGiveUbitConfirm", screen(app));
        // 101 is more than the 100 ubit held, so the server refuses, the confirmation stays open
        // and the balance is unchanged.
        assertTrue(shown, shown.contains("-- toast: U币余额不足"));
        assertEquals(100.0, balance("1", "ubalanceamt"), 0);
    }
}
