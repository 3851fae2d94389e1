// Stand-in for the Tencent map raster SDK's BitmapDescriptorFactory, which no registry serves.
// Written from the app's callers: icons from drawable resources.
package com.tencent.mapsdk.raster.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
