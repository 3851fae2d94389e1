// Stand-in for the Tencent map raster SDK's MapView, which no registry serves. Written from the
// app's callers: no renderer is rebuilt; it is a plain FrameLayout (inflated from layouts) that
// holds one TencentMap and its UiSettings, and takes the lifecycle calls the screens forward.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final TencentMap map = new TencentMap();
    private final UiSettings uiSettings = new UiSettings();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update);
    }

    /**
     * These lifecycle hooks do nothing here; the SDK's MapView passes them to its renderer.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
