/*
 * Parses weight ranges and their prices from a JSON array, reading each field through BaseResult's
 * decodeValue and keeping it as a string. There are two parsers. parseSections also reads the
 * section id, while parseSectionsWithoutId leaves it null, and setSectionId can assign it later.
 */
package com.zenvirix.paotui.rider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenvirix.paotui.model.BaseResult;

/**
 * 重量区间价格
 */
public class ShippingSection extends BaseResult {

    private String sectionPrice;

    private String maxWeight;

    private String minWeight;

    private String sectionId;

    /**
     * Returns an empty list for null or empty input, never null.
     */
    public List<ShippingSection> parseSections(JSONArray array) {
        List<ShippingSection> sections = new ArrayList<ShippingSection>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ShippingSection section = new ShippingSection();
                // Weights and price stay strings, so checking a weight against a range needs
                // numeric conversion by the caller; string comparison would put "10" before "9".
                section.minWeight = decodeValue(object.optString("min_weight"));
                section.maxWeight = decodeValue(object.optString("max_weight"));
                section.sectionPrice = decodeValue(object.optString("section_price"));
                section.sectionId = decodeValue(object.optString("section_id"));
                sections.add(section);
            }
        }
        return sections;
    }

    /**
     * 解析不带sectionId的列表
     */
    public List<ShippingSection> parseSectionsWithoutId(JSONArray array) {
        List<ShippingSection> sections = new ArrayList<ShippingSection>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ShippingSection section = new ShippingSection();
                section.minWeight = decodeValue(object.optString("min_weight"));
                section.maxWeight = decodeValue(object.optString("max_weight"));
                section.sectionPrice = decodeValue(object.optString("section_price"));
                sections.add(section);
            }
        }
        return sections;
    }

    /**
     * @return the sectionPrice
     */
    public String getSectionPrice() {
        return sectionPrice;
    }

    /**
     * @return the maxWeight
     */
    public String getMaxWeight() {
        return maxWeight;
    }

    /**
     * @return the minWeight
     */
    public String getMinWeight() {
        return minWeight;
    }

    /**
     * @return the sectionId
     */
    public String getSectionId() {
        return sectionId;
    }

    /**
     * Sets the id on sections built by parseSectionsWithoutId, or overwrites one that was parsed.
     */
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
