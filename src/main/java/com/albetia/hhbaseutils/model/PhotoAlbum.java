/*
 * Holds an album name, its photo list and a checked flag. The list passed in is stored as is, so
 * later changes to it show through getPhotos.
 */
package com.albetia.hhbaseutils.model;

import java.util.List;

/**
 * A folder of photos; the unnamed album holds all of them.
 */
public class PhotoAlbum {

    private String name;
    private List<PhotoItem> photos;
    /**
     * Starts false; only setChecked changes it.
     */
    private boolean checked;

    public PhotoAlbum() {
    }

    public PhotoAlbum(String name, List<PhotoItem> photos) {
        this.name = name;
        this.photos = photos;
    }

    public String getName() {
        return name;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
