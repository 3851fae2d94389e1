/*
 * The path is fixed at construction. checked is the only mutable state, and the picker flips it as
 * a photo is selected or cleared.
 */
package com.albetia.hhbaseutils.model;

/**
 * A photo of the device's media store, or the camera cell (path "albetia_camera").
 */
public class PhotoItem {

    private final String path;
    private boolean checked;

    public PhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
