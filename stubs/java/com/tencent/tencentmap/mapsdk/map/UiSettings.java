// Stand-in for the Tencent map raster SDK's UiSettings, which no registry serves. Written from the
// app's callers: the gesture setting is kept (no renderer uses it).
package com.tencent.tencentmap.mapsdk.map;

/**
 * Stored only; the SDK disables zooming.
 */
public class UiSettings {
    private boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }
}
