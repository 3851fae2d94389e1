/*
 * An extra help service with id, name, image and price parsed from JSON, plus a selected flag that
 * only setSelected changes; parseList builds the lists held by DeliveryQuote and PriceTable.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class HelpService extends BaseModel {

    private String helpId;
    private String helpName;
    private String helpImg;
    private String helpPrice;
    /**
     * Defaults to false on every parsed object.
     */
    private boolean selected;

    /**
     * Keys carry an all_help_ prefix that the field names drop, e.g. all_help_price fills
     * helpPrice. Null or empty input returns an empty list.
     */
    public ArrayList<HelpService> parseList(JSONArray jsonArray) {
        ArrayList<HelpService> helpServices = new ArrayList<>();
        if(jsonArray != null && jsonArray.length() > 0) {
            for(int i = 0;i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                HelpService model = new HelpService();
                model.helpId = decodeValue(json.optString("all_help_id"));
                model.helpName = decodeValue(json.optString("all_help_name"));
                model.helpImg = decodeValue(json.optString("all_help_img"));
                model.helpPrice = decodeValue(json.optString("all_help_price"));
                helpServices.add(model);
            }
        }
        return helpServices;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHelpId() {
        return helpId;
    }

    public String getHelpName() {
        return helpName;
    }

    public String getHelpImg() {
        return helpImg;
    }

    public String getHelpPrice() {
        return helpPrice;
    }

    public boolean getSelected() {
        return selected;
    }
}
