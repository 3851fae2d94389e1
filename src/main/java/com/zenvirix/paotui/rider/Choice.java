package com.zenvirix.paotui.rider;

import com.zenvirix.paotui.goods2.PopupItem;

public class Choice implements PopupItem{
    private String key;

    private String label;

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel2() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * getLabel returns key. The label field is read through getLabel2 instead.
     */
    @Override
    public String getLabel() {
        return key;
    }
}
