/*
 * Models coupons and coupon counts from one response. parseCouponInfoList reads the array under
 * coupon_info_list inside a JSON object, and parseCouponArray reads a top-level JSON array; both
 * build fresh Coupon items. parseCounts instead fills the three count fields on this instance.
 * Each parser reads data only when getCode is 100, and each value passes through the inherited
 * decodeValue.
 */
package com.zenvirix.paotui.model2;

import com.zenvirix.paotui.model.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coupon extends BaseResult {

    /**
     * The three count fields are filled only by parseCounts, and items built by the list parsers
     * leave them null.
     */
    private String unusedNumber;
    private String usedNumber;
    private String overdueNumber;
    private String couponId;
    private String limitAmount;
    private String endTime;
    private String couponName;
    private String couponAmount;

    public Coupon() {
        super();
    }

    public Coupon(String result) {
        super(result);
    }

    /**
     * Returns null for codes -1 and 100001 and an empty list for any other code except 100, such
     * as 0. For 100 it returns one Coupon per element of coupon_info_list, with the id read from
     * user_coupon_id.
     */
    public List<Coupon> parseCouponInfoList() {
        if (-1 == getCode() || 100001 == getCode()) {
            return null;
        }
        List<Coupon> couponReceiveList = new ArrayList<>();
        if (100 == getCode()) {
            try {
                JSONObject object = new JSONObject(result);
                // optJSONArray returns null when the key is missing or does not hold an array, and
                // the null check below turns that into an empty list.
                JSONArray jsonArray = object.optJSONArray("coupon_info_list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Reuses object for each element, since the outer object is not needed
                        // again once the array has been taken.
                        object = jsonArray.optJSONObject(i);
                        Coupon coupon = new Coupon();
                        coupon.setCouponId(decodeValue(object.optString("user_coupon_id")));
                        coupon.setLimitAmount(decodeValue(object.optString("limit_amount")));
                        coupon.setEndTime(decodeValue(object.optString("end_time")));
                        coupon.setCouponName(decodeValue(object.optString("coupon_name")));
                        coupon.setCouponAmount(decodeValue(object.optString("coupon_amount")));
                        couponReceiveList.add(coupon);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return couponReceiveList;
    }

    /**
     * Follows the same return rules as parseCouponInfoList, but result itself must be the array,
     * and the id comes from coupon_id instead of user_coupon_id. If result is an object, the
     * JSONArray constructor throws, the trace is printed and the list stays empty.
     */
    public List<Coupon> parseCouponArray() {
        if (-1 == getCode() || 100001 == getCode()) {
            return null;
        }
        List<Coupon> couponReceiveList = new ArrayList<>();
        if (100 == getCode()) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        Coupon coupon = new Coupon();
                        coupon.setCouponId(decodeValue(object.optString("coupon_id")));
                        coupon.setLimitAmount(decodeValue(object.optString("limit_amount")));
                        coupon.setEndTime(decodeValue(object.optString("end_time")));
                        coupon.setCouponName(decodeValue(object.optString("coupon_name")));
                        coupon.setCouponAmount(decodeValue(object.optString("coupon_amount")));
                        couponReceiveList.add(coupon);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return couponReceiveList;
    }

    /**
     * No code makes this return null, unlike the list parsers. For any code other than 100, or for
     * text that is not a JSON object, this instance comes back with its counts unchanged.
     */
    public Coupon parseCounts() {
        if (100 == getCode()) {
            try {
                JSONObject object = new JSONObject(result);
                setOverdueNumber(decodeValue(object.optString("overdue_number")));
                setUsedNumber(decodeValue(object.optString("used_number")));
                setUnusedNumber(decodeValue(object.optString("unused_number")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public String getUnusedNumber() {
        return unusedNumber;
    }

    public void setUnusedNumber(String unusedNumber) {
        this.unusedNumber = unusedNumber;
    }

    public String getUsedNumber() {
        return usedNumber;
    }

    public void setUsedNumber(String usedNumber) {
        this.usedNumber = usedNumber;
    }

    public String getOverdueNumber() {
        return overdueNumber;
    }

    public void setOverdueNumber(String overdueNumber) {
        this.overdueNumber = overdueNumber;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }
}
