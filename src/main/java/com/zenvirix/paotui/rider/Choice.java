package com.zenvirix.paotui.rider;

import com.zenvirix.paotui.goods2.PopupItem;

public class Choice implements PopupItem{
    private String text;

    private String code;

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * getLabel returns the text shown in the list. The code that tells the choices apart is read
     * through getCode.
     */
    @Override
    public String getLabel() {
        return text;
    }
}
