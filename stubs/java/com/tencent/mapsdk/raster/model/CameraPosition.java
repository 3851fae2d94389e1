// Stand-in for the Tencent map raster SDK's CameraPosition, which no registry serves. The app's
// callers only receive it in the camera-change callbacks: the map's centre and zoom.
package com.tencent.mapsdk.raster.model;

public class CameraPosition {
    private final LatLng target;
    private final float zoom;

    /** Made by the map stand-in when it reports a camera change. */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
