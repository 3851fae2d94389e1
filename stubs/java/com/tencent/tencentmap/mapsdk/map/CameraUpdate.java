// Stand-in for the Tencent map raster SDK's CameraUpdate, which no registry serves. The app only
// passes it from CameraUpdateFactory to moveCamera: a box to show, with padding.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLngBounds;

public class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
