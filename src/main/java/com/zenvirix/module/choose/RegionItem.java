/*
 * Wraps a Region as a ChooseItem: parseList turns a region response into items, optionally
 * filtered by name, and the getters pass the region's fields through.
 */
package com.zenvirix.module.choose;

import android.text.TextUtils;

import com.zenvirix.module.address.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择项: one region of the region list as a ChooseItem.
 */
public class RegionItem implements ChooseItem {

    private Region region;
    /**
     * Selection is a string flag that starts as "0".
     */
    private String isSelect = "0";

    /**
     * The regions whose name holds the search text (all of them for an empty one); null when the
     * response holds no list.
     */
    public static List<RegionItem> parseList(String json, String search) {
        // Null here means the status was neither 100 nor 101, or the JSON was bad.
        List<Region> regions = new Region(json).parseList();
        if (regions == null) {
            return null;
        }
        List<RegionItem> list = new ArrayList<>();
        for (Region region : regions) {
            // A case-sensitive substring match on the name; a null or empty search keeps every
            // region.
            if (TextUtils.isEmpty(search) || region.getRegionName().contains(search)) {
                RegionItem item = new RegionItem();
                item.region = region;
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public String getName() {
        return region.getRegionName();
    }

    @Override
    public String getId() {
        return region.getRegionId();
    }

    @Override
    public String getIsSelect() {
        return isSelect;
    }

    @Override
    public String getHasNext() {
        // Passes the child count string through unchanged.
        return region.getChildCount();
    }

    @Override
    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
