/*
 * Immutable icon resource id and display name, both fixed by the constructor.
 */
package com.albetia.hhbaseutils.model;

/**
 * A share target: its icon and name.
 */
public class ShareItem {

    private final int iconResId;
    private final String name;

    public ShareItem(int iconResId, String name) {
        this.iconResId = iconResId;
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }
}
