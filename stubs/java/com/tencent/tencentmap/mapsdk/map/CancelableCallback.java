// Stand-in for the Tencent map raster SDK's CancelableCallback, which no registry serves. Written
// from the app's callers: told when an animated camera move ends.
package com.tencent.tencentmap.mapsdk.map;

public interface CancelableCallback {
    void onFinish();

    void onCancel();
}
