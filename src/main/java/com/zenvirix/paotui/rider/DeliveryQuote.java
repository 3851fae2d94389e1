/*
 * Holds one priced delivery response: parseResponse reads the result text held by the base class,
 * only when the code is 100, into starting weight and distance prices, an order id, a help price
 * and four nested lists built by the item classes' own parsers. Parsing works in place and returns
 * the same object, so a caller builds it from the raw response, calls parseResponse, then checks
 * the code before reading the getters.
 */
package com.zenvirix.paotui.rider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class DeliveryQuote extends BaseModel {

    private String startWeightPrice;
    private String startWeight;
    private String startDistancePrice;
    private String startDistance;
    private String orderId;
    private String allHelpPrice;
    private List<RiderLocation> riders;
    private List<GoodsCategory> goodsClasses;
    private List<ShippingSection> weightPrices;
    private List<HelpService> allHelps;

    public DeliveryQuote(String input) {
        super(input);
    }

    /**
     * Any code other than 100 leaves every field null. If a JSONException is thrown, the code is
     * set to -1 so callers can tell a parse failure from success; fields not yet reached stay
     * null.
     */
    public DeliveryQuote parseResponse() {
        if(100 == code) {
            try {
                JSONObject json = new JSONObject(result);
                startWeightPrice = decodeValue(json.optString("start_weight_price"));
                startWeight = decodeValue(json.optString("start_weight"));
                startDistancePrice = decodeValue(json.optString("start_distance_price"));
                startDistance = decodeValue(json.optString("start_distance"));
                orderId = decodeValue(json.optString("order_id"));
                allHelpPrice = decodeValue(json.optString("all_help_price"));
                // Each nested parser is called on a throwaway instance only to reach its list
                // method; a missing key hands it a null array, since optJSONArray returns null for
                // an absent key.
                riders = new RiderLocation().parseList(json.optJSONArray("rider_list"));
                goodsClasses = new GoodsCategory().parseList(json.optJSONArray("goods_class_list"));
                weightPrices = new ShippingSection().parseSections(json.optJSONArray("weight_price_list"));
                allHelps = new HelpService().parseList(json.optJSONArray("all_help_list"));
            } catch (JSONException e) {
                e.printStackTrace();
                code = -1;
            }
        }
        return this;
    }

    public String getStartWeightPrice() {
        return startWeightPrice;
    }

    public String getStartWeight() {
        return startWeight;
    }

    public String getStartDistancePrice() {
        return startDistancePrice;
    }

    public String getStartDistance() {
        return startDistance;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAllHelpPrice() {
        return allHelpPrice;
    }

    public List<RiderLocation> getRiders() {
        return riders;
    }

    public List<GoodsCategory> getGoodsClasses() {
        return goodsClasses;
    }

    public List<ShippingSection> getWeightPrices() {
        return weightPrices;
    }

    public List<HelpService> getAllHelps() {
        return allHelps;
    }
}
