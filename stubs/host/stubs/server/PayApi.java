package stubs.server;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Pay: accounts, ledger, recharge, giving ubit (the /al/... and /pay/... paths of PayUrlManager).
 * Tables: "accounts" (entityId = user id, balanceamt RMB, ubalanceamt ubit), "legers" (LegerModule
 * rows plus type rmb|ubit; a recharge order is a leger row with recordstatus "unpaid" until paid) and
 * "payments" (the orders handed to Alipay/WeChat: out_trade_no, thirdtype, total_fee, paid). "paid"
 * is the pay provider's word (its notify); there is no provider here, so nothing sets it: an order is
 * credited through the pay callback only when a test has set it.
 */
class PayApi {

    private static final String SECRET = UUID.randomUUID().toString();

    static void register(ApiServer s) {
        Store db = s.store();

        // TaskAccount: entityId (the user's own id); data AccountModule
        s.on("/al/account/getAccount", r -> account(db, r));

        // TaskLeger.getLegerList: type (ubit|rmb), entityId, page, size; data[] LegerModule, newest first
        s.on("/al/leger/getLegerList", r -> {
            String id = account(db, r).optString("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject l : db.where("legers", "accountid", id))
                if ("active".equals(l.optString("recordstatus")) && r.str("type").equals(l.optString("type"))) rows.add(0, l);
            return r.page(rows);
        });

        // TaskLeger.doCreateBalanceRechargeLeger: total_price, thirdtype (alipay|weixin); data the
        // unpaid order, whose legerno the app pays as out_trade_no
        s.on("/al/leger/doBalanceRecharge", r -> {
            JSONObject account = account(db, r);
            double amount = amount(r.str("total_price"));
            if (amount <= 0) throw new ApiError(ApiError.FAILED, "请输入正确的充值金额");
            String third = r.str("thirdtype");
            if (!third.equals("alipay") && !third.equals("weixin")) throw new ApiError(ApiError.FAILED, "不支持的支付方式");
            JSONObject l = leger(db, account, "rmb", "recharge", "充值", third.equals("alipay") ? "支付宝充值" : "微信充值");
            l.put("legerno", "R" + l.optString("legerid")).put("thirdtype", third).put("debitamt", amount)
                    .put("recordstatus", "unpaid");
            return l;
        });

        // TaskAlipaySign.getAlipayPrivateSign: signParamJson {"totalPrice","out_trade_no"}; data the
        // signed order string handed to Alipay's PayTask
        s.on("/pay/alipay/getPrivateSign", r -> {
            JSONObject p = new JSONObject(r.need("signParamJson", "缺少订单参数"));
            JSONObject order = order(db, r, p.optString("out_trade_no"), p.optString("totalPrice"), "alipay");
            String text = String.format("out_trade_no=\"%s\"&subject=\"余额充值\"&total_fee=\"%.2f\"",
                    order.optString("legerno"), order.optDouble("debitamt"));
            payment(db, order);
            return text + "&sign=\"" + sign(text) + "\"&sign_type=\"SHA256\"";
        });

        // TaskAlipayCallBack: callBackParams (the result Alipay handed back, with out_trade_no="...")
        s.on("/pay/alipay/doAppPayCallback", r -> {
            Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(r.need("callBackParams", "缺少支付结果"));
            credit(db, r, m.find() ? m.group(1) : "", null, "alipay");
            return null;
        });

        // TaskWxpaySign.getOrder: total_fee, clientIP, appId, out_trade_no; data the PayReq fields,
        // extData carries out_trade_no back to the app with WeChat's answer
        s.on("/pay/wxpay/getReadyPrivateSign", r -> {
            String appId = r.need("appId", "缺少appId");
            JSONObject order = order(db, r, r.str("out_trade_no"), r.str("total_fee"), "weixin");
            JSONObject req = new JSONObject().put("appId", appId).put("partnerId", "stub")
                    .put("prepayId", payment(db, order).optString("prepayId")).put("nonceStr", UUID.randomUUID().toString())
                    .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("packageValue", "Sign=WXPay");
            req.put("sign", sign(req.toString()));
            return req.put("extData", new JSONObject().put("out_trade_no", order.optString("legerno")).toString());
        });

        // TaskWxPayResult: out_trade_no, total_fee
        s.on("/pay/wxpay/doAppPayCallback", r -> {
            credit(db, r, r.str("out_trade_no"), r.str("total_fee"), "weixin");
            return null;
        });

        // TaskGiveUbitTo: userKey (user name or phone); data the user (UserModule)
        s.on("/al/account/getAccountByKey", r -> Store.publicUser(receiver(db, r, "userKey")));

        // TaskGiveUbitConfirm: userId, ubit (whole number), mark; both balances and ledgers change
        s.on("/al/account/doGiveUbit", r -> {
            JSONObject from = account(db, r), to = receiver(db, r, "userId");
            int ubit = r.num("ubit", 0);
            if (ubit <= 0) throw new ApiError(ApiError.FAILED, "请输入正确的转赠数量");
            if (from.optDouble("ubalanceamt") < ubit) throw new ApiError(ApiError.FAILED, "U币余额不足");
            JSONObject toAccount = accountOf(db, to.optString("id"));
            from.put("ubalanceamt", from.optDouble("ubalanceamt") - ubit);
            toAccount.put("ubalanceamt", toAccount.optDouble("ubalanceamt") + ubit);
            leger(db, from, "ubit", "give", "转赠", "转赠给" + to.optString("realname"))
                    .put("ucreditamt", ubit).put("ubalanceamt", from.optDouble("ubalanceamt")).put("remark", r.str("mark"));
            leger(db, toAccount, "ubit", "give", "转赠", r.user.optString("realname") + "转赠")
                    .put("udebitamt", ubit).put("ubalanceamt", toAccount.optDouble("ubalanceamt")).put("remark", r.str("mark"));
            return null;
        });
    }

    /** the current user's account (entityId, when sent, must be the user's own id) */
    private static JSONObject account(Store db, Req r) {
        String me = r.login().optString("id");
        if (!r.str("entityId").isEmpty() && !r.str("entityId").equals(me)) throw new ApiError(ApiError.FAILED, "无权查看该账户");
        return accountOf(db, me);
    }

    /** the user's account, opened empty on first use */
    private static JSONObject accountOf(Store db, String userId) {
        JSONObject a = db.find("accounts", "entityId", userId);
        if (a != null) return a;
        try {
            return db.add("accounts", new JSONObject().put("id", db.newId()).put("entityId", userId)
                    .put("accounttype", "user").put("balanceamt", 0.0).put("ubalanceamt", 0.0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the user the key (id, user name or phone) names, who can be given ubit by the current user */
    private static JSONObject receiver(Store db, Req r, String key) {
        String k = r.need(key, "请输入转赠的账号/手机号");
        JSONObject u = db.find("users", key.equals("userId") ? "id" : "username", k);
        if (u == null) u = db.find("users", "mobile", k);
        if (u == null) throw new ApiError(ApiError.FAILED, "该账户不存在");
        if (u.optString("id").equals(r.login().optString("id"))) throw new ApiError(ApiError.FAILED, "不能转赠给自己");
        if (u.optString("realname").isEmpty()) throw new ApiError(ApiError.FAILED, "该账户未实名，无法转赠");
        return u;
    }

    /** a new active ledger row of the account, dated now */
    private static JSONObject leger(Store db, JSONObject account, String type, String trans, String transDesc, String subDesc) {
        try {
            return db.add("legers", new JSONObject().put("legerid", db.newId()).put("accountid", account.optString("id"))
                    .put("type", type).put("transactiontype", trans).put("transactiontypeDesc", transDesc)
                    .put("subtranstypeDesc", subDesc).put("recordstatus", "active")
                    .put("createdate", Store.now()).put("transactiondate", Store.now()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the current user's unpaid recharge order no, paid by way thirdtype, of the amount given */
    private static JSONObject order(Store db, Req r, String no, String amount, String thirdtype) {
        JSONObject l = db.find("legers", "legerno", no);
        if (l == null || !l.optString("accountid").equals(account(db, r).optString("id")) || !thirdtype.equals(l.optString("thirdtype")))
            throw new ApiError(ApiError.FAILED, "订单不存在");
        if (!"unpaid".equals(l.optString("recordstatus"))) throw new ApiError(ApiError.FAILED, "订单已支付");
        if (amount != null && amount(amount) != l.optDouble("debitamt")) throw new ApiError(ApiError.FAILED, "订单金额不符");
        return l;
    }

    /** the order as handed to the pay provider: kept once per order, unpaid */
    private static JSONObject payment(Store db, JSONObject order) throws Exception {
        JSONObject p = db.find("payments", "out_trade_no", order.optString("legerno"));
        if (p != null) return p;
        return db.add("payments", new JSONObject().put("out_trade_no", order.optString("legerno"))
                .put("thirdtype", order.optString("thirdtype")).put("total_fee", order.optDouble("debitamt"))
                .put("prepayId", "wx" + db.newId()).put("paid", false));
    }

    /** the pay callback: credits the order once its payment is paid; refused while it is not */
    private static void credit(Store db, Req r, String no, String amount, String thirdtype) {
        JSONObject order = order(db, r, no, amount, thirdtype);
        JSONObject p = db.find("payments", "out_trade_no", no);
        if (p == null || !p.optBoolean("paid")) throw new ApiError(ApiError.FAILED, "订单未支付");
        JSONObject account = account(db, r);
        try {
            account.put("balanceamt", account.optDouble("balanceamt") + order.optDouble("debitamt"));
            order.put("recordstatus", "active").put("balanceamt", account.optDouble("balanceamt")).put("transactiondate", Store.now());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** money text ("10", "0.5") rounded to cents; -1 when it is not a number */
    private static double amount(String text) {
        try {
            return Math.round(Double.parseDouble(text.trim()) * 100) / 100.0;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String sign(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest((text + SECRET).getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
