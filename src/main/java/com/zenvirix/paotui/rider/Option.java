/*
 * A serializable key, label and value triple that can be handed to gallery code through
 * GalleryItem.
 */
package com.zenvirix.paotui.rider;

import java.io.Serializable;

import com.zenvirix.module.gallery.GalleryItem;

public class Option implements GalleryItem, Serializable {
    private String key;

    private String label;

    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * getUrl returns the label field, so setLabel is what sets the value read through GalleryItem.
     */
    @Override
    public String getUrl() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
