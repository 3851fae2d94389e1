// Stand-in for the Tencent map raster SDK's Polyline, which no registry serves. Written from the
// app's callers: a line the map keeps; no renderer draws it.
package com.tencent.mapsdk.raster.model;

public class Polyline {
    private final PolylineOptions options;

    /** Made by the map stand-in's addPolyline. */
    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
