// Stand-in for the Tencent map raster SDK's TencentMap, which no registry serves. Written from the
// app's callers: no renderer is rebuilt. The map keeps its markers, polylines, centre and zoom and
// moves as asked: setCenter, animateTo and moveCamera (to the middle of the box) change
// getMapCenter at once; a null position leaves the centre where it was. An animateTo "animation"
// ends on the main looper's next turn: the callback's onFinish, then the camera-change listener's
// onCameraChangeFinish with the new position.
package com.tencent.tencentmap.mapsdk.map;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.mapsdk.raster.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps overlays and the camera as plain values; nothing is drawn.
 */
public class TencentMap {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng center = new LatLng(0, 0);
    private int zoom = 10;
    private OnMapCameraChangeListener cameraChangeListener;

    TencentMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clearAllOverlays() {
        markers.clear();
        polylines.clear();
    }

    public LatLng getMapCenter() {
        return center;
    }

    public void setCenter(LatLng latLng) {
        if (latLng != null) {
            center = latLng;
        }
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null && update.bounds != null) {
            setCenter(update.bounds.getCenter());
        }
    }

    public void animateTo(LatLng latLng) {
        animateTo(latLng, 0, null);
    }

    /**
     * Jumps at once and ignores duration, where the SDK animates over it; the finish callbacks
     * come on the next main-looper turn.
     */
    public void animateTo(LatLng latLng, long duration, final CancelableCallback callback) {
        setCenter(latLng);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(new CameraPosition(center, zoom));
                }
            }
        });
    }

    /**
     * Only animateTo reports to this listener, through onCameraChangeFinish; setCenter and
     * moveCamera stay silent.
     */
    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
