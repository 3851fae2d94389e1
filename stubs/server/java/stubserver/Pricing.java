/*
 * Builds a Quote from the seed's section for the order type. Each part added through fee() both
 * grows the running fee and lists an item. Gratuity and coupon are only listed and reach the price
 * through total().
 */
package stubserver;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The price of an errand from the seed's price section of its type:
 * start price (start distance included) + each distance tier's price per km over the part of the
 * distance inside it + the weight section's price (or the start weight price) + the time tier's
 * price for the buy time + the help service's price (type 4) = the running fee;
 * total = running fee + gratuity - coupon (when usable: the user's, unused, unexpired, running fee
 * >= its limit).
 */
final class Pricing {

    private Pricing() {
    }

    static final class Quote {
        /** Name and amount of each part, as the price detail screen lists them. */
        final List<String[]> items = new ArrayList<>();
        BigDecimal fee = BigDecimal.ZERO;
        BigDecimal timePrice = BigDecimal.ZERO;
        BigDecimal gratuity = BigDecimal.ZERO;
        BigDecimal coupon = BigDecimal.ZERO;
        /** Whether the coupon asked for applies ("1"/"0"). */
        boolean couponUsable;
        String helpName = "";

        BigDecimal total() {
            return fee.add(gratuity).subtract(coupon).max(BigDecimal.ZERO);
        }

        private void add(String name, BigDecimal amount) {
            items.add(new String[]{name, Json.money(amount)});
        }

        private void fee(String name, BigDecimal amount) {
            fee = fee.add(amount);
            add(name, amount);
        }
    }

    /** Thrown for input the price can't be made of; its message is what the app shows. */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        Refused(String msg) {
            super(msg);
        }
    }

    static Quote quote(State state, String orderType, String distanceKm, String buyTime, String userCouponId,
                       String gratuity, String sectionId, String allHelpId) throws Refused {
        JSONObject section = state.seed.section(orderType);
        if (section == null) {
            throw new Refused("订单类型不正确");
        }
        Quote q = new Quote();
        BigDecimal km = Json.decimal(distanceKm, BigDecimal.ZERO).max(BigDecimal.ZERO);

        if (decimal(section, "start_distance_price").signum() > 0) {
            q.fee("起步价(" + section.optString("start_distance") + "公里内)", decimal(section, "start_distance_price"));
        }
        BigDecimal distancePrice = BigDecimal.ZERO;
        for (JSONObject tier : Seed.objects(section.optJSONArray("distance_price_list"))) {
            // Each tier charges only the kilometres between its min and the smaller of km and its
            // max. For 7 km with tiers 3-5 at 2.00 and 5-10 at 1.50, that is 2×2.00 + 2×1.50 =
            // 7.00.
            BigDecimal inside = km.min(decimal(tier, "max_distance")).subtract(decimal(tier, "min_distance"));
            if (inside.signum() > 0) {
                distancePrice = distancePrice.add(inside.multiply(decimal(tier, "section_price")));
            }
        }
        if (distancePrice.signum() > 0) {
            q.fee("里程费(超出" + section.optString("start_distance") + "公里)", distancePrice.setScale(2, RoundingMode.HALF_UP));
        }

        if (sectionId.isEmpty() || "0".equals(sectionId)) {
            if (decimal(section, "start_weight_price").signum() > 0) {
                q.fee("重量费(" + section.optString("start_weight") + "公斤内)", decimal(section, "start_weight_price"));
            }
        } else {
            JSONObject weight = byId(section, "weight_price_list", "section_id", sectionId);
            if (weight == null) {
                throw new Refused("重量区间不存在");
            }
            q.fee("重量费(" + weight.optString("min_weight") + "-" + weight.optString("max_weight") + "公斤)",
                    decimal(weight, "section_price"));
        }

        JSONObject time = timeTier(section, buyTime);
        if (time != null) {
            q.timePrice = decimal(time, "section_price");
            q.fee("时段费(" + time.optString("start_time") + "-" + time.optString("end_time") + ")", q.timePrice);
        }

        if (!allHelpId.isEmpty() && !"0".equals(allHelpId)) {
            JSONObject help = byId(section, "all_help_list", "all_help_id", allHelpId);
            if (help == null) {
                throw new Refused("服务项目不存在");
            }
            q.helpName = help.optString("all_help_name");
            q.fee("服务费(" + q.helpName + ")", decimal(help, "all_help_price"));
        }

        q.gratuity = Json.decimal(gratuity, BigDecimal.ZERO);
        if (q.gratuity.signum() < 0) {
            throw new Refused("小费金额不正确");
        }
        if (q.gratuity.signum() > 0) {
            q.add("小费", q.gratuity);
        }

        State.UserCoupon coupon = null;
        for (State.UserCoupon c : state.coupons) {
            if (c.id.equals(userCouponId)) {
                coupon = c;
            }
        }
        q.couponUsable = coupon != null && "1".equals(coupon.state()) && q.fee.compareTo(coupon.limit) >= 0;
        if (q.couponUsable) {
            q.coupon = coupon.amount.min(q.fee);
            q.add("优惠券", q.coupon.negate());
        }
        return q;
    }

    static BigDecimal decimal(JSONObject json, String key) {
        return Json.decimal(json.optString(key), BigDecimal.ZERO);
    }

    static JSONObject byId(JSONObject section, String listKey, String idKey, String id) {
        for (JSONObject item : Seed.objects(section.optJSONArray(listKey))) {
            if (item.optString(idKey).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The time tier holding the clock time of buyTime ("yyyy-MM-dd HH:mm[:ss]"); tiers may run past midnight. */
    static JSONObject timeTier(JSONObject section, String buyTime) {
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(buyTime);
        if (!m.find()) {
            return null;
        }
        int minute = Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
        for (JSONObject tier : Seed.objects(section.optJSONArray("time_price_list"))) {
            int start = minutes(tier.optString("start_time"));
            int end = minutes(tier.optString("end_time"));
            boolean inside = start <= end ? minute >= start && minute < end : minute >= start || minute < end;
            if (inside) {
                return tier;
            }
        }
        return null;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
