package stubserver;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The wallet: balance, recharge (payload only: the payment stand-ins answer unpaid), withdrawal
 * accounts and withdrawals, the wallet log; and coupons: claimable templates, the user's coupons.
 */
final class WalletRoutes extends Routes {

    WalletRoutes(State state, Seed seed) {
        super(state, seed);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("user/addrecharge", this::recharge);
        r.put("user/useraccountinfomodel", this::withdrawInfo);
        r.put("user/addwithdrawalsinfo", this::withdraw);
        r.put("user/withdrawalsinfolist", this::withdrawals);
        r.put("user/accountchangerecordlist", this::walletLog);
        r.put("user/useraccountinfolist", this::accounts);
        r.put("user/deleteuseraccountinfo", this::deleteAccount);
        r.put("user/useraccountinfosetdefault", this::setDefaultAccount);
        r.put("user/adduseraccountinfo", this::addAccount);
        r.put("user/usercouponinfogetnumber", this::couponCounts);
        r.put("user/userconponlist", this::userCoupons);
        r.put("user/conponinfolist", this::claimableCoupons);
        r.put("user/addusercouponinfo", this::claimCoupon);
    }

    /** What Alipay (alipay_result) and WeChat (the PayReq fields) would be handed to start a payment. */
    static Map<String, Object> providerPayload(String sn, BigDecimal amount) {
        String money = Json.money(amount);
        // The payload only imitates a provider's: app id and partner id are fixed, and sign is the
        // upper-case hex of a Java hashCode over the serial and the formatted amount, where WeChat
        // Pay expects a signature made with the merchant key over the PayReq fields; alipay_result
        // has no sign and sets out_trade_no and total_amount at top level, unlike a real Alipay
        // app-pay order string, which is signed and carries them inside biz_content.
        return Json.obj("alipay_result", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + sn + "&total_amount=" + money,
                "appid", "wx_stub_app", "partnerid", "1900000001", "prepayid", "wx" + sn, "noncestr", Integer.toHexString(sn.hashCode()),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay",
                "sign", Integer.toHexString((sn + money).hashCode()).toUpperCase());
    }

    /** pay_type 1 Alipay, 2 WeChat: the payload that starts the payment; the balance grows only on the provider's notify. */
    private Reply recharge(Req req) {
        State.User u = user(req);
        BigDecimal amount = req.money("recharge_amount");
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (amount == null || amount.signum() <= 0) {
            return Reply.fail("请输入正确的充值金额");
        }
        if (!req.p("pay_type").matches("[12]")) {
            return Reply.fail("请选择支付方式");
        }
        return Reply.ok("请在第三方支付中完成付款", providerPayload("R" + System.currentTimeMillis() + u.userId, amount));
    }

    private BigDecimal rate() {
        return Json.decimal(seed.text("withdraw_rate"), BigDecimal.ZERO);
    }

    /** amount x rate, at least 0.01. */
    private BigDecimal fee(BigDecimal amount) {
        return amount.multiply(rate()).setScale(2, RoundingMode.HALF_UP).max(new BigDecimal("0.01"));
    }

    /** The most that can be withdrawn: amount and its fee both leave the balance. */
    private BigDecimal withdrawable(BigDecimal balance) {
        BigDecimal amount = balance.divide(BigDecimal.ONE.add(rate()), 2, RoundingMode.DOWN);
        while (amount.signum() > 0 && amount.add(fee(amount)).compareTo(balance) > 0) {
            amount = amount.subtract(new BigDecimal("0.01"));
        }
        return amount.max(BigDecimal.ZERO);
    }

    private static Map<String, Object> accountRow(State.Account a) {
        return Json.obj("user_account_id", a.id, "user_account", a.account, "account_type", a.type,
                "user_account_type", a.type, "card_master", a.cardMaster, "is_default", a.isDefault ? "1" : "0");
    }

    private List<State.Account> accountsOf(String userId) {
        return State.filter(state.accounts, a -> a.userId.equals(userId));
    }

    private Reply withdrawInfo(Req req) {
        State.User u = user(req);
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        List<State.Account> mine = accountsOf(u.userId);
        State.Account chosen = mine.stream().filter(a -> a.isDefault).findFirst().orElse(mine.isEmpty() ? null : mine.get(0));
        return Reply.ok("获取成功", Json.obj("user_fees", Json.money(withdrawable(u.balance)), "login_name", u.loginName,
                "rate", rate().toPlainString(), "is_user_have_account", chosen == null ? "0" : "1",
                "explain_intro", seed.text("withdraw_intro"), "account_info", chosen == null ? Json.obj() : accountRow(chosen)));
    }

    /** Fee = amount x rate (at least 0.01); amount + fee leave the balance at once. */
    private Reply withdraw(Req req) {
        State.User u = user(req);
        BigDecimal amount = req.money("withdrawals_amount");
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        State.Account account = accountsOf(u.userId).stream().filter(a -> a.id.equals(req.p("user_account_id"))).findFirst().orElse(null);
        if (account == null) {
            return Reply.fail("请选择提现账户");
        }
        if (amount == null || amount.signum() <= 0) {
            return Reply.fail("请输入正确的提现金额");
        }
        if (u.payPassword.isEmpty()) {
            return Reply.fail("请先设置支付密码");
        }
        if (!u.payPassword.equals(req.p("pay_pwd"))) {
            return Reply.fail("支付密码错误");
        }
        BigDecimal fee = fee(amount);
        if (u.balance.compareTo(amount.add(fee)) < 0) {
            return Reply.fail("余额不足（提现金额加手续费" + Json.money(fee) + "元）");
        }
        State.Withdrawal w = new State.Withdrawal();
        w.userId = u.userId;
        w.amount = amount;
        w.fee = fee;
        w.account = account.account;
        w.type = account.type;
        state.withdrawals.add(0, w);
        state.wallet(u, amount.add(fee), false, "提现", "提现" + Json.money(amount) + "元，手续费" + Json.money(fee) + "元", "4");
        state.message(u.userId, "提现申请已提交", "您申请提现" + Json.money(amount) + "元，正在处理", "1", "0", "");
        return Reply.ok("提现申请已提交");
    }

    private Reply withdrawals(Req req) {
        List<Object> rows = new ArrayList<>();
        for (State.Withdrawal w : state.withdrawals(req.p("user_id"))) {
            rows.add(Json.obj("withdrawals_amount", Json.money(w.amount), "withdrawals_account", w.account,
                    "add_time", w.time, "deal_state", w.state, "type", w.type));
        }
        return page(req, rows);
    }

    private Reply walletLog(Req req) {
        List<Object> rows = new ArrayList<>();
        for (State.Change c : state.walletLog(req.p("user_id"))) {
            rows.add(Json.obj("log_title", c.title, "log_desc", c.desc, "account_change_fees", Json.money(c.amount),
                    "is_income", c.income ? "1" : "0", "account_balance", Json.money(c.after), "add_time", c.time,
                    "change_type", c.changeType));
        }
        return page(req, rows);
    }

    private Reply accounts(Req req) {
        List<Object> rows = new ArrayList<>();
        for (State.Account a : accountsOf(req.p("user_id"))) {
            rows.add(accountRow(a));
        }
        return page(req, rows);
    }

    private State.Account account(Req req) {
        return accountsOf(req.p("user_id")).stream().filter(a -> a.id.equals(req.p("user_account_id"))).findFirst().orElse(null);
    }

    private Reply deleteAccount(Req req) {
        State.Account a = account(req);
        if (a == null) {
            return Reply.fail("账户不存在");
        }
        if (a.isDefault) {
            return Reply.fail("默认账户不能删除");
        }
        state.accounts.remove(a);
        return Reply.ok("删除成功");
    }

    private Reply setDefaultAccount(Req req) {
        State.Account chosen = account(req);
        if (chosen == null) {
            return Reply.fail("账户不存在");
        }
        accountsOf(chosen.userId).forEach(a -> a.isDefault = a == chosen);
        return Reply.ok("设置成功");
    }

    /** account_type 1 Alipay, 2 WeChat (file account_img), 3 bank card (bank_name, open_bank); SMS code oper_type 21. */
    private Reply addAccount(Req req) {
        State.User u = user(req);
        String type = req.p("account_type");
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (!type.matches("[123]")) {
            return Reply.fail("请选择账户类型");
        }
        if (req.p("user_account").isEmpty()) {
            return Reply.fail("请输入账号");
        }
        if (req.p("card_master").isEmpty()) {
            return Reply.fail("请输入真实姓名");
        }
        if ("3".equals(type) && req.p("bank_name").isEmpty()) {
            return Reply.fail("请输入银行名称");
        }
        if (!state.useCode(u.loginName, "21", req.p("verify_code"))) {
            return Reply.fail("验证码错误");
        }
        State.Account a = new State.Account(state.nextId("account"), u.userId);
        a.type = type;
        a.account = req.p("user_account");
        a.cardMaster = req.p("card_master");
        a.bankName = req.p("bank_name");
        a.openBank = req.p("open_bank");
        if (req.files.containsKey("account_img")) {
            a.img = UserRoutes.keepUpload(state, req, "account", req.files.get("account_img"));
        }
        state.accounts.add(a);
        if ("1".equals(req.p("is_default")) || accountsOf(u.userId).size() == 1) {
            accountsOf(u.userId).forEach(each -> each.isDefault = each == a);
        }
        return Reply.ok("添加成功");
    }

    // ---- coupons -------------------------------------------------------------------------------

    private Reply couponCounts(Req req) {
        if (user(req) == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        int[] counts = new int[4];
        for (State.UserCoupon c : state.coupons(req.p("user_id"))) {
            counts[Integer.parseInt(c.state())]++;
        }
        return Reply.ok("获取成功", Json.obj("unused_number", counts[1], "used_number", counts[2], "overdue_number", counts[3]));
    }

    /** uses_tate 1 unused, 2 used, 3 expired; source_type 1 (an order's coupon picker) keeps those its order_amount reaches. */
    private Reply userCoupons(Req req) {
        BigDecimal orderAmount = req.money("order_amount");
        boolean forOrder = "1".equals(req.p("source_type")) && orderAmount != null;
        List<Object> rows = new ArrayList<>();
        for (State.UserCoupon c : state.coupons(req.p("user_id"))) {
            if (c.state().equals(req.p("uses_tate")) && (!forOrder || orderAmount.compareTo(c.limit) >= 0)) {
                rows.add(Json.obj("user_coupon_id", c.id, "coupon_id", c.couponId, "coupon_name", c.name,
                        "coupon_amount", Json.money(c.amount), "limit_amount", Json.money(c.limit), "end_time", c.endDate.toString()));
            }
        }
        List<Object> page = req.page(rows);
        return page.isEmpty() ? Reply.noData(Json.obj("coupon_info_list", List.of()))
                : Reply.ok("获取成功", Json.obj("coupon_info_list", page));
    }

    private boolean claimed(String userId, String couponId) {
        return state.coupons(userId).stream().anyMatch(c -> c.couponId.equals(couponId));
    }

    /** The seed's coupon templates this user has not claimed yet. */
    private Reply claimableCoupons(Req req) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject t : seed.list("coupon_templates")) {
            if (!claimed(req.p("user_id"), t.optString("coupon_id"))) {
                rows.add(Json.obj("coupon_id", t.optString("coupon_id"), "coupon_name", t.optString("coupon_name"),
                        "coupon_amount", t.optString("coupon_amount"), "limit_amount", t.optString("limit_amount"),
                        "end_time", LocalDate.now().plusDays(t.optInt("valid_days", 30)).toString()));
            }
        }
        return page(req, rows);
    }

    private Reply claimCoupon(Req req) {
        State.User u = user(req);
        JSONObject template = seed.find("coupon_templates", "coupon_id", req.p("coupon_id"));
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (template == null) {
            return Reply.fail("优惠券不存在");
        }
        if (claimed(u.userId, template.optString("coupon_id"))) {
            return Reply.fail("您已领取过该优惠券");
        }
        state.coupons.add(0, new State.UserCoupon(state.nextId("coupon"), u.userId, template));
        return Reply.ok("领取成功");
    }
}
