/*
 * Holds the tariff tables from one response: distance bands, time bands, weight sections, help
 * services and other rules, each parsed by its own model class when the code is 100. parseResponse
 * fills this object in place and returns it, setting the code to -1 on a JSONException.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.albetia.hhbaseutils.model.BaseModel;

public class PriceTable extends BaseModel {

    private ArrayList<DistanceTier> distanceTiers;
    private ArrayList<TimeTier> timeTiers;
    private List<ShippingSection> weightTiers;
    private ArrayList<HelpService> helpServices;
    private List<OtherRule> others;

    public PriceTable(String model) {
        super(model);
    }

    public PriceTable parseResponse() {
        if(100 == code) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing list key gives an empty list for the distance, time and help tables,
                // because their parsers return empty lists on null.
                distanceTiers = new DistanceTier().parseList(json.optJSONArray("distance_price_list"));
                timeTiers = new TimeTier().parseList(json.optJSONArray("time_price_list"));
                // Weight sections go through parseSectionsWithoutId here, while DeliveryQuote
                // reads the same key with parseSections.
                weightTiers = new ShippingSection().parseSectionsWithoutId(json.optJSONArray("weight_price_list"));
                helpServices = new HelpService().parseList(json.optJSONArray("all_help_list"));
                others = new OtherRule().parseList(json.optJSONArray("other_list"));
            } catch (JSONException e) {
                e.printStackTrace();
                code = -1;
            }
        }
        return this;
    }

    public ArrayList<DistanceTier> getDistanceTiers() {
        return distanceTiers;
    }

    public ArrayList<TimeTier> getTimeTiers() {
        return timeTiers;
    }

    public ArrayList<HelpService> getHelpServices() {
        return helpServices;
    }

    public List<OtherRule> getOthers() {
        return others;
    }
}
