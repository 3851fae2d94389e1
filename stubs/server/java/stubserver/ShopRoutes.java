package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The points shop: home, goods lists, goods detail with specs and stock, the points log,
 * exchanging (points and stock checked and lowered), points orders; and the receiving addresses
 * it ships to, with the four-level region picker.
 */
final class ShopRoutes extends Routes {

    static final String[] STATE_NAMES = {"", "待发货", "已发货", "已完成"};

    ShopRoutes(State state, Seed seed) {
        super(state, seed);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("integralshop/homeindex", this::home);
        r.put("integralshop/goodslist", req -> goodsList(req, Integer.MAX_VALUE));
        r.put("integralshop/usergoodslist", req -> goodsList(req, user(req) == null ? 0 : user(req).points));
        r.put("integralshop/pointchangerecordlist", this::pointLog);
        r.put("integralshop/goodsdetail", this::goodsDetail);
        r.put("integralshop/confirmintegralorder", this::confirm);
        r.put("integralshop/addintegralorder", this::exchange);
        r.put("integralshop/integralorderlist", this::orders);
        r.put("integralshop/integralorderdetail", this::orderDetail);
        r.put("integralshop/deleteintegralorder", this::deleteOrder);
        r.put("integralshop/accomplishintegralorder", this::receiveOrder);
        r.put("integralshop/userreceiveaddressinfolist", this::addressList);
        r.put("integralshop/userreceiveaddressinfo", this::addressDetail);
        r.put("integralshop/adduserreceiveaddressinfo", this::saveAddress);
        r.put("integralshop/edituserreceiveaddressinfo", this::saveAddress);
        r.put("integralshop/deleteuserreceiveaddressinfo", this::deleteAddress);
        r.put("integralshop/receiveaddressinfosetdefault", this::setDefaultAddress);
        r.put("integralshop/regioninfolist", this::regions);
        for (JSONObject goods : seed.list("shop_goods")) {
            r.put("goods/" + goods.optString("goods_id") + ".html",
                    req -> Reply.html(goods.optString("goods_name"), goods.optString("goods_detail")));
        }
    }

    private int points(Req req) {
        State.User u = user(req);
        return u == null ? 0 : u.points;
    }

    private static Map<String, Object> goodsItem(Req req, JSONObject goods) {
        return Json.obj("goods_id", goods.optString("goods_id"), "goods_name", goods.optString("goods_name"),
                "goods_img", req.base + goods.optString("goods_img"), "goods_point", goods.optString("goods_point"));
    }

    private Reply home(Req req) {
        List<Object> goods = new ArrayList<>();
        for (JSONObject g : seed.list("shop_goods")) {
            goods.add(goodsItem(req, g));
        }
        return Reply.ok("获取成功", Json.obj("user_points", points(req),
                "advert_list", Json.fromSeed(seed.root.optJSONArray("adverts"), req.base), "goods_list", goods));
    }

    /** All goods, or those within the user's points ("can exchange"). */
    private Reply goodsList(Req req, int maxPoints) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject g : seed.list("shop_goods")) {
            if (g.optInt("goods_point") <= maxPoints) {
                rows.add(goodsItem(req, g));
            }
        }
        List<Object> page = req.page(rows);
        return page.isEmpty() ? Reply.noData(Json.obj("goods_list", List.of())) : Reply.ok("获取成功", Json.obj("goods_list", page));
    }

    private Reply pointLog(Req req) {
        List<Object> rows = new ArrayList<>();
        for (State.Change c : State.filter(state.pointLog, c -> c.userId.equals(req.p("user_id")))) {
            rows.add(Json.obj("log_id", c.id, "log_title", c.title, "log_desc", c.desc, "add_time", c.time,
                    "account_change_points", c.amount.intValue(), "is_income", c.income ? "1" : "0", "change_type", c.changeType));
        }
        List<Object> page = req.page(rows);
        return page.isEmpty() ? Reply.noData(Json.obj("point_change_record_list", List.of()))
                : Reply.ok("获取成功", Json.obj("point_change_record_list", page));
    }

    private int stock(JSONObject goods, JSONObject row) {
        return state.stock.getOrDefault(State.stockKey(goods.optString("goods_id"), row), 0);
    }

    private Reply goodsDetail(Req req) {
        JSONObject goods = seed.find("shop_goods", "goods_id", req.p("goods_id"));
        if (goods == null) {
            return Reply.noData("");
        }
        String id = goods.optString("goods_id");
        List<JSONObject> rows = Seed.objects(goods.optJSONArray("stock_price_list"));
        List<Object> stockRows = new ArrayList<>();
        int total = 0;
        for (JSONObject row : rows) {
            total += stock(goods, row);
            stockRows.add(Json.obj("first_specification_value_id", row.optString("first_specification_value_id"),
                    "second_specification_value_id", row.optString("second_specification_value_id"),
                    "goods_price", row.optString("goods_price"), "goods_stock", stock(goods, row), "goods_point", row.optString("goods_point")));
        }
        List<Object> specs = new ArrayList<>();
        for (JSONObject spec : Seed.objects(goods.optJSONArray("specification_list"))) {
            List<Object> values = new ArrayList<>();
            for (JSONObject v : Seed.objects(spec.optJSONArray("spec_value_list"))) {
                int valueStock = 0;
                for (JSONObject row : rows) {
                    if (v.optString("spec_value_id").equals(row.optString("first_specification_value_id"))
                            || v.optString("spec_value_id").equals(row.optString("second_specification_value_id"))) {
                        valueStock += stock(goods, row);
                    }
                }
                values.add(Json.obj("spec_value_id", v.optString("spec_value_id"), "spec_value_name", v.optString("spec_value_name"),
                        "spec_value_img", req.base + v.optString("spec_value_img"), "spec_value_total_stock", valueStock));
            }
            specs.add(Json.obj("spec_id", spec.optString("spec_id"), "spec_name", spec.optString("spec_name"), "spec_value_list", values));
        }
        Object gallery = Json.fromSeed(goods.optJSONArray("goods_gallery_list"), req.base);
        Object parameters = Json.fromSeed(goods.optJSONArray("goods_parameter_list"), req.base);
        return Reply.ok("获取成功", Json.obj("goods_id", id, "goods_name", goods.optString("goods_name"),
                "goods_img", req.base + goods.optString("goods_img"), "goods_point", goods.optString("goods_point"),
                "market_price", goods.optString("market_price"), "goods_detail", goods.optString("goods_detail"),
                "sale_num", goods.optInt("sale_num") + state.sales.getOrDefault(id, 0), "stock_num", total,
                "user_points", points(req), "url", req.base + "/goods/" + id + ".html",
                "goods_gallery_list", gallery == null ? List.of() : gallery, "goods_parameter_list", parameters == null ? List.of() : parameters,
                "specification_list", specs, "stock_price_list", stockRows));
    }

    /**
     * The order the request describes, checked; null with the reason in msg[0].
     * The app sends spec ids "0","0" even for goods with specs: then the first row with stock serves.
     */
    private State.ShopOrder draft(Req req, String[] msg) {
        State.User u = user(req);
        JSONObject goods = seed.find("shop_goods", "goods_id", req.p("goods_id"));
        int num = req.i("buy_num", 0);
        msg[0] = u == null ? LOGIN_FIRST : goods == null ? "商品不存在" : num < 1 ? "请输入购买数量" : null;
        if (msg[0] != null) {
            return null;
        }
        String first = req.p("first_specification_value_id");
        String second = req.p("second_specification_value_id");
        JSONObject chosen = null;
        for (JSONObject row : Seed.objects(goods.optJSONArray("stock_price_list"))) {
            boolean exact = row.optString("first_specification_value_id").equals(first)
                    && row.optString("second_specification_value_id").equals(second);
            boolean unspecified = (first.isEmpty() || "0".equals(first)) && chosen == null && stock(goods, row) >= num;
            if (exact || unspecified) {
                chosen = row;
            }
        }
        if (chosen == null) {
            msg[0] = "库存不足";
            return null;
        }
        State.ShopOrder o = new State.ShopOrder();
        o.userId = u.userId;
        o.goods = goods;
        o.stockRow = chosen;
        o.buyNum = num;
        o.point = chosen.optInt("goods_point", goods.optInt("goods_point"));
        o.total = o.point * num;
        JSONArray specs = goods.optJSONArray("specification_list");
        o.spec1 = specName(specs, 0, chosen.optString("first_specification_value_id"));
        o.spec2 = specName(specs, 1, chosen.optString("second_specification_value_id"));
        return o;
    }

    /** {spec name, value name} of the index-th spec, or {"", ""}. */
    private static String[] specName(JSONArray specs, int index, String valueId) {
        JSONObject spec = specs == null ? null : specs.optJSONObject(index);
        if (spec != null) {
            for (JSONObject v : Seed.objects(spec.optJSONArray("spec_value_list"))) {
                if (v.optString("spec_value_id").equals(valueId)) {
                    return new String[]{spec.optString("spec_name"), v.optString("spec_value_name")};
                }
            }
        }
        return new String[]{"", ""};
    }

    private Reply confirm(Req req) {
        String[] msg = new String[1];
        State.ShopOrder o = draft(req, msg);
        if (o == null) {
            return Reply.fail(msg[0]);
        }
        State.Address home = state.receiveAddresses(o.userId).stream().filter(a -> a.isDefault).findFirst().orElse(null);
        return Reply.ok("获取成功", Json.obj("goods_id", o.goods.optString("goods_id"), "goods_name", o.goods.optString("goods_name"),
                "goods_photo", req.base + o.goods.optString("goods_img"), "buy_num", o.buyNum,
                "first_specification_value_id", o.stockRow.optString("first_specification_value_id"),
                "second_specification_value_id", o.stockRow.optString("second_specification_value_id"),
                "first_specification_name", o.spec1[0], "first_specification_value_name", o.spec1[1],
                "second_specification_name", o.spec2[0], "second_specification_value_name", o.spec2[1],
                "goods_point", o.point, "goods_total_point", o.total, "order_total_point", o.total,
                "default_address_info", home == null ? Json.obj() : Json.obj("user_receive_address_id", home.id,
                        "consignee", home.consignee, "telphone", home.tel, "address_detail", fullAddress(home))));
    }

    private String regionName(String id) {
        JSONObject region = seed.region(id);
        return region == null ? "" : region.optString("region_name");
    }

    private String fullAddress(State.Address a) {
        return regionName(a.provinceId) + regionName(a.cityId) + regionName(a.districtId) + a.detail;
    }

    /** Needs a receiving address of the user, the stock and the points; lowers both. */
    private Reply exchange(Req req) {
        String[] msg = new String[1];
        State.ShopOrder o = draft(req, msg);
        if (o == null) {
            return Reply.fail(msg[0]);
        }
        State.Address address = state.receiveAddresses(o.userId).stream()
                .filter(a -> a.id.equals(req.p("address_id"))).findFirst().orElse(null);
        State.User u = state.users.get(o.userId);
        String key = State.stockKey(o.goods.optString("goods_id"), o.stockRow);
        if (address == null) {
            return Reply.fail("请选择收货地址");
        }
        if (state.stock.getOrDefault(key, 0) < o.buyNum) {
            return Reply.fail("库存不足");
        }
        if (u.points < o.total) {
            return Reply.fail("积分不足");
        }
        o.id = state.nextId("shoporder");
        o.orderNo = "J" + System.currentTimeMillis() + o.id;
        o.address = address;
        o.memo = req.p("memo");
        state.stock.merge(key, -o.buyNum, Integer::sum);
        state.sales.merge(o.goods.optString("goods_id"), o.buyNum, Integer::sum);
        state.points(u, o.total, false, "积分兑换", "兑换" + o.goods.optString("goods_name") + " x" + o.buyNum, "2");
        state.shopOrders.add(0, o);
        state.message(u.userId, "兑换成功", "您已兑换" + o.goods.optString("goods_name") + "，我们将尽快发货", "11", o.id, "");
        return Reply.ok("兑换成功", Json.obj("integral_order_id", o.id, "order_no", o.orderNo));
    }

    private Map<String, Object> orderRow(Req req, State.ShopOrder o) {
        return Json.obj("integral_order_id", o.id, "order_no", o.orderNo, "order_state", o.state,
                "order_state_name", STATE_NAMES[o.state], "add_time", o.time, "buy_num", o.buyNum,
                "logistics_company", o.logisticsCompany, "logistics_number", o.logisticsNumber, "total_point", o.total,
                "goods_id", o.goods.optString("goods_id"), "goods_name", o.goods.optString("goods_name"),
                "goods_photo", req.base + o.goods.optString("goods_img"), "goods_point", o.point,
                "first_specification_name", o.spec1[0], "first_specification_value_name", o.spec1[1],
                "second_specification_name", o.spec2[0], "second_specification_value_name", o.spec2[1]);
    }

    /** order_state 0 all, else 1 awaiting shipment, 2 shipped, 3 received. */
    private Reply orders(Req req) {
        List<Object> rows = new ArrayList<>();
        for (State.ShopOrder o : state.shopOrders(req.p("user_id"))) {
            if (!o.deleted && (req.p("order_state").matches("0?") || req.p("order_state").equals(String.valueOf(o.state)))) {
                rows.add(orderRow(req, o));
            }
        }
        return page(req, rows);
    }

    private State.ShopOrder shopOrder(Req req) {
        return state.shopOrders(req.p("user_id")).stream()
                .filter(o -> o.id.equals(req.p("integral_order_id")) && !o.deleted).findFirst().orElse(null);
    }

    private Reply orderDetail(Req req) {
        State.ShopOrder o = shopOrder(req);
        if (o == null) {
            return Reply.noData("");
        }
        Map<String, Object> d = orderRow(req, o);
        d.put("memo", o.memo);
        d.put("address_info", Json.obj("consignee", o.address.consignee, "tel_phone", o.address.tel,
                "province_name", regionName(o.address.provinceId), "city_name", regionName(o.address.cityId),
                "district_name", regionName(o.address.districtId), "address_detail", o.address.detail));
        return Reply.ok("获取成功", d);
    }

    private Reply deleteOrder(Req req) {
        State.ShopOrder o = shopOrder(req);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.state != 3) {
            return Reply.fail("订单未完成，不能删除");
        }
        o.deleted = true;
        return Reply.ok("删除成功");
    }

    private Reply receiveOrder(Req req) {
        State.ShopOrder o = shopOrder(req);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.state != 2) {
            return Reply.fail("订单尚未发货");
        }
        o.state = 3;
        return Reply.ok("已确认收货");
    }

    // ---- receiving addresses and regions ---------------------------------------------------------

    private Map<String, Object> addressRow(State.Address a) {
        return Json.obj("user_receive_address_id", a.id, "user_address_id", a.id, "user_id", a.userId,
                "consignee", a.consignee, "tel_phone", a.tel, "address_detail", a.detail,
                "province_id", a.provinceId, "province_name", regionName(a.provinceId),
                "city_id", a.cityId, "city_name", regionName(a.cityId),
                "district_id", a.districtId, "district_name", regionName(a.districtId), "is_default", a.isDefault ? "1" : "0");
    }

    private Reply addressList(Req req) {
        List<Object> rows = new ArrayList<>();
        for (State.Address a : state.receiveAddresses(req.p("user_id"))) {
            rows.add(addressRow(a));
        }
        return rows.isEmpty() ? Reply.noData(List.of()) : Reply.ok("获取成功", rows);
    }

    /** By user_receive_address_id (list actions, detail) or user_address_id (edit); the user's when user_id is sent. */
    private State.Address address(Req req) {
        String id = req.p("user_receive_address_id").isEmpty() ? req.p("user_address_id") : req.p("user_receive_address_id");
        return state.receiveAddresses.stream()
                .filter(a -> a.id.equals(id) && (req.p("user_id").isEmpty() || a.userId.equals(req.p("user_id"))))
                .findFirst().orElse(null);
    }

    private Reply addressDetail(Req req) {
        State.Address a = address(req);
        return a == null ? Reply.noData("") : Reply.ok("获取成功", addressRow(a));
    }

    /** Add (no user_address_id) or edit. */
    private Reply saveAddress(Req req) {
        State.User u = user(req);
        boolean edit = !req.p("user_address_id").isEmpty();
        if (u == null) {
            return Reply.fail(LOGIN_FIRST);
        }
        if (req.p("consignee").isEmpty()) {
            return Reply.fail("请输入收货人");
        }
        if (!isPhone(req.p("tele_phone"))) {
            return Reply.fail("请输入正确的手机号");
        }
        if (seed.region(req.p("province_id")) == null || seed.region(req.p("city_id")) == null) {
            return Reply.fail("请选择所在地区");
        }
        if (req.p("address_detail").isEmpty()) {
            return Reply.fail("请输入详细地址");
        }
        State.Address a = edit ? address(req) : new State.Address(state.nextId("receive"), u.userId);
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        a.consignee = req.p("consignee");
        a.tel = req.p("tele_phone");
        a.detail = req.p("address_detail");
        a.provinceId = req.p("province_id");
        a.cityId = req.p("city_id");
        a.districtId = req.p("district_id");
        if (!edit) {
            state.receiveAddresses.add(a);
        }
        if ("1".equals(req.p("is_default")) || state.receiveAddresses(u.userId).size() == 1) {
            State.makeDefault(state.receiveAddresses, a);
        }
        return Reply.ok(edit ? "修改成功" : "添加成功");
    }

    private Reply deleteAddress(Req req) {
        State.Address a = address(req);
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        state.receiveAddresses.remove(a);
        return Reply.ok("删除成功");
    }

    private Reply setDefaultAddress(Req req) {
        State.Address a = address(req);
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        State.makeDefault(state.receiveAddresses, a);
        return Reply.ok("设置成功");
    }

    /** The children of parent_id ("1" = the provinces); child_count "0" ends the picker. */
    private Reply regions(Req req) {
        JSONObject parent = seed.region(req.p("parent_id"));
        JSONArray children = "1".equals(req.p("parent_id")) && parent == null ? seed.root.optJSONArray("regions")
                : parent == null ? null : parent.optJSONArray("children");
        List<Object> rows = new ArrayList<>();
        for (JSONObject region : Seed.objects(children)) {
            JSONArray grand = region.optJSONArray("children");
            rows.add(Json.obj("region_id", region.optString("region_id"), "region_name", region.optString("region_name"),
                    "child_count", grand == null ? 0 : grand.length()));
        }
        return rows.isEmpty() ? Reply.noData(List.of()) : Reply.ok("获取成功", rows);
    }
}
