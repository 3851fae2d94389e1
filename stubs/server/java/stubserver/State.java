package stubserver;

import com.albetia.hhbaseutils.EncodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Everything the server keeps for one run, in memory. Handlers run one at a time (they lock this
 * object), and so do the accessors below, which tests use to look inside or to do what a rider or
 * the back office would do (move an order on, post a goods bill, ship a points order).
 */
public final class State {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final class User {
        public final String userId;
        /** The phone; "" for a WeChat user who has not bound one. */
        public String loginName = "";
        /** Login and pay passwords as the app sends them: encode(encode(plain)); "" = not set. */
        public String password = "";
        public String payPassword = "";
        public String nickName = "";
        public String headImg = "";
        /** "0" male, "1" female. */
        public String sex = "0";
        public String unionId = "";
        public String openId = "";
        public String wxNickName = "";
        public BigDecimal balance = BigDecimal.ZERO;
        public int points;

        User(String userId) {
            this.userId = userId;
        }
    }

    /** A delivery address (map point) or a points-shop receiving address (region ids). */
    public static final class Address {
        public final String id;
        public final String userId;
        public String consignee = "";
        public String tel = "";
        public String detail = "";
        public String location = "";
        public String lat = "";
        public String lng = "";
        public String provinceId = "";
        public String cityId = "";
        public String districtId = "";
        public boolean isDefault;

        Address(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** An errand order: 1 unpaid, 2 awaiting rider, 3 accepted, 4 picked up, 5 delivering, 6 done, 7 rated, 8 cancelled. */
    public static final class Order {
        public final String orderId;
        public final String orderSn;
        public final String userId;
        public final String type;
        /** The addorderinfo fields as sent (from_*, to_*, memo, goods_price, buy_time, ...). */
        public final Map<String, String> form;
        public final Pricing.Quote quote;
        /** What the user pays for the errand (the quote's total, plus the help price of type 4). */
        public final BigDecimal payAmount;
        public final String userCouponId;
        public final String addTime = LocalDateTime.now().format(TIME);
        public final List<String> gallery = new ArrayList<>();
        public int state;
        public boolean paid;
        public boolean deleted;
        public String riderId = "";
        /** "0" none, "1" paid offline, "2" bill posted and unpaid, "3" paid online. */
        public String goodsPayType = "0";
        public String goodsPaySn = "";
        public BigDecimal goodsAmount = BigDecimal.ZERO;
        public final List<String[]> goodsMenu = new ArrayList<>();
        public String score = "";
        public String comment = "";

        Order(String orderId, String userId, String type, Map<String, String> form, Pricing.Quote quote,
              BigDecimal payAmount, String userCouponId) {
            this.orderId = orderId;
            this.orderSn = "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + orderId;
            this.userId = userId;
            this.type = type;
            this.form = form;
            this.quote = quote;
            this.payAmount = payAmount;
            this.userCouponId = userCouponId;
        }
    }

    /** One line of a wallet log or a points log. */
    public static final class Change {
        public final String id;
        public final String userId;
        public final String title;
        public final String desc;
        public final BigDecimal amount;
        public final boolean income;
        public final BigDecimal after;
        public final String changeType;
        public final String time = LocalDateTime.now().format(TIME);

        Change(String id, String userId, String title, String desc, BigDecimal amount, boolean income,
               BigDecimal after, String changeType) {
            this.id = id;
            this.userId = userId;
            this.title = title;
            this.desc = desc;
            this.amount = amount;
            this.income = income;
            this.after = after;
            this.changeType = changeType;
        }
    }

    /** A withdrawal account: type "1" Alipay, "2" WeChat, "3" bank card. */
    public static final class Account {
        public final String id;
        public final String userId;
        public String account = "";
        public String type = "";
        public String cardMaster = "";
        public String bankName = "";
        public String openBank = "";
        public String img = "";
        public boolean isDefault;

        Account(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** A withdrawal request: state "0" processing. */
    public static final class Withdrawal {
        public String userId;
        public BigDecimal amount;
        public BigDecimal fee;
        public String account;
        public String type;
        public String state = "0";
        public final String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
    }

    public static final class UserCoupon {
        public final String id;
        public final String userId;
        public final String couponId;
        public final String name;
        public final BigDecimal amount;
        public final BigDecimal limit;
        public final LocalDate endDate;
        public boolean used;

        UserCoupon(String id, String userId, JSONObject template) {
            this.id = id;
            this.userId = userId;
            this.couponId = template.optString("coupon_id");
            this.name = template.optString("coupon_name");
            this.amount = Json.decimal(template.optString("coupon_amount"), BigDecimal.ZERO);
            this.limit = Json.decimal(template.optString("limit_amount"), BigDecimal.ZERO);
            this.endDate = LocalDate.now().plusDays(template.optInt("valid_days", 30));
        }

        /** "1" unused, "2" used, "3" expired. */
        public String state() {
            return used ? "2" : LocalDate.now().isAfter(endDate) ? "3" : "1";
        }
    }

    /** A points-shop order: 1 awaiting shipment, 2 shipped, 3 received. */
    public static final class ShopOrder {
        public String id;
        public String orderNo;
        public String userId;
        public JSONObject goods;
        public JSONObject stockRow;
        public String[] spec1 = {"", ""};
        public String[] spec2 = {"", ""};
        public int buyNum;
        public int point;
        public int total;
        public Address address;
        public String memo = "";
        public int state = 1;
        public String logisticsCompany = "";
        public String logisticsNumber = "";
        public boolean deleted;
        public final String time = LocalDateTime.now().format(TIME);
    }

    /** A system message; type as the app routes it (0 web, 1 withdrawals, 3 wallet, 5/7/8/19 order, 11 points order). */
    public static final class Message {
        public String id;
        public String userId;
        public String title;
        public String content;
        public String type;
        public String orderId = "0";
        public String url = "";
        public boolean read;
        public final String time = LocalDateTime.now().format(TIME);
    }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Address> receiveAddresses = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Change> walletLog = new ArrayList<>();
    final List<Change> pointLog = new ArrayList<>();
    final List<Account> accounts = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<UserCoupon> coupons = new ArrayList<>();
    final List<ShopOrder> shopOrders = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> crashReports = new ArrayList<>();
    /** user id -> push client id (device_token). */
    final Map<String, String> clientIds = new LinkedHashMap<>();
    final Map<String, Req.Upload> uploads = new HashMap<>();
    /** Points-shop stock per "goodsId:spec1:spec2" row, and sales per goods. */
    final Map<String, Integer> stock = new HashMap<>();
    final Map<String, Integer> sales = new HashMap<>();
    /** phone + "/" + oper_type -> the last code sent. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** phone -> the last code sent, whatever its oper_type. */
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    private final Random random = new Random();

    State(Seed seed) {
        this.seed = seed;
        for (JSONObject u : seed.list("users")) {
            User user = newUser();
            user.loginName = u.optString("login_name");
            user.password = enc2(u.optString("password"));
            user.payPassword = u.optString("pay_password").isEmpty() ? "" : enc2(u.optString("pay_password"));
            user.nickName = u.optString("nick_name");
            user.sex = u.optString("sex", "0");
            user.balance = Json.decimal(u.optString("balance"), BigDecimal.ZERO);
            user.points = u.optInt("points");
        }
        for (JSONObject goods : seed.list("shop_goods")) {
            for (JSONObject row : Seed.objects(goods.optJSONArray("stock_price_list"))) {
                stock.put(stockKey(goods.optString("goods_id"), row), row.optInt("goods_stock"));
            }
        }
    }

    /** How the app sends a password: encode(encode(plain)), trimmed as every parameter is (Req.p). */
    static String enc2(String plain) {
        return EncodeUtils.encode(EncodeUtils.encode(plain)).trim();
    }

    static String stockKey(String goodsId, JSONObject row) {
        return goodsId + ":" + row.optString("first_specification_value_id") + ":" + row.optString("second_specification_value_id");
    }

    /** The next id of a kind: 1, 2, 3 ... (orders start at 1001). */
    String nextId(String kind) {
        int next = sequences.merge(kind, 1, Integer::sum);
        return String.valueOf("order".equals(kind) ? 1000 + next : next);
    }

    User newUser() {
        User user = new User(nextId("user"));
        users.put(user.userId, user);
        return user;
    }

    String issueCode(String phone, String operType) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + operType, code);
        lastCodes.put(phone, code);
        return code;
    }

    /** True when code is the last one sent to phone for operType; a code serves once. */
    boolean useCode(String phone, String operType, String code) {
        String key = phone + "/" + operType;
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    void wallet(User user, BigDecimal amount, boolean income, String title, String desc, String changeType) {
        user.balance = income ? user.balance.add(amount) : user.balance.subtract(amount);
        walletLog.add(0, new Change(nextId("wallet"), user.userId, title, desc, amount, income, user.balance, changeType));
    }

    void points(User user, int amount, boolean income, String title, String desc, String changeType) {
        user.points += income ? amount : -amount;
        pointLog.add(0, new Change(nextId("points"), user.userId, title, desc, BigDecimal.valueOf(amount), income,
                BigDecimal.valueOf(user.points), changeType));
    }

    void message(String userId, String title, String content, String type, String orderId, String url) {
        Message m = new Message();
        m.id = nextId("message");
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.type = type;
        m.orderId = orderId;
        m.url = url;
        messages.add(0, m);
    }

    /** The items of a list that pass the test, in the list's order (most lists keep the newest first). */
    static <T> List<T> filter(List<T> all, Predicate<T> test) {
        return all.stream().filter(test).collect(Collectors.toList());
    }

    /** Makes one address the only default of its owner's book. */
    static void makeDefault(List<Address> book, Address chosen) {
        for (Address a : book) {
            if (a.userId.equals(chosen.userId)) {
                a.isDefault = a == chosen;
            }
        }
    }

    /** Moves an errand order on; from 3 a rider is assigned, at 6 the user earns points. */
    void moveOrder(Order order, int newState) {
        order.state = newState;
        if (newState >= 3 && newState <= 7 && order.riderId.isEmpty()) {
            order.riderId = MapService.nearestRider(seed, order.form.get("to_latitude"), order.form.get("to_longitude"))
                    .optString("rider_id");
        }
        User user = users.get(order.userId);
        if (newState == 6 && user != null) {
            int earned = order.payAmount.intValue();
            points(user, earned, true, "完成订单", "订单" + order.orderSn + "完成，获得积分", "1");
            message(order.userId, "订单已完成", "您的订单" + order.orderSn + "已送达，期待您的评价", "7", order.orderId, "");
        }
    }

    // ---- accessors for tests -------------------------------------------------------------------

    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The last code sent to phone for one oper_type (1 register, 3 reset, 4 phone, 21 account, 22 pay password). */
    public synchronized String lastSmsCode(String phone, String operType) {
        return smsCodes.get(phone + "/" + operType);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.loginName.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    /** A user's errand orders, newest first, deleted ones included (see Order.deleted). */
    public synchronized List<Order> orders(String userId) {
        return filter(orders, o -> o.userId.equals(userId));
    }

    public synchronized BigDecimal balance(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.balance;
    }

    public synchronized int points(String userId) {
        User u = users.get(userId);
        return u == null ? 0 : u.points;
    }

    public synchronized List<UserCoupon> coupons(String userId) {
        return filter(coupons, c -> c.userId.equals(userId));
    }

    public synchronized List<Change> walletLog(String userId) {
        return filter(walletLog, c -> c.userId.equals(userId));
    }

    public synchronized List<Withdrawal> withdrawals(String userId) {
        return filter(withdrawals, w -> w.userId.equals(userId));
    }

    public synchronized List<ShopOrder> shopOrders(String userId) {
        return filter(shopOrders, o -> o.userId.equals(userId));
    }

    public synchronized List<Message> messages(String userId) {
        return filter(messages, m -> m.userId.equals(userId));
    }

    public synchronized List<Address> addresses(String userId) {
        return filter(addresses, a -> a.userId.equals(userId));
    }

    public synchronized List<Address> receiveAddresses(String userId) {
        return filter(receiveAddresses, a -> a.userId.equals(userId));
    }

    /** Each report: project_id, error, phone_makers, phone_model. */
    public synchronized List<Map<String, String>> crashReports() {
        return new ArrayList<>(crashReports);
    }

    /** Each entry: user_id, content. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** user id -> push client id, as login, updateclientid and updatepushinfo left them. */
    public synchronized Map<String, String> clientIds() {
        return new LinkedHashMap<>(clientIds);
    }

    /** What a rider or the back office does: sets an order's state (3 accepted ... 6 done). */
    public synchronized void advanceOrder(String orderId, int newState) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                moveOrder(o, newState);
            }
        }
    }

    /** What the back office does: sets the goods classes offered for an order type; returns the ones before. */
    public synchronized JSONArray setGoodsClasses(String orderType, JSONArray classes) {
        JSONObject all = seed.object("goods_classes");
        JSONArray before = all.optJSONArray(orderType);
        try {
            all.put(orderType, classes);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return before;
    }

    /** What the rider does on a buy order: posts the bill of the goods bought (unpaid, "2"). */
    public synchronized void postGoodsBill(String orderId, String goodsName, String price) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                o.goodsMenu.add(new String[]{goodsName, price});
                o.goodsAmount = o.goodsAmount.add(Json.decimal(price, BigDecimal.ZERO));
                o.goodsPayType = "2";
                o.goodsPaySn = "G" + o.orderSn.substring(1);
                message(o.userId, "商品清单", "骑手已上传订单" + o.orderSn + "的商品清单，请支付商品费用", "19", o.orderId, "");
            }
        }
    }

    /** What the back office does: sends a user a system message (type as in Message). */
    public synchronized void sendMessage(String userId, String title, String content, String type, String orderId, String url) {
        message(userId, title, content, type, orderId, url);
    }

    /** What the back office does: ships a points order (state 2) with its logistics. */
    public synchronized void shipShopOrder(String integralOrderId, String company, String number) {
        for (ShopOrder o : shopOrders) {
            if (o.id.equals(integralOrderId) && o.state == 1) {
                o.state = 2;
                o.logisticsCompany = company;
                o.logisticsNumber = number;
            }
        }
    }
}
