/*
 * One line of a price breakdown, an item name and price kept as strings passed through
 * decodeValue; OrderPrice fills its detail list through parseList.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class ItemPrice extends BaseModel {
    private String itemName;
    private String itemPrice;

    /**
     * Null or empty input returns an empty list rather than null; otherwise each element's
     * item_name and item_price become one entry, in array order.
     */
    public ArrayList<ItemPrice> parseList(JSONArray jsonArray) {
        ArrayList<ItemPrice> goodsItems = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                ItemPrice model = new ItemPrice();
                model.itemName = decodeValue(json.optString("item_name"));
                model.itemPrice = decodeValue(json.optString("item_price"));
                goodsItems.add(model);
            }
        }
        return goodsItems;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }
}
