package stubserver;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Accounts and the app itself: SMS codes, register, login (phone or WeChat), passwords, profile,
 * user centre, levels, system messages, help pages, version, push ids, feedback, crash reports.
 */
final class UserRoutes extends Routes {

    UserRoutes(State state, Seed seed) {
        super(state, seed);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("app.system/getverifycodebyusertel", this::sendCode);
        r.put("user/userinforegist", this::registerUser);
        r.put("user/userlogin", this::login);
        r.put("user/thirdpartylogin", this::thirdPartyLogin);
        r.put("user/forgetpassword", this::resetPassword);
        r.put("user/edittelphone", this::editPhone);
        r.put("user/editloginpwd", this::editLoginPassword);
        r.put("user/setpaypwd", this::setPayPassword);
        r.put("user/userinfousercenter", this::userCenter);
        r.put("user/userinfomodel", this::profile);
        r.put("user/edituserinfo", this::editProfile);
        r.put("user/userinfogetfield", this::walletFields);
        r.put("user/singlebind", this::bindWechat);
        r.put("user/userpointandlevel", this::pointsAndLevel);
        r.put("user/invitationinfo", this::invitation);
        r.put("user/updatepushinfo", this::updatePushInfo);
        r.put("user/updateclientid", this::updateClientId);
        r.put("user/startpageinfo", this::startPage);
        r.put("system/checksoftversion", this::version);
        r.put("app.system/usehelperurl", req -> helperUrl(req, "use"));
        r.put("app.system/helperurl", req -> helperUrl(req, req.p("helper_id").isEmpty() ? "use" : req.p("helper_id")));
        r.put("system/systemlist", this::messages);
        r.put("system/systemread", this::readMessage);
        r.put("system/systemdelete", this::deleteMessage);
        r.put("system/systemclear", this::clearMessages);
        r.put("system/addfeedback", this::feedback);
        r.put("goods/hotsearchlist", this::hotSearch);
        r.put("projectbugadd", this::crashReport);
        JSONObject pages = seed.object("help_pages");
        for (Iterator<String> keys = pages.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject page = pages.optJSONObject(key);
            r.put("help/" + key.toLowerCase() + ".html", req -> Reply.html(page.optString("title"), page.optString("body")));
        }
    }

    private static Map<String, Object> loginResult(State.User u) {
        return Json.obj("user_id", u.userId, "head_img", u.headImg, "nick_name", u.nickName, "login_name", u.loginName);
    }

    /** oper_type 1 register, 3 reset password, 4 change/bind phone, 21 withdrawal account, 22 pay password. */
    private Reply sendCode(Req req) {
        String phone = req.p("user_tel");
        String oper = req.p("oper_type");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        boolean registered = state.userByPhone(phone) != null;
        switch (oper) {
            case "1":
            case "4":
                if (registered) {
                    return Reply.fail("该手机号已注册");
                }
                break;
            case "3":
            case "21":
            case "22":
                if (!registered) {
                    return Reply.fail("该手机号未注册");
                }
                break;
            default:
                return Reply.fail("操作类型不正确");
        }
        String code = state.issueCode(phone, oper);
        // Unlike the real backend, which texts the code to the phone, this stub sends no SMS: the
        // code is only printed to standard output and kept in State, where tests read it with
        // lastSmsCode.
        System.out.println("[server] SMS to " + phone + " (oper_type " + oper + "): " + code);
        return Reply.ok("验证码已发送，请注意查收");
    }

    private Reply registerUser(Req req) {
        String phone = req.p("login_name");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        if (state.userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (req.p("login_pwd").isEmpty()) {
            return Reply.fail("请输入密码");
        }
        if (!state.useCode(phone, "1", req.p("verify_code"))) {
            return Reply.fail("验证码错误");
        }
        State.User u = state.newUser();
        u.loginName = phone;
        u.password = req.p("login_pwd");
        u.nickName = "用户" + phone.substring(7);
        welcome(u, req);
        return Reply.ok("注册成功");
    }

    private void welcome(State.User u, Req req) {
        state.message(u.userId, "欢迎使用跑腿", "欢迎加入！下单、领券、积分兑换，使用帮助请点击查看。", "0", "0",
                req.base + "/help/use.html");
    }

    private Reply login(Req req) {
        State.User u = state.userByPhone(req.p("login_name"));
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!u.password.equals(req.p("login_pwd"))) {
            return Reply.fail("密码错误");
        }
        keepClientId(u.userId, req.p("device_token"));
        return Reply.ok("登录成功", loginResult(u));
    }

    /** Finds the WeChat/QQ user by union id (or open id), or makes one without a phone. */
    private Reply thirdPartyLogin(Req req) {
        String unionId = req.p("union_id");
        String openId = req.p("third_code");
        if (unionId.isEmpty() && openId.isEmpty()) {
            return Reply.fail("第三方授权失败");
        }
        State.User found = null;
        for (State.User u : state.users.values()) {
            if (!unionId.isEmpty() ? unionId.equals(u.unionId) : openId.equals(u.openId)) {
                found = u;
            }
        }
        if (found == null) {
            found = state.newUser();
            found.unionId = unionId;
            found.openId = openId;
            found.nickName = req.p("third_nick_name");
            found.wxNickName = req.p("third_nick_name");
            found.headImg = req.p("third_head_img");
            welcome(found, req);
        }
        keepClientId(found.userId, req.p("device_token"));
        return Reply.ok("登录成功", loginResult(found));
    }

    private void keepClientId(String userId, String clientId) {
        if (!clientId.isEmpty()) {
            state.clientIds.put(userId, clientId);
        }
    }

    private Reply resetPassword(Req req) {
        State.User u = state.userByPhone(req.p("login_name"));
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (req.p("login_pwd").isEmpty()) {
            return Reply.fail("请输入新密码");
        }
        if (!state.useCode(u.loginName, "3", req.p("verify_code"))) {
            return Reply.fail("验证码错误");
        }
        u.password = req.p("login_pwd");
        return Reply.ok("密码重置成功，请重新登录");
    }

    /** A user with a phone changes it (the password must match); one without binds it and sets the password. */
    private Reply editPhone(Req req) {
        State.User u = user(req);
        String phone = req.p("login_name");
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        if (state.userByPhone(phone) != null) {
            return Reply.fail("该手机号已被使用");
        }
        boolean binding = u.loginName.isEmpty();
        if (req.p("login_pwd").isEmpty() || !binding && !u.password.equals(req.p("login_pwd"))) {
            return Reply.fail("登录密码错误");
        }
        if (!state.useCode(phone, "4", req.p("verify_code"))) {
            return Reply.fail("验证码错误");
        }
        u.loginName = phone;
        if (binding) {
            u.password = req.p("login_pwd");
        }
        return Reply.ok(binding ? "手机号绑定成功" : "手机号修改成功");
    }

    private Reply editLoginPassword(Req req) {
        State.User u = user(req);
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (!u.password.equals(req.p("old_pwd"))) {
            return Reply.fail("原密码错误");
        }
        if (req.p("new_pwd").isEmpty()) {
            return Reply.fail("请输入新密码");
        }
        u.password = req.p("new_pwd");
        return Reply.ok("密码修改成功，请重新登录");
    }

    private Reply setPayPassword(Req req) {
        State.User u = user(req);
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (req.p("pay_pwd").isEmpty()) {
            return Reply.fail("请输入支付密码");
        }
        if (!u.password.equals(req.p("login_pwd"))) {
            return Reply.fail("登录密码错误");
        }
        if (!state.useCode(u.loginName, "22", req.p("verify_code"))) {
            return Reply.fail("验证码错误");
        }
        u.payPassword = req.p("pay_pwd");
        return Reply.ok("支付密码设置成功");
    }

    private Reply userCenter(Req req) {
        State.User u = user(req);
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        int[] byState = new int[9];
        for (State.Order o : state.orders(u.userId)) {
            if (!o.deleted) {
                byState[o.state]++;
            }
        }
        long coupons = state.coupons(u.userId).stream().filter(c -> "1".equals(c.state())).count();
        long unread = state.messages(u.userId).stream().filter(m -> !m.read).count();
        return Reply.ok("获取成功", Json.obj(
                "user_id", u.userId, "login_name", u.loginName, "nick_name", u.nickName, "head_img", u.headImg,
                "wx_nick_name", u.wxNickName, "invite_url", inviteLink(req, u),
                "obligation_count", byState[1], "waiting_count", byState[2],
                "underway_conut", byState[3] + byState[4] + byState[5], "success_count", byState[6],
                "discount_count", coupons, "system_news_count", unread, "custom_tel", seed.text("custom_tel")));
    }

    private static String inviteLink(Req req, State.User u) {
        return req.base + "/help/invite.html?user_id=" + u.userId;
    }

    private Reply profile(Req req) {
        State.User u = user(req);
        if (u == null) {
            return Reply.noData("");
        }
        return Reply.ok("获取成功", Json.obj("head_img", u.headImg, "login_name", u.loginName, "nick_name", u.nickName, "sex", u.sex));
    }

    /** edit_mark 1 avatar (file head_img), 2 nickname, 3 sex ("0"/"1") from user_str. */
    private Reply editProfile(Req req) {
        State.User u = user(req);
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        String value = req.p("user_str");
        switch (req.p("edit_mark")) {
            case "1":
                Req.Upload file = req.files.get("head_img");
                if (file == null || file.data().length == 0) {
                    return Reply.fail("请选择头像图片");
                }
                u.headImg = keepUpload(state, req, "avatar", file);
                return Reply.ok("头像修改成功", Json.obj("head_img", u.headImg));
            case "2":
                if (value.isEmpty()) {
                    return Reply.fail("请输入昵称");
                }
                u.nickName = value;
                return Reply.ok("昵称修改成功");
            case "3":
                if (!value.equals("0") && !value.equals("1")) {
                    return Reply.fail("请选择性别");
                }
                u.sex = value;
                return Reply.ok("性别修改成功");
            default:
                return Reply.fail("修改类型不正确");
        }
    }

    /** Keeps an uploaded file and answers its address on this server. */
    static String keepUpload(State state, Req req, String prefix, Req.Upload file) {
        String name = prefix + "_" + state.nextId("upload") + ".jpg";
        state.uploads.put(name, file);
        return req.base + "/upload/" + name;
    }

    private Reply walletFields(Req req) {
        State.User u = user(req);
        if (u == null) {
            return Reply.noData("");
        }
        return Reply.ok("获取成功", Json.obj("user_id", u.userId, "user_fees", Json.money(u.balance),
                "is_bind", u.unionId.isEmpty() ? "0" : "1", "is_bind_pay_pwd", u.payPassword.isEmpty() ? "0" : "1"));
    }

    private Reply bindWechat(Req req) {
        State.User u = user(req);
        String unionId = req.p("modify_key");
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (unionId.isEmpty()) {
            return Reply.fail("微信授权失败");
        }
        for (State.User other : state.users.values()) {
            if (other != u && unionId.equals(other.unionId)) {
                return Reply.fail("该微信已绑定其他账号");
            }
        }
        u.unionId = unionId;
        u.wxNickName = req.p("wxnick_name");
        return Reply.ok("微信绑定成功");
    }

    /** Points, completed orders (state 6/7) with their distance and ride time, and the seed's levels. */
    private Reply pointsAndLevel(Req req) {
        State.User u = user(req);
        if (u == null) {
            return Reply.noData("");
        }
        int done = 0;
        double km = 0;
        for (State.Order o : state.orders(u.userId)) {
            if (o.state == 6 || o.state == 7) {
                done++;
                km += Json.decimal(o.form.get("order_distance"), BigDecimal.ZERO).doubleValue();
            }
        }
        return Reply.ok("获取成功", Json.obj("user_points", u.points, "success_order_num", done,
                "order_total_distance", String.format("%.2f", km),
                "order_total_use_time", Math.round(km / MapService.RIDE_KMH * 60),
                "level_list", Json.fromSeed(seed.root.optJSONArray("levels"), req.base)));
    }

    private Reply invitation(Req req) {
        State.User u = user(req);
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        JSONObject invite = seed.object("invitation");
        return Reply.ok("获取成功", Json.obj("title", invite.optString("title"), "content", invite.optString("content"),
                "link", inviteLink(req, u)));
    }

    /** tag "" or "0" (logout) unbinds the device from its user. */
    private Reply updatePushInfo(Req req) {
        String clientId = req.p("device_token");
        if (req.p("tag").isEmpty() || "0".equals(req.p("tag"))) {
            state.clientIds.values().removeIf(clientId::equals);
        }
        return Reply.ok("更新成功");
    }

    private Reply updateClientId(Req req) {
        if (user(req) == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (req.p("device_token").isEmpty()) {
            return Reply.fail("设备标识为空");
        }
        keepClientId(req.p("user_id"), req.p("device_token"));
        return Reply.ok("更新成功");
    }

    /** The seed's start page for the device type and start page id. */
    private Reply startPage(Req req) {
        for (JSONObject page : seed.list("start_pages")) {
            if (page.optString("device_type").equals(req.p("device_type"))
                    && page.optString("start_page_id").equals(req.p("start_page_id"))) {
                return Reply.ok("获取成功", Json.obj("start_page", req.base + page.optString("start_page")));
            }
        }
        return Reply.noData("");
    }

    private Reply version(Req req) {
        JSONObject v = seed.object("version");
        return Reply.ok("获取成功", Json.obj("version_num", seed.versionNum(), "version_name", seed.versionName(),
                "update_content", v.optString("update_content"), "itunes_url", req.base + "/" + v.optString("apk"),
                "update_time", v.optString("update_time"), "is_must_update", v.optString("is_must_update", "0")));
    }

    /** Help page ids: 1 register agreement, 3 coupon info, 7 invitation rule, 9 points rule, "use" the use help. */
    private Reply helperUrl(Req req, String id) {
        JSONObject page = seed.object("help_pages").optJSONObject(id);
        if (page == null) {
            return Reply.noData("");
        }
        return Reply.ok("获取成功", Json.obj("link_url", req.base + "/help/" + id + ".html"));
    }

    private Reply messages(Req req) {
        List<Object> rows = new ArrayList<>();
        for (State.Message m : state.messages(req.p("user_id"))) {
            rows.add(Json.obj("system_id", m.id, "message_id", m.id, "title", m.title, "content", m.content,
                    "add_time", m.time, "is_read", m.read ? "1" : "0", "type", m.type,
                    "link_url", m.url, "url", m.url, "order_id", m.orderId));
        }
        return page(req, rows);
    }

    private State.Message message(Req req) {
        for (State.Message m : state.messages(req.p("user_id"))) {
            if (m.id.equals(req.p("system_id"))) {
                return m;
            }
        }
        return null;
    }

    private Reply readMessage(Req req) {
        State.Message m = message(req);
        if (m == null) {
            return Reply.fail("消息不存在");
        }
        m.read = true;
        return Reply.ok("已读");
    }

    private Reply deleteMessage(Req req) {
        State.Message m = message(req);
        if (m == null) {
            return Reply.fail("消息不存在");
        }
        state.messages.remove(m);
        return Reply.ok("删除成功");
    }

    private Reply clearMessages(Req req) {
        if (user(req) == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        state.messages.removeIf(m -> m.userId.equals(req.p("user_id")));
        return Reply.ok("清空成功");
    }

    private Reply feedback(Req req) {
        if (user(req) == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (req.p("content").isEmpty()) {
            return Reply.fail("请输入反馈内容");
        }
        state.feedback.add(Map.of("user_id", req.p("user_id"), "content", req.p("content")));
        return Reply.ok("感谢您的反馈");
    }

    private Reply hotSearch(Req req) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < seed.root.optJSONArray("hot_search").length(); i++) {
            rows.add(Json.obj("hot_search_name", seed.root.optJSONArray("hot_search").optString(i)));
        }
        return rows.isEmpty() ? Reply.noData(List.of()) : Reply.ok("获取成功", rows);
    }

    private Reply crashReport(Req req) {
        state.crashReports.add(Map.of("project_id", req.p("project_id"), "error", req.p("error"),
                "phone_makers", req.p("phone_makers"), "phone_model", req.p("phone_model")));
        return Reply.ok("已收到");
    }
}
