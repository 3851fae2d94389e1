// Stand-in for the Tencent map raster SDK's BitmapDescriptor, which no registry serves. Written
// from the app's callers: a marker icon, kept as the drawable resource it came from.
package com.tencent.mapsdk.raster.model;

/**
 * Holds only the resource id; no bitmap is loaded.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
