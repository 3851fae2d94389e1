// Stand-in for the Tencent map raster SDK's Marker, which no registry serves. Written from the
// app's callers: a marker the map keeps; no renderer draws it or its info window.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    /** Made by the map stand-in's addMarker. */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    /**
     * Only sets a flag; no window appears.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
