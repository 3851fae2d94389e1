/*
 * Serves the errand-order and address routes by path: register maps each path to a handler that
 * takes a Req and returns a Reply. All prices come from Pricing.quote, so the price screen, a
 * placed order and its stored quote agree. Orders sit in state.orders with the newest at index 0.
 * An order's state indexes STATE_NAMES: 1 unpaid, 2 awaiting rider, 3 to 5 under way, 6 done, 7
 * rated, 8 cancelled. A deleted order stays in the list but is flagged, and every lookup here
 * skips it.
 */
package stubserver;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Errand orders: the order page's tariff and riders, prices, placing, listing, cancelling,
 * deleting, rating, the goods bill, the pay cashier (balance pay for real; Alipay/WeChat get a
 * payload and stay unpaid), and the often-used delivery addresses.
 */
final class OrderRoutes extends Routes {

    static final String[] STATE_NAMES = {"", "待支付", "待接单", "已接单", "已取货", "配送中", "已完成", "已评价", "已取消"};

    OrderRoutes(State state, Seed seed) {
        super(state, seed);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("order/orderhomeindex", this::homeIndex);
        r.put("order/ordersectionprice", this::sectionPrice);
        r.put("order/pricesectionlist", this::sectionList);
        r.put("order/goodsclassandlabellist", this::goodsClasses);
        r.put("order/addorderinfo", this::addOrder);
        r.put("order/ordergetlistuser", this::orderList);
        r.put("order/orderdetailuser", this::orderDetail);
        r.put("order/canceluserorder", this::cancel);
        r.put("order/deleteuserorder", this::delete);
        r.put("order/commentuserorder", this::comment);
        r.put("order/ordergoodsmenu", this::goodsMenu);
        r.put("order/underlinepay", this::underlinePay);
        r.put("pay/hybridpaycashier", this::payCashier);
        r.put("user/addressinfolist", this::addressList);
        r.put("user/addressinfosetdefault", this::setDefaultAddress);
        r.put("user/deleteuseraddressinfo", this::deleteAddress);
        r.put("user/adduseraddressinfo", this::saveAddress);
        r.put("user/edituseraddressinfo", this::saveAddress);
    }

    /** The tariff of the type, riders near the given place, classes, services and the user's latest unpaid order. */
    private Reply homeIndex(Req req) {
        JSONObject section = seed.section(req.p("order_type"));
        if (section == null) {
            return Reply.fail("订单类型不正确");
        }
        List<Object> riders = new ArrayList<>();
        for (JSONObject rider : MapService.ridersNear(seed, req.p("latitude"), req.p("longitude"))) {
            riders.add(Json.obj("rider_id", rider.optString("rider_id"),
                    "rider_longitude", rider.optString("lng"), "rider_latitude", rider.optString("lat")));
        }
        // Orders are kept newest first.
        String unpaid = state.orders(req.p("user_id")).stream().filter(o -> o.state == 1 && !o.deleted)
                .map(o -> o.orderId).findFirst().orElse("0");
        List<Object> weights = new ArrayList<>();
        for (JSONObject w : Seed.objects(section.optJSONArray("weight_price_list"))) {
            weights.add(Json.obj("section_id", w.optString("section_id"), "min_weight", w.optString("min_weight"),
                    "max_weight", w.optString("max_weight"),
                    "section_price", w.optString("section_price")));
        }
        Object helps = Json.fromSeed(section.optJSONArray("all_help_list"), req.base);
        // The chosen service's price, or the first one's (the help tab preselects it).
        JSONObject help = Pricing.byId(section, "all_help_list", "all_help_id", req.p("all_help_id"));
        if (help == null) {
            help = Seed.objects(section.optJSONArray("all_help_list")).stream().findFirst().orElse(null);
        }
        return Reply.ok("获取成功", Json.obj(
                "start_distance", section.optString("start_distance"), "start_distance_price", section.optString("start_distance_price"),
                "start_weight", section.optString("start_weight"), "start_weight_price", section.optString("start_weight_price"),
                "all_help_price", help == null ? "0.00" : help.optString("all_help_price"),
                "order_id", unpaid, "rider_list", riders, "goods_class_list", classes(req, false),
                "weight_price_list", weights, "all_help_list", helps == null ? List.of() : helps));
    }

    /** The goods classes of an order type (order_type or class_type), with or without their labels. */
    private List<Object> classes(Req req, boolean withLabels) {
        String type = req.p("order_type").isEmpty() ? req.p("class_type") : req.p("order_type");
        List<Object> rows = new ArrayList<>();
        for (JSONObject c : Seed.objects(seed.object("goods_classes").optJSONArray(type))) {
            Map<String, Object> row = Json.obj("class_id", c.optString("class_id"), "class_name", c.optString("class_name"),
                    "class_img", req.base + c.optString("class_img"));
            if (withLabels) {
                row.put("class_label_list", Json.fromSeed(c.optJSONArray("class_label_list"), req.base));
            }
            rows.add(row);
        }
        return rows;
    }

    private Pricing.Quote quote(Req req) throws Pricing.Refused {
        return Pricing.quote(state, req.p("order_type"), req.p("order_distance"), req.p("buy_time"), req.p("user_coupon_id"),
                req.p("gratuity_amount"), req.p("section_id"), req.p("all_help_id"));
    }

    private Reply sectionPrice(Req req) {
        try {
            Pricing.Quote q = quote(req);
            List<Object> items = new ArrayList<>();
            for (String[] item : q.items) {
                items.add(Json.obj("item_name", item[0], "item_price", item[1]));
            }
            return Reply.ok("获取成功", Json.obj("order_amount", Json.money(q.total()), "time_price", Json.money(q.timePrice),
                    "is_can_use", q.couponUsable ? "1" : "0", "order_price_detail_list", items));
        } catch (Pricing.Refused e) {
            return Reply.fail(e.getMessage());
        }
    }

    /** The tariff's tiers as the valuation screen lists them. */
    private Reply sectionList(Req req) {
        JSONObject section = seed.section(req.p("section_type"));
        if (section == null) {
            return Reply.fail("订单类型不正确");
        }
        Map<String, Object> result = Json.obj();
        for (String key : new String[]{"distance_price_list", "time_price_list", "weight_price_list", "all_help_list", "other_list"}) {
            Object list = Json.fromSeed(section.optJSONArray(key), req.base);
            result.put(key, list == null ? List.of() : list);
        }
        return Reply.ok("获取成功", result);
    }

    private Reply goodsClasses(Req req) {
        List<Object> rows = classes(req, true);
        return rows.isEmpty() ? Reply.noData(List.of()) : Reply.ok("获取成功", rows);
    }

    /** Prices the order as ordersectionprice does, uses the coupon, keeps img_N; unpaid (1) unless it costs nothing (2). */
    private Reply addOrder(Req req) {
        State.User u = user(req);
        String type = req.p("order_type");
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (req.p("to_location_address").isEmpty()) {
            return Reply.fail("3".equals(type) ? "请选择终点" : "4".equals(type) ? "请选择服务地址" : "请选择收货地址");
        }
        if (("2".equals(type) || "3".equals(type)) && req.p("from_location_address").isEmpty()) {
            return Reply.fail("3".equals(type) ? "请选择起点" : "请选择发货地址");
        }
        if ("1".equals(type) && !"1".equals(req.p("is_near_by")) && req.p("from_location_address").isEmpty()) {
            return Reply.fail("请选择购买地址");
        }
        if ("4".equals(type) && (req.p("all_help_id").isEmpty() || "0".equals(req.p("all_help_id")))) {
            return Reply.fail("请选择服务项目");
        }
        Pricing.Quote q;
        try {
            q = quote(req);
        } catch (Pricing.Refused e) {
            return Reply.fail(e.getMessage());
        }
        String couponId = req.p("user_coupon_id");
        boolean couponAsked = !couponId.isEmpty() && !"0".equals(couponId);
        if (couponAsked && !q.couponUsable) {
            return Reply.fail("该优惠券不可用");
        }
        BigDecimal goodsPrice = req.money("goods_price") == null ? BigDecimal.ZERO : req.money("goods_price");
        BigDecimal pay = "4".equals(type) ? q.total().add(goodsPrice.max(BigDecimal.ZERO)) : q.total();
        Map<String, String> form = new HashMap<>(req.params);
        State.Order order = new State.Order(state.nextId("order"), u.userId, type, form, q, pay, couponAsked ? couponId : "");
        for (int i = 0; req.files.containsKey("img_" + i); i++) {
            order.gallery.add(UserRoutes.keepUpload(state, req, "order", req.files.get("img_" + i)));
        }
        for (State.UserCoupon c : state.coupons) {
            if (c.id.equals(order.userCouponId)) {
                c.used = true;
            }
        }
        // A zero total skips payment and goes straight to awaiting a rider, for example fee 5.00
        // with a 5.00 coupon and no gratuity. The coupon was already marked used above, and only
        // cancel gives it back.
        order.state = pay.signum() > 0 ? 1 : 2;
        state.orders.add(0, order);
        return Reply.ok("下单成功", Json.obj("order_sn", order.orderSn, "order_id", order.orderId, "need_pay_price", Json.money(pay)));
    }

    /** order_state filter: 1 unpaid, 2 awaiting rider, 5 in progress (3-5), 6 done, 8 finished (7 rated, 8 cancelled); else all. */
    private Reply orderList(Req req) {
        String filter = req.p("order_state");
        List<Object> rows = new ArrayList<>();
        for (State.Order o : state.orders(req.p("user_id"))) {
            // Filter "5" gathers the three under-way states and "8" both closed ones, so a rated
            // order (7) shows under 8. An empty or unknown filter shows every order.
            boolean shown = switch (filter) {
                case "1", "2", "6" -> o.state == Integer.parseInt(filter);
                case "5" -> o.state >= 3 && o.state <= 5;
                case "8" -> o.state == 7 || o.state == 8;
                default -> true;
            };
            if (shown && !o.deleted) {
                rows.add(row(req, o));
            }
        }
        return page(req, rows);
    }

    /** The fields of a list row; the detail adds its own. */
    private Map<String, Object> row(Req req, State.Order o) {
        JSONObject rider = rider(o);
        Map<String, String> pick = pickup(o);
        Map<String, String> f = o.form;
        return Json.obj("order_id", o.orderId, "order_sn", o.orderSn, "rider_id", o.riderId, "order_type", o.type,
                "order_state", o.state, "order_state_name", STATE_NAMES[o.state], "buy_time", f.getOrDefault("buy_time", ""),
                "is_nearby", f.getOrDefault("is_near_by", "0"), "order_amount", Json.money(o.quote.fee.add(o.quote.gratuity)),
                "actual_amount", Json.money(o.payAmount), "user_id", o.userId, "login_name", rider.optString("telphone"),
                "pick_location_address", pick.get("location"), "pick_address_detail", pick.get("detail"),
                "pick_telphone", pick.get("tel"), "pick_consignee", pick.get("consignee"),
                "pick_latitude", pick.get("lat"), "pick_longitude", pick.get("lng"),
                "send_location_address", f.getOrDefault("to_location_address", ""), "send_address_detail", f.getOrDefault("to_address_detail", ""),
                "send_telphone", f.getOrDefault("to_tel_phone", ""), "send_consignee", f.getOrDefault("to_consignee", ""),
                "send_latitude", f.getOrDefault("to_latitude", ""), "send_longitude", f.getOrDefault("to_longitude", ""));
    }

    /** The pickup point: the from_* fields, or (nearby buy, help) the delivery place itself. */
    private static Map<String, String> pickup(State.Order o) {
        Map<String, String> f = o.form;
        boolean own = !f.getOrDefault("from_location_address", "").isEmpty();
        String location = own ? f.get("from_location_address") : "1".equals(o.type) ? "就近购买" : f.getOrDefault("to_location_address", "");
        String side = own ? "from_" : "to_";
        return Map.of("location", location, "detail", own ? f.getOrDefault("from_address_detail", "") : "",
                "tel", f.getOrDefault(side + "tel_phone", ""), "consignee", f.getOrDefault(side + "consignee", ""),
                "lat", f.getOrDefault(side + "latitude", ""), "lng", f.getOrDefault(side + "longitude", ""));
    }

    private JSONObject rider(State.Order o) {
        JSONObject rider = seed.find("riders", "rider_id", o.riderId);
        return rider == null ? new JSONObject() : rider;
    }

    private State.Order order(Req req) {
        for (State.Order o : state.orders(req.p("user_id"))) {
            if (o.orderId.equals(req.p("order_id")) && !o.deleted) {
                return o;
            }
        }
        return null;
    }

    private Reply orderDetail(Req req) {
        State.Order o = order(req);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> d = row(req, o);
        Map<String, String> f = o.form;
        Map<String, String> pick = pickup(o);
        JSONObject rider = rider(o);
        JSONObject goodsClass = null;
        for (JSONObject c : Seed.objects(seed.object("goods_classes").optJSONArray(o.type))) {
            if (c.optString("class_id").equals(f.get("goods_class_id"))) {
                goodsClass = c;
            }
        }
        List<Object> gallery = new ArrayList<>();
        for (String url : o.gallery) {
            gallery.add(Json.obj("big_img", url, "thumb_img", url, "source_img", url));
        }
        d.put("memo", f.getOrDefault("memo", ""));
        d.put("add_time", o.addTime);
        d.put("class_name", goodsClass == null ? "" : goodsClass.optString("class_name"));
        d.put("goods_price", f.getOrDefault("goods_price", "0"));
        d.put("coupon_amount", Json.money(o.quote.coupon));
        d.put("gratuity_amount", Json.money(o.quote.gratuity));
        d.put("runing_fees", Json.money(o.quote.fee));
        d.put("shop_img", "");
        d.put("goods_img", o.gallery.isEmpty() ? "" : o.gallery.get(0));
        d.put("rider_name", rider.optString("rider_name"));
        d.put("rider_telphone", rider.optString("telphone"));
        d.put("rider_lng", rider.optString("lng"));
        d.put("rider_lat", rider.optString("lat"));
        d.put("all_help_name", o.quote.helpName);
        d.put("order_goods_amount", Json.money(o.goodsAmount));
        d.put("order_goods_pay_type", o.goodsPayType);
        d.put("order_goods_pay_sn", o.goodsPaySn);
        d.put("gallery_list", gallery);
        d.put("goods_menu_list", goodsMenu(o));
        d.put("address_list", List.of(
                address("1", pick.get("location"), pick.get("detail"), pick.get("consignee"), pick.get("tel"), pick.get("lat"), pick.get("lng")),
                address("2", f.getOrDefault("to_location_address", ""), f.getOrDefault("to_address_detail", ""),
                        f.getOrDefault("to_consignee", ""), f.getOrDefault("to_tel_phone", ""),
                        f.getOrDefault("to_latitude", ""), f.getOrDefault("to_longitude", ""))));
        return Reply.ok("获取成功", d);
    }

    /** An address_list entry; address type "1" pickup, "2" delivery. Keys cover both readings of rider.OrderAddress. */
    private static Map<String, Object> address(String type, String location, String detail, String consignee, String tel,
                                               String lat, String lng) {
        return Json.obj("address_type", type, "location_address", location, "address", location, "address_detail", detail,
                "city_district", detail, "consignee", consignee, "tel_phone", tel, "latitude", lat, "longitude", lng);
    }

    private static List<Object> goodsMenu(State.Order o) {
        List<Object> menu = new ArrayList<>();
        for (String[] item : o.goodsMenu) {
            menu.add(Json.obj("goods_name", item[0], "goods_price", item[1]));
        }
        return menu;
    }

    /** Unpaid or awaiting-rider orders only; a paid one is refunded to the wallet; the coupon comes back. */
    private Reply cancel(Req req) {
        State.Order o = order(req);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.state != 1 && o.state != 2) {
            return Reply.fail("骑手已接单，订单不能取消");
        }
        if (o.paid) {
            state.wallet(state.users.get(o.userId), o.payAmount, true, "订单退款", "订单" + o.orderSn + "取消，退回余额", "3");
        }
        for (State.UserCoupon c : state.coupons) {
            if (c.id.equals(o.userCouponId)) {
                c.used = false;
            }
        }
        state.moveOrder(o, 8);
        state.message(o.userId, "订单已取消", "您的订单" + o.orderSn + "已取消" + (o.paid ? "，支付金额已退回余额" : ""), "8", o.orderId, "");
        return Reply.ok("订单已取消");
    }

    private Reply delete(Req req) {
        State.Order o = order(req);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.state != 7 && o.state != 8) {
            return Reply.fail("订单未完成，不能删除");
        }
        o.deleted = true;
        return Reply.ok("删除成功");
    }

    private Reply comment(Req req) {
        State.Order o = order(req);
        int score = req.i("order_score", 0);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.state != 6) {
            return Reply.fail("订单当前不能评价");
        }
        if (score < 1 || score > 5) {
            return Reply.fail("请为骑手打分");
        }
        o.score = String.valueOf(score);
        o.comment = req.p("order_content");
        state.moveOrder(o, 7);
        return Reply.ok("评价成功");
    }

    /** The user's order with this rider whose goods bill waits to be paid (scanned from the rider's QR code). */
    private Reply goodsMenu(Req req) {
        for (State.Order o : state.orders(req.p("user_id"))) {
            if (o.riderId.equals(req.p("rider_id")) && "2".equals(o.goodsPayType) && !o.deleted) {
                return Reply.ok("获取成功", Json.obj("order_id", o.orderId, "order_goods_pay_sn", o.goodsPaySn,
                        "order_goods_pay_type", o.goodsPayType, "order_goods_amount", Json.money(o.goodsAmount),
                        "goods_img", o.gallery.isEmpty() ? "" : o.gallery.get(0), "goods_menu_list", goodsMenu(o)));
            }
        }
        return Reply.noData("");
    }

    private Reply underlinePay(Req req) {
        State.Order o = order(req);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (!"2".equals(o.goodsPayType)) {
            return Reply.fail("没有待支付的商品费用");
        }
        o.goodsPayType = "1";
        return Reply.ok("已确认线下支付");
    }

    /**
     * pay_mark 1 the errand (order_sn), 2 the goods bill (order_goods_pay_sn); pay_type 1 balance
     * (pay password and balance checked, order moved on), 2 Alipay, 3 WeChat (payload only).
     */
    private Reply payCashier(Req req) {
        boolean goods = "2".equals(req.p("pay_mark"));
        State.Order o = null;
        // Matches by number across all of state.orders. When several match, the loop keeps the
        // last one, which is the oldest because orders are kept newest first.
        for (State.Order each : state.orders) {
            if (req.p("order_sn").equals(goods ? each.goodsPaySn : each.orderSn) && !each.deleted) {
                o = each;
            }
        }
        if (o == null || req.p("order_sn").isEmpty()) {
            return Reply.fail("订单不存在");
        }
        if (goods ? !"2".equals(o.goodsPayType) : o.state != 1) {
            return Reply.fail("订单已支付或已取消");
        }
        BigDecimal amount = goods ? o.goodsAmount : o.payAmount;
        State.User u = state.users.get(o.userId);
        switch (req.p("pay_type")) {
            case "1":
                if (u.payPassword.isEmpty()) {
                    return Reply.fail("请先设置支付密码");
                }
                if (!u.payPassword.equals(req.p("pay_pwd"))) {
                    return Reply.fail("支付密码错误");
                }
                if (u.balance.compareTo(amount) < 0) {
                    return Reply.fail("余额不足");
                }
                state.wallet(u, amount, false, goods ? "支付商品费用" : "支付订单", "订单" + o.orderSn, goods ? "5" : "2");
                if (goods) {
                    o.goodsPayType = "3";
                } else {
                    o.paid = true;
                    state.moveOrder(o, 2);
                    state.message(u.userId, "支付成功", "订单" + o.orderSn + "支付成功，正在为您分配骑手", "5", o.orderId, "");
                }
                return Reply.ok("支付成功");
            // Alipay and WeChat only get the provider payload for the number and amount. Nothing
            // here marks the order or the bill paid, so it stays in its unpaid state.
            case "2":
            case "3":
                return Reply.ok("请在第三方支付中完成付款", WalletRoutes.providerPayload(req.p("order_sn"), amount));
            default:
                return Reply.fail("请选择支付方式");
        }
    }

    // ---- often-used delivery addresses (map points) -----------------------------------------------

    private static Map<String, Object> addressRow(State.Address a) {
        return Json.obj("user_address_id", a.id, "user_id", a.userId, "consignee", a.consignee, "tel_phone", a.tel,
                "address_detail", a.detail, "location_address", a.location, "lat_itude", a.lat, "long_itude", a.lng,
                "is_default", a.isDefault ? "1" : "0");
    }

    private Reply addressList(Req req) {
        List<Object> rows = new ArrayList<>();
        for (State.Address a : state.addresses(req.p("user_id"))) {
            rows.add(addressRow(a));
        }
        return rows.isEmpty() ? Reply.noData(List.of()) : Reply.ok("获取成功", rows);
    }

    private State.Address address(Req req) {
        for (State.Address a : state.addresses) {
            if (a.id.equals(req.p("user_address_id")) && (req.p("user_id").isEmpty() || a.userId.equals(req.p("user_id")))) {
                return a;
            }
        }
        return null;
    }

    private Reply setDefaultAddress(Req req) {
        State.Address a = address(req);
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        State.makeDefault(state.addresses, a);
        return Reply.ok("设置成功");
    }

    private Reply deleteAddress(Req req) {
        State.Address a = address(req);
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        state.addresses.remove(a);
        return Reply.ok("删除成功");
    }

    /** Add (no user_address_id) or edit. */
    private Reply saveAddress(Req req) {
        State.User u = user(req);
        boolean edit = !req.p("user_address_id").isEmpty();
        String tel = req.p("tel_phone");
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (req.p("consignee").isEmpty()) {
            return Reply.fail("请输入联系人");
        }
        if (!isPhone(tel)) {
            return Reply.fail("请输入正确的手机号");
        }
        if (req.p("location_address").isEmpty()) {
            return Reply.fail("请选择地址");
        }
        State.Address a = edit ? address(req) : new State.Address(state.nextId("address"), u.userId);
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        a.consignee = req.p("consignee");
        a.tel = tel;
        a.detail = req.p("address_detail");
        a.location = req.p("location_address");
        a.lat = req.p("lat_itude");
        a.lng = req.p("long_itude");
        if (!edit) {
            state.addresses.add(a);
        }
        if ("1".equals(req.p("is_default")) || state.addresses(u.userId).size() == 1) {
            State.makeDefault(state.addresses, a);
        }
        return Reply.ok(edit ? "修改成功" : "添加成功");
    }
}
