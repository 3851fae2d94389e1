/*
 * Immutable pair of a drawable resource id and a text, both fixed in the constructor;
 * StateDefaults.states uses it as its value type.
 */
package com.albetia.hhbaseutils.h;

/**
 * The icon and text shown for a load state.
 */
public class StateDisplay {

    private final int iconRes;
    private final String text;

    public StateDisplay(int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }
}
