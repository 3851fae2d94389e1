/*
 * Holds a priced order: parseDetail fills the total from order_amount and the line items from
 * order_price_detail_list when the code is 100.
 */
package com.zenvirix.paotui.rider;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class OrderPrice extends BaseModel implements Serializable {

    private String orderAmount;
    private List<ItemPrice> priceDetails;

    public OrderPrice(String model) {
        super(model);
    }

    /**
     * Returns this on every path, including the early return inside try; a JSONException sets the
     * code to -1, and any other code leaves both fields null.
     */
    public OrderPrice parseDetail() {
        if(100 == getCode()) {
            try {
                JSONObject json = new JSONObject(result);
                orderAmount = decodeValue(json.optString("order_amount"));
                priceDetails = new ItemPrice().parseList(json.optJSONArray("order_price_detail_list"));
                return this;
            } catch (JSONException e) {
                e.printStackTrace();
                code = -1;
            }
        }
        return this;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public List<ItemPrice> getPriceDetails() {
        return priceDetails;
    }
}
